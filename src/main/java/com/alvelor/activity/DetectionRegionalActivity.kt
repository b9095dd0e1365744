/*
 * Hosts the AI human-detection settings for one device together with a live preview. deviceId and
 * productId come from the intent extras. onResume binds the surface view, registers for decode
 * callbacks and starts both the player and the P2P live stream, while onStop stops them when
 * isPlaying is set and unregisters. Opening the region settings stops the stream first, and
 * buffering reports go through LiveViewModel to toggle the progress bar. The switch sends the on
 * or off flag to the device.
 */
package com.alvelor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.custom.SwitchButton
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.LiveViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.fenredex.WlGLSurfaceView

class DetectionRegionalActivity : BaseActivity(), PlayDecFrame {

    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Set in onResume once playback starts and cleared only when the region screen is opened; it
     * gates stopping playback and forwarding buffering state.
     */
    private var isPlaying = false
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: LiveViewModel


    override fun getLayoutId(): Int {
        return R.layout.activity_ai_set_detection_regional
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()


        ipcCtrl.setBarColor(this , R.color.C8_color)
        /*获取设备信息*/
        val bundleInfo: Bundle? = this.intent.extras
        if(bundleInfo != null){
            deviceId = bundleInfo.getString("deviceId")
            productId = bundleInfo.getString("productId")
            LOG.d("deviceId: ${deviceId} productId:${productId}")
        }

        findViewById<ImageButton>(R.id.set_ai_regional_back_llt).setOnClickListener{
            finish()
        }

        findViewById<TextView>(R.id.IPC_AI_Human_set).setOnClickListener{

            // Stops the player and live stream before launching RegionalSetActivity, which
            // receives the same deviceId and productId.
            if (isPlaying){
                NativeAgent.getInstance().stopPlayer(deviceId)
                NativeP2pSend.getInstance().P2PStopLive(deviceId)
                isPlaying = false
            }

            val intent: Intent = Intent(this,RegionalSetActivity::class.java)
            var bundle: Bundle = Bundle()
            bundle.putString("deviceId",deviceId)
            bundle.putString("productId",productId)
            intent.putExtras(bundle)
            startActivity(intent)

        }

        val mSwitchButtonAIName=findViewById<SwitchButton>(R.id.IPC_AI_Human_detection_sbtn)
        mSwitchButtonAIName.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {



                // The switch maps to 1 when checked and 0 when cleared.
                if (isChecked){
                    ipcCtrl.sendSetAIRegionalShowEn(productId,deviceId,1)

                }else{
                    ipcCtrl.sendSetAIRegionalShowEn(productId,deviceId,0)

                }



            }
        })

        /*设置视频播放器的高度*/
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val height = wm.defaultDisplay.height
        val width = wm.defaultDisplay.width
        val videoHeight: Int
        // Portrait screens get width*720/1280, so a display 1080 wide gives 607; landscape uses
        // the full screen height. The view is always as wide as the display.
        videoHeight = if (height > width) {
            width * 720 / 1280
        } else {
            height
        }
        var relativeParam =
            findViewById<WlGLSurfaceView>(R.id.customSurfaceView).layoutParams as RelativeLayout.LayoutParams
        relativeParam.height = videoHeight
        relativeParam.width = width
        findViewById<WlGLSurfaceView>(R.id.customSurfaceView).layoutParams = relativeParam


    }


    override fun onBack(){
        super.onBack()
        finish()
    }

    override fun onResume() {
        super.onResume()
        findViewById<ProgressBar>(R.id.buffing_pBar).visibility = View.VISIBLE
        // Clears the shared codec map and attaches this surface view before the player and live
        // stream are started for deviceId.
        NativeAgent.getInstance().mediaCodecMap.clear()
        NativeAgent.getInstance().setWlGLSurfaceView(deviceId,findViewById<WlGLSurfaceView>(R.id.customSurfaceView))
        NativeCallBackMsg.getInstance().registerPlayDecFrame(this)
        NativeAgent.getInstance().startPlayerYUV(deviceId)
        NativeP2pSend.getInstance().P2PStartLive(deviceId)
        isPlaying = true
        // The switch reflects the cached value stored under deviceId plus the suffix; only the
        // exact string "1" turns it on, and a missing entry turns it off.
        if (ipcCtrl.mMemoryCache.get(deviceId + "ai_confpse") == "1"){
            findViewById<SwitchButton>(R.id.IPC_AI_Human_detection_sbtn).isChecked = true
        }else{
            findViewById<SwitchButton>(R.id.IPC_AI_Human_detection_sbtn).isChecked = false
        }

    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped only if it was started and not already stopped by the region button;
        // the decode-callback registration is removed in every case.
        if(isPlaying) {
            NativeAgent.getInstance().stopPlayer(deviceId)
            NativeP2pSend.getInstance().P2PStopLive(deviceId)
        }
        NativeCallBackMsg.getInstance().unregisterPlayDecFrame(this)
    }

    override fun onDecFrame(
        deviceID: String?,
        type: Int,
        width: Int,
        height: Int,
        timestamp: Long,
        data: ByteArray?
    ) { }

    override fun onVideoBuffing(deviceID: String?, buffing: Boolean) {
        // Buffering reports are dropped once isPlaying is false; viewModel is lateinit, so
        // initViewModel must have run before any report arrives.
        if(isPlaying)
            viewModel.setVideoBuffing(deviceID,buffing)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LiveViewModel::class.java)
        // The observer shows the progress bar while a status reports buffing and hides it with
        // GONE otherwise, and it is tied to this activity's lifecycle.
        viewModel.devicePlayStatusData.observe(this, object : Observer<LiveViewModel.devicePlayStatus> {

            override fun onChanged(status: LiveViewModel.devicePlayStatus) {
                if (status.buffing)
                    findViewById<ProgressBar>(R.id.buffing_pBar).visibility = View.VISIBLE
                else
                    findViewById<ProgressBar>(R.id.buffing_pBar).visibility = View.GONE
            }

        })
        return viewModel
    }


}
