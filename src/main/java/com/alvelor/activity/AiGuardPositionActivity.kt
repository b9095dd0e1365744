/*
 * Shows one device's live video, lets the user steer the camera in landscape and save the current
 * view as its guard position, and opens a fragment for the reset time. Playback and the native
 * device-info and frame callbacks start in onResume and are undone in onStop. PTZ moves go through
 * the view model while the video plays. Save results and reset-time updates come back through
 * LiveData observers. The set button turns the screen to landscape, and initVideoWindowLayout
 * re-sizes the video area and swaps the controls on every configuration change.
 */
package com.alvelor.activity

import android.annotation.SuppressLint
import android.app.Service
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.base.utils.FCI
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.LiveViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.fenredex.WlGLSurfaceView

import kotlinx.android.synthetic.main.activity_guard_position.*

class AiGuardPositionActivity : BaseActivity(), PlayDecFrame, DeviceInfoCallBack {
    // Assigned in initViewModel and used by the observers, PTZ sends and device-info forwarding.
    private lateinit var viewModel: LiveViewModel
    private var deviceId: String? = null
    private var productId: String? = null

    //关于视频播放
    private var isPlaying = false
    // Size of the video area, worked out in initVideoWindowLayout.
    private var mAViewHeight = 0
    private var mAViewWidth = 0
    private val LOG = LogCtrl.getLog()
    // Screen size at the last layout; wmHeight < wmWidth is the landscape test that gates PTZ
    // control.
    private var wmHeight = 0
    private var wmWidth = 0
    // Direction of the move in progress, kept so onStopBack can send the matching stop.
    private var indexPTZ = 0
    // True from a PTZ start until its stop is sent, so each move gets only one stop.
    private var isPTZsendFlags = false
    // True only between a save tap and its result, so that homePositionLiveData results are
    // ignored at other times.
    private var isSendFlag = false
    // Cached reset-time value divided by 60; it is shown with a minutes label and passed to the
    // fragment.
    private var resetTime = 0

    //关于视频互动界面
    private var SHOW_BUFFERING = 0
    private var isBuffing = true
    private val HIDE_BUFFERING = 1

