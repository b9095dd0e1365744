/*
 * Shows one device's live video at 16:9 and lets the user draw a polygon over it as a detection
 * region. The device and product ids come from the launching intent's extras. onResume starts
 * playback: it binds the surface view, registers for decode callbacks, then starts the YUV player
 * and the P2P live stream. Playback stops in onStop or when leaving through back or confirm, and
 * the shared isPlaying flag keeps these paths from stopping it twice. Confirm sends the drawn
 * points and the surface size to the view model, and a guide overlay keeps reappearing until the
 * user dismisses it with its checkbox ticked.
 */
package com.alvelor.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.base.utils.ToastUtil
import com.bumptech.glide.Glide
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.LiveViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import android.view.View
import kotlinx.android.synthetic.main.activity_ai_set_regional.*

class RegionalSetActivity : BaseActivity(), PlayDecFrame {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: LiveViewModel
    private var deviceId: String? = null
    private var productId: String? = null
    // Toggled by the guide's checkbox row; it is read only when the guide is dismissed.
    private var isGuidCheckFlag = false
    // Set in onResume and cleared by whichever exit path stops the player first; onVideoBuffing
    // also reads it to drop late callbacks.
    private var isPlaying = false

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_set_regional
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
    }



    // Sizes the video area before reading the extras, so the layout is correct even when the
    // bundle is missing and both ids stay null.
    override fun initView() {
        super.initView()
        initVideoWindowLayout()
        ipcCtrl.setBarColor(this, R.color.C8_color)
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            LOG.d("deviceId: " + deviceId + " productId:" + productId)
        }
        regional_back_iv.setOnClickListener {
            if (isPlaying){
                NativeAgent.getInstance().stopPlayer(deviceId)
                NativeP2pSend.getInstance().P2PStopLive(deviceId)
                isPlaying=false
            }
            finish()
        }
        // Starts from an empty polygon with drawing enabled; the cancel button clears it again
        // without leaving the screen.
        regional_draw.clean()
        regional_draw.setDrawFlag(true)
        regional_cancel_iv.setOnClickListener {
            regional_draw.clean()
        }
        regional_confirm_iv.setOnClickListener {
            val points =regional_draw.PolyPoint()
            // A region needs at least three vertices; with two or fewer points the screen only
            // shows a toast and stays open.
            if (points.size>2){
                // Passes the current pixel size of the surface along with the points, so the
                // receiver gets the frame the points were drawn in.
                viewModel.setPdDet(points, productId,deviceId,customSurfaceView.height,customSurfaceView.width)
                if (isPlaying){
                    NativeAgent.getInstance().stopPlayer(deviceId)
                    NativeP2pSend.getInstance().P2PStopLive(deviceId)
                    isPlaying=false
                }
                finish()
            }else{
                ToastUtil.showToast(this@RegionalSetActivity, R.string.SH_IPCSet_DetectionZone_SetZone_Notification_1);
            }
        }

        // The guide is shown unless the cache already holds a flag for this deviceId.
        if(!ipcCtrl.mCache.getAlveLorRegionalGuideUi(deviceId)) {
            guide_bg_regional_rlt.visibility = View.VISIBLE
            Glide.with(this).asGif().load(R.drawable.ai_regional).into(guide_regional_iv);
            // The empty listener makes the overlay clickable, so taps on it are consumed rather
            // than reaching the views beneath.
            guide_bg_regional_rlt.setOnClickListener { }
            guide_remmd_llt.setOnClickListener {
                if (isGuidCheckFlag){
                    guide_remmd_iv.setImageResource(R.drawable.not_select_tips);
                    guide_remmd_tv.setTextColor(getColor(R.color.color_ADB6FF));
                }else{
                    guide_remmd_iv.setImageResource(R.drawable.select_tips_blue);
                    guide_remmd_tv.setTextColor(getColor(R.color.C1_color))
                }
                // The flag flips after the icon and text are updated, so each branch above
                // reflects the state before the tap.
                isGuidCheckFlag = !isGuidCheckFlag
            }
            guide_cancel_iv.setOnClickListener {
                guide_bg_regional_rlt.visibility = View.GONE
                if (isGuidCheckFlag){
                    // The flag is saved only when the box is ticked; otherwise the guide appears
                    // again on the next visit.
                    ipcCtrl.mCache.setAlveLorRegionalGuideUi(deviceId, true)
                }
            }
        }else {
            guide_bg_regional_rlt.visibility = View.GONE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeLayout(newConfig)

    }

    // Ignores the new configuration and recomputes everything from the current display size.
    private fun changeLayout(config: Configuration) {
        initVideoWindowLayout()
    }

    //视频窗口全屏适配
    private fun initVideoWindowLayout() {
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenHeight = windowManager.defaultDisplay.height
        val screenWidth = windowManager.defaultDisplay.width
        val s1 = screenWidth.toFloat()/ screenHeight.toFloat()
        val s2 = 16f / 9f
        // For example, a 2400x1080 screen gives a ratio of about 2.22, which is above 1.78, so the
        // video is 1920x1080 with a left margin of 240.
        if (s1 > s2) { //全屏模式固定宽,或者手机模式固定高
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val videoHeight = screenHeight
            val videoWidth = (screenHeight.toFloat() * s2).toInt()
            val lp = regional_rlt.layoutParams as RelativeLayout.LayoutParams
            lp.height = videoHeight
            lp.width = videoWidth
            lp.leftMargin = (screenWidth - videoWidth) / 2
            lp.topMargin = 0
            regional_rlt.layoutParams = lp
        } else {
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            // For example, a 1080x2400 screen gives a 1080x607 video with a top margin of
            // (2400-607)/2 = 896.
            val videoWidth = screenWidth
            val videoHeight = (screenWidth.toFloat() * (9f / 16f)).toInt()
            val lp = regional_rlt.layoutParams as RelativeLayout.LayoutParams
            lp.height = videoHeight
            lp.width = videoWidth
            lp.topMargin = (screenHeight - videoHeight) / 2
            lp.leftMargin = 0
            regional_rlt.layoutParams = lp
        }
    }

    override fun onBack() {
        super.onBack()
        if (isPlaying){
            NativeAgent.getInstance().stopPlayer(deviceId)
            NativeP2pSend.getInstance().P2PStopLive(deviceId)
            isPlaying=false
        }
        finish()
    }

    // The codec map is cleared and the surface and callback are registered before the player and
    // the P2P stream are started.
    override fun onResume() {
        super.onResume()
        isPlaying =true
        // The bar stays visible until the observer set up in initViewModel reports that buffering
        // has ended.
        buffing_pBar.visibility=View.VISIBLE
        NativeAgent.getInstance().mediaCodecMap.clear()
        NativeAgent.getInstance().setWlGLSurfaceView(deviceId,customSurfaceView)
        NativeCallBackMsg.getInstance().registerPlayDecFrame(this)
        NativeAgent.getInstance().startPlayerYUV(deviceId);
        NativeP2pSend.getInstance().P2PStartLive(deviceId);
    }

    // The callback is unregistered even when playback was already stopped by back or confirm.
    override fun onStop() {
        super.onStop()
        if (isPlaying){
            NativeAgent.getInstance().stopPlayer(deviceId)
            NativeP2pSend.getInstance().P2PStopLive(deviceId)
            isPlaying=false
        }
        NativeCallBackMsg.getInstance().unregisterPlayDecFrame(this)
    }

    override fun onVideoBuffing(deviceID: String?, buffing: Boolean) {
        if (isPlaying){
            viewModel.setVideoBuffing(deviceID,buffing)
        }
    }

    // Decoded frames are not handled by this screen.
    override fun onDecFrame(deviceID: String?, type: Int, width: Int, height: Int, timestamp: Long, data: ByteArray?) {

    }

    // The observer shows or hides the buffering bar from each play-status update.
    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(LiveViewModel::class.java)
        viewModel.devicePlayStatusData.observe(this, Observer {
            if (it.buffing){
                buffing_pBar.visibility = View.VISIBLE
            }else{
                buffing_pBar.visibility = View.GONE
            }
        })
        return viewModel
    }
}