    /**
     * Video buffer processing
     */
    private val handler = Handler {
        if (it.what == SHOW_BUFFERING) {
            guard_ai_videoBuffing_pBar.visibility = View.VISIBLE
        } else if (it.what == HIDE_BUFFERING) {
            guard_ai_set_btn.isEnabled = true
            guard_ai_videoBuffing_pBar.visibility = View.INVISIBLE
        }
        false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guard_position
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read here and again in initView.
        val bundle = intent.extras
        bundle?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        ipcCtrl.setBarColor(this,R.color.C8_color)
        val bundle = intent.extras
        bundle?.also {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
        }
        // The fragment gets the activity's extras with the current resetTime added; if there are
        // no extras, it gets no arguments.
        reset_time_ipc_rlt.setOnClickListener {
            set_frag.visibility = View.VISIBLE
            val resetTimeFragment = AiResetTimeFragment()
            resetTimeFragment.arguments = bundle
            bundle?.putInt("resetTime", resetTime)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentTransaction.replace(R.id.set_frag, resetTimeFragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
        guard_ai_live_back_llt.setOnClickListener { finish() }
        // Only the orientation changes here; initVideoWindowLayout then shows the save and back
        // controls for landscape.
        guard_ai_set_btn.setOnClickListener {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        guard_liveBack_ibtn.setOnClickListener {
            isSendFlag = false
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Mode 0 is sent to the device; the result comes back through homePositionLiveData.
        guard_save.setOnClickListener {
            isSendFlag = true
            ipcCtrl.sendSetGuardMode(productId,deviceId,0)
        }
        guard_CustomSurfaceView.setSurfaceOnClickListener(object : WlGLSurfaceView.OnClickListener {
            // The first tap hides the guide and records this in the cache, so the guide is not
            // shown again for this device.
            override fun onCheck() {
                guard_guide_icon.visibility = View.GONE
                ipcCtrl.mCache.setAlveLorGuardUi(deviceId, true)
            }

            override fun onPostionBack(pos: Int) {
                // Gestures steer only in landscape; positions 1–4 map to PTZ commands 3, 4, 1, 2,
                // so position 1 sends 3.
                if (wmHeight < wmWidth) {
                    when (pos) {
                        1 -> sendSetPtz(3)
                        2 -> sendSetPtz(4)
                        3 -> sendSetPtz(1)
                        4 -> sendSetPtz(2)
                    }
                }
            }

            override fun onStopBack() {
                // Repeats the last direction with 0 to stop the move started by sendSetPtz.
                if (isPTZsendFlags && wmHeight < wmWidth) {
                    isPTZsendFlags = false
                    viewModel.sendPtzCtrl(productId, deviceId, indexPTZ, 0)
                }
            }
        }
        )
        initVideoWindowLayout()
    }

    fun upDateRestTimeView() {
        // If the cached value is missing or not numeric, the views keep their old text; 300 gives
        // 5 minutes.
        val timer = ipcCtrl.mMemoryCache[deviceId + "ptzhp_tm"]
        LOG.d(" retimge : $timer")
        if (FCI.isNumeric(timer)) {
            resetTime = timer.toInt() / 60
            guard_deviceName_tv.text = resetTime.toString() + getString(R.string.SH_OV300_Set_Gneral_DurationMin)
            var text = getString(R.string.SH_IPC_PresetPosition_Tip2)
            // Formats the tip only if it has a placeholder, so a translation without one is shown
            // as it is.
            if (text.contains("%")) {
                text = String.format(text, resetTime.toString())
            }
            guard_time_tip_tv.text = text
        }
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(LiveViewModel::class.java)
        // These observers are bound to the activity lifecycle and are removed when it is destroyed.
        viewModel.resetTimeLiveData.observe(this) { upDateRestTimeView() }
        // A result of "OK" returns to portrait with a success toast; any other result shows a
        // failure toast. Either result clears isSendFlag.
        viewModel.homePositionLiveData.observe(this) { s ->
            if (isSendFlag) {
                if (s == "OK") {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Toast.makeText(this, R.string.SH_General_OperationCompleted, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, R.string.SH_General_OperationFailed, Toast.LENGTH_SHORT).show()
                }
                isSendFlag = false
            }
        }
        return viewModel
    }
    override fun onResume() {
        // Registers the callbacks, refreshes the reset time and starts playback; onStop undoes all
        // of these.
        NativeCallBackMsg.getInstance().registerPlayDecFrame(this)
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        upDateRestTimeView()
        startPlay()
        super.onResume()
    }

    // Frames are not handled here; the native player renders into the surface view set in
    // startPlay.
    override fun onDecFrame(deviceID: String?, type: Int, width: Int, height: Int, timestamp: Long, data: ByteArray?) {

    }

    private fun stopPlay() {
        isPlaying = false
        // Clears playback state so later buffering and PTZ events are ignored until startPlay.
        isBuffing = true
        NativeAgent.getInstance().stopPlayer(deviceId)
        NativeP2pSend.getInstance().P2PStopLive(deviceId)
    }

    private fun startPlay() {
        isPlaying = true
        // Attaches the surface view, starts the YUV player and the live stream with audio muted,
        // and shows the buffering bar until HIDE_BUFFERING arrives.
        NativeAgent.getInstance().setWlGLSurfaceView(deviceId, guard_CustomSurfaceView)
        NativeAgent.getInstance().startPlayerYUV(deviceId)
        NativeP2pSend.getInstance().P2PStartLive(deviceId)
        NativeAgent.getInstance().audioMute(deviceId, true)
        isPlaying = true
        guard_ai_videoBuffing_pBar.visibility = View.VISIBLE
    }

    override fun onDeviceStatus(deviceId: String, status: Int) {
    }

    /**
     * Forwards device info of the current device to the view model.
     */
    override fun onDeviceInfo(proId: String, mdeviceId: String, mMsg: String) {
        // Callbacks cover every device, so only messages for this activity's device are forwarded.
        if(deviceId == mdeviceId) {
            viewModel.onUpdateDeviceInfo(mdeviceId,mMsg)
        }
    }

    private fun sendSetPtz(index: Int) {
        // Ignored when video is not playing; otherwise it starts a move with flag 1 and remembers
        // the direction for the stop.
        if (isPlaying) {
            isPTZsendFlags = true
            indexPTZ = index
            viewModel.sendPtzCtrl(productId, deviceId, index, 1)
        }
    }

    @SuppressLint("WrongConstant")
    private fun initVideoWindowLayout() {
        val windowManager = getSystemService(Service.WINDOW_SERVICE) as WindowManager
        wmHeight = windowManager.defaultDisplay.height
        wmWidth = windowManager.defaultDisplay.width
        // In portrait, the video keeps a 1280×720 ratio at full width: a width of 1080 gives
        // 1080*720/1280 = 607 px. Landscape fills the screen in fullscreen mode.
        if (wmHeight > wmWidth) { //portrait
            mAViewHeight = wmWidth * 720 / 1280
            mAViewWidth = wmWidth
            guard_guide_icon.visibility = View.GONE
            guard_ai_video_title_rt.visibility = View.VISIBLE
            guard_save.visibility = View.GONE
            guard_liveBack_ibtn.visibility = View.GONE
            guard_liveBack_ibtn_word.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else { //landscape, full screen
            mAViewHeight = wmHeight
            mAViewWidth = wmWidth
            guard_ai_video_title_rt.visibility = View.GONE
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            guard_liveBack_ibtn.visibility = View.VISIBLE
            guard_liveBack_ibtn_word.visibility = View.VISIBLE
            guard_save.visibility = View.VISIBLE
            // Shown until the user first taps the video (see onCheck).
            if (!ipcCtrl.mCache.getAlveLorGuardUi(deviceId)) {
                guard_guide_icon.visibility = View.VISIBLE
            }
        }
        val params1 = guard_ai_videoSuf_rl.layoutParams as RelativeLayout.LayoutParams
        params1.height = mAViewHeight
        params1.width = mAViewWidth
        guard_ai_videoSuf_rl.layoutParams = params1
        val params2 = guard_CustomSurfaceView.layoutParams as RelativeLayout.LayoutParams
        params2.height = mAViewHeight
        params2.width = mAViewWidth
        guard_CustomSurfaceView.layoutParams = params2
        // The renderer takes height before width.
        guard_CustomSurfaceView.initViewRender(mAViewHeight, mAViewWidth)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initVideoWindowLayout()
    }

    override fun onStop() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        NativeCallBackMsg.getInstance().unregisterPlayDecFrame(this)
        stopPlay()
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the surface view tied to this device when the activity is destroyed.
        NativeAgent.getInstance().releaseWlGlSurfaceView(deviceId)
        super.onDestroy()
    }

    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        // If a fragment is open, the back press closes it and hides its container instead of
        // leaving the activity.
        if (fragments != null && fragments.size != 0) {
            supportFragmentManager.popBackStack()
            set_frag.visibility = View.INVISIBLE
        } else {
            finish()
        }
    }

    /**
     * Shows or hides the buffering indicator while playing.
     */
    override fun onVideoBuffing(deviceID: String?, buffing: Boolean) {
        // Showing waits 1000 ms, and an end of buffering cancels the pending show, so a stall
        // shorter than a second never shows the bar.
        if (isPlaying) {
            if (buffing) {
                handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 1000)
            } else {
                handler.removeMessages(SHOW_BUFFERING)
                handler.sendEmptyMessage(HIDE_BUFFERING)
            }
            isBuffing = buffing
        }
    }
}
