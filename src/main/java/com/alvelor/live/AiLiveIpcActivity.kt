package com.alvelor.live

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.ZViewCtrl
import com.alvelor.cloud.AiCloudActivity
import com.alvelor.record.AiRecordIpcActivity
import com.alvelor.record.fragment.AiEventSdPagerFragment
import com.base.callBack.DeviceInfoCallBack
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.PermissionUtils
import com.base.utils.ToastUtil
import com.fenredex.WlGLSurfaceView
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.jallevan.mode.MotionAlarm
import com.jallevan.myview.rance.ButtonData
import com.jallevan.myview.rance.ButtonEventListener
import com.jallevan.myview.rance.SectorMenuButton
import com.jallevan.setting.activity.SetActivity
import com.jallevan.viewmodel.LiveViewModel
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.ipc.R
import com.viewpager2.ViewPager2

import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer

/** Live screen of one AI camera. */
class AiLiveIpcActivity : BaseActivity(), DeviceInfoCallBack, PlayDecFrame, AiEventSdPagerFragment.onCallBackBean {
    private lateinit var viewModel: LiveViewModel
    var deviceId: String? = null
    private var productId: String? = null
    private var devIdInt = 0
    private var alias: String? = ""
    var isPlaying = false
    var isClosed = false
    var isPrivMode = false
    var isBuffing = true
    var isStartRecord = false
    var isVerFlag = true
    var recordNum = 0
    var recordDate: String? = null
    var timer: Timer? = null
    val lock = ByteArray(0)
    val sDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    private var audioIsClick = false
    private var isMicTalking = false
    private var micAudio: MicAudioProcess? = null
    private var priv_mode: String? = "-1"
    private val buttonDatas: MutableList<ButtonData> = ArrayList()
    private val fragmentList = ArrayList<AiEventSdPagerFragment>()
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_live
    }

    override fun initView() {
        super.initView()
        ipcCtrl.setBarColor(this, R.color.C8_color)
        ipcCtrl.initSnapSound(this)
        micAudio = MicAudioProcess()
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            devIdInt = bundle.getInt("devIdInt")
            alias = bundle.getString("alias")
        }
        findViewById<TextView>(R.id.live_title_tv).text = alias
        findViewById<ImageButton>(R.id.live_back_llt).setOnClickListener { finish() }
        // Settings, SD records and cloud events all get the launch extras with the current alias.
        findViewById<ImageButton>(R.id.live_menu_ibt).setOnClickListener { open(SetActivity::class.java, null) }
        findViewById<TextView>(R.id.ai_live_record_tv).setOnClickListener { open(AiRecordIpcActivity::class.java, null) }
        findViewById<TextView>(R.id.ai_live_cloud_tv).setOnClickListener {
            open(AiCloudActivity::class.java, Config.Frag.fromIpcLiveActivity)
        }
        findViewById<ImageView>(R.id.videoPlay_iv).setOnClickListener { startPlay() }
        findViewById<ImageView>(R.id.ai_audio_iv).setOnClickListener { onAudio() }
        findViewById<ImageView>(R.id.ai_talk_iv).setOnClickListener { onTalk() }
        findViewById<ImageView>(R.id.ai_camera_iv).setOnClickListener { onSnapshot() }
        findViewById<ImageView>(R.id.ai_record_iv).setOnClickListener(RecordClickListener(this))
        findViewById<ImageView>(R.id.ai_priv_iv).setOnClickListener {
            if (isPrivMode) {
                // Leaving privacy mode needs no confirmation; the stream is asked for again.
                ipcCtrl.sendSetPrivMode(productId, deviceId, 0)
                showPrivMode(false)
                if (isPlaying) {
                    NativeP2pSend.getInstance().P2PStartLive(deviceId)
                }
            } else {
                setPrivBuilder()
            }
        }
        findViewById<TextView>(R.id.videoMode_tv).setOnClickListener {
            val menu = findViewById<RelativeLayout>(R.id.video_rlt)
            menu.visibility = if (menu.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        }
        findViewById<TextView>(R.id.videoHD_tv).setOnClickListener {
            ipcCtrl.sendVideoSwitch(productId, deviceId, 2)
            findViewById<RelativeLayout>(R.id.video_rlt).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.videoSD_tv).setOnClickListener {
            ipcCtrl.sendVideoSwitch(productId, deviceId, 1)
            findViewById<RelativeLayout>(R.id.video_rlt).visibility = View.INVISIBLE
        }
        initSectorMenu()
        initViewPager()
        // A dirty SD card is offered to the settings screen once, as the older live screen did.
        if (ipcCtrl.mMemoryCache.get(deviceId + "sd_dt") == "1") {
            setSDBuilder()
        }
    }

    private fun open(cls: Class<*>, from: Int?) {
        val intent = Intent(this, cls)
        val b = intent.extras ?: Bundle()
        b.putString("deviceId", deviceId)
        b.putString("productId", productId)
        b.putInt("devIdInt", devIdInt)
        b.putString("alias", alias)
        if (from != null) {
            b.putInt(Config.Frag.fragment, from)
        }
        intent.putExtras(b)
        startActivity(intent)
    }

    private fun initViewPager() {
        val fragList = ArrayList<String>()
        fragList.add(getString(R.string.SH_IPC_Home_History_RecentActivity_All))
        fragList.add("")
        fragList.add("")
        val pager = findViewById<ViewPager2>(R.id.ai_live_Pager)
        pager.adapter = AiLiveIpcViewPagerAdapter(this, fragList, this)
        TabLayoutMediator(findViewById(R.id.ai_tabLayout), pager, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                when (position) {
                    0 -> tab.text = fragList[0]
                    1 -> tab.icon = getDrawable(R.drawable.event_grey_move)
                    2 -> tab.icon = getDrawable(R.drawable.record_unchecked)
                }
            }
        }).attach()
    }

    /** Page n lists SD events of kind n (all, motion, cry) in the live screen's short form. */
    fun chooseFragment(position: Int): Fragment {
        val fragment = AiEventSdPagerFragment.newInstance(Config.APPUI.aILiveActy, position, productId, deviceId, alias)
        fragment.setCallBack(this)
        fragmentList.add(fragment)
        if (position == 0) {
            fragment.onSelected()
        }
        return fragment
    }

    /** Picking an event opens the SD records screen, where the clip is played. */
    override fun onCallBackItem(listBean: MotionAlarm, isPlay: Boolean, isUser: Boolean, cid: Int?, timePts: Int) {
        if (isUser) {
            open(AiRecordIpcActivity::class.java, null)
        }
    }

    private fun initSectorMenu() {
        val icons = intArrayOf(
            R.drawable.ipc_direction, R.drawable.ipc_direction_right, R.drawable.ipc_direction_top,
            R.drawable.ipc_direction_left, R.drawable.ipc_direction_bottom
        )
        buttonDatas.clear()
        for (icon in icons) {
            val data = ButtonData.buildIconButton(this, icon, 0f)
            data.setBackgroundColorId(this, R.color.C8_color)
            buttonDatas.add(data)
        }
        val menu = findViewById<SectorMenuButton>(R.id.center_sector_menu)
        menu.setButtonDatas(buttonDatas)
        // Down starts turning toward the sector and up stops, so the camera moves while held.
        menu.setButtonEventListener(object : ButtonEventListener {
            override fun onButtonDownClicked(index: Int) {
                if (isPlaying && !isPrivMode) viewModel.sendPtzCtrl(productId, deviceId, index, 1)
            }

            override fun onButtonUpClicked(index: Int) {
                if (isPlaying && !isPrivMode) viewModel.sendPtzCtrl(productId, deviceId, index, 0)
            }

            override fun onExpand() {
                buttonDatas[0].setIcon(getDrawable(R.drawable.ipc_direction_close))
            }

            override fun onCollapse() {
                buttonDatas[0].setIcon(getDrawable(R.drawable.ipc_direction))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerPlayDecFrame(this)
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        val online = ipcCtrl.mMemoryCache.get(deviceId + "online") == "1"
        findViewById<ImageView>(R.id.videoPlay_iv).visibility = if (online && !isPlaying) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.videoPlay_iv_word).visibility = if (online && !isPlaying) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.offDevie_tv).visibility = if (online) View.GONE else View.VISIBLE
        findViewById<SectorMenuButton>(R.id.center_sector_menu).setEnable(online)
        updatePrivMode()
    }

    private fun startPlay() {
        if (isPrivMode || isPlaying) {
            return
        }
        isPlaying = true
        isBuffing = true
        findViewById<ImageView>(R.id.videoPlay_iv).visibility = View.GONE
        findViewById<TextView>(R.id.videoPlay_iv_word).visibility = View.GONE
        findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = View.VISIBLE
        NativeAgent.getInstance().setWlGLSurfaceView(deviceId, findViewById<WlGLSurfaceView>(R.id.ai_live_wlgl))
        NativeAgent.getInstance().startPlayerYUV(deviceId)
        NativeP2pSend.getInstance().P2PStartLive(deviceId)
        // Live sound starts muted, matching audioIsClick false.
        NativeAgent.getInstance().audioMute(deviceId, true)
        showVideoMode()
    }

    private fun stopPlay() {
        if (!isPlaying) {
            return
        }
        if (isStartRecord) {
            stopRecord()
        }
        if (isMicTalking) {
            micAudio?.stopMicAudio()
            isMicTalking = false
        }
        isPlaying = false
        isBuffing = true
        audioIsClick = false
        findViewById<ImageView>(R.id.ai_audio_iv).setImageResource(R.drawable.ipc_shut_voice)
        findViewById<ImageView>(R.id.ai_talk_iv).setImageResource(R.drawable.ipc_shut_conversation)
        NativeP2pSend.getInstance().P2PStopLive(deviceId)
        NativeAgent.getInstance().stopPlayer(deviceId)
        findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.videoPlay_iv).visibility = if (isPrivMode) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.videoPlay_iv_word).visibility = if (isPrivMode) View.GONE else View.VISIBLE
    }

    private fun showVideoMode() {
        val videoMode = ipcCtrl.mMemoryCache.get(deviceId + "v_m")
        // "2" is HD; any other value, including none, is shown as SD.
        findViewById<TextView>(R.id.videoMode_tv).setText(
            if (videoMode == "2") R.string.SmartHome_Home_IPC_HighHD else R.string.SmartHome_Home_IPC_LowHD
        )
        findViewById<TextView>(R.id.videoMode_tv).visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
    }

    private fun onAudio() {
        if (!isPlaying || isPrivMode || isBuffing) {
            return
        }
        audioIsClick = !audioIsClick
        NativeAgent.getInstance().audioMute(deviceId, !audioIsClick)
        findViewById<ImageView>(R.id.ai_audio_iv)
            .setImageResource(if (audioIsClick) R.drawable.ipc_open_voice else R.drawable.ipc_shut_voice)
    }

    private fun onTalk() {
        if (!isPlaying || isPrivMode || isBuffing || !isMicPermission()) {
            return
        }
        if (isMicTalking) {
            micAudio?.stopMicAudio()
            findViewById<ImageView>(R.id.ai_talk_iv).setImageResource(R.drawable.ipc_shut_conversation)
        } else {
            micAudio?.startMicAudio(deviceId)
            findViewById<ImageView>(R.id.ai_talk_iv).setImageResource(R.drawable.ipc_open_conversation)
        }
        isMicTalking = !isMicTalking
    }

    private fun onSnapshot() {
        // A snapshot needs a decoded frame; the picture comes back through onDecFrame type 3.
        if (!isPlaying || isClosed || isPrivMode || isBuffing || !isSDPermission()) {
            return
        }
        NativeAgent.getInstance().snapshot(deviceId)
        ipcCtrl.Capture()
    }

    fun stopRecord() {
        findViewById<ImageView>(R.id.ai_live_REC_tv).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.ai_live_rec_rl).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ai_record_iv)
            .setImageResource(R.drawable.preview_unchecked_video)
        timer?.cancel()
        isStartRecord = false
        NativeAgent.getInstance().stopRecordMP4(deviceId)
        val recordPath = FCI.getRecordPath() + "/" + FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
        // A clip under 4 ticks (about 3 s) is dropped instead of being kept in the album.
        if (recordDate != null && recordNum < 4) {
            FCI.deleteFile(File(recordPath))
        } else {
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(recordPath))))
            ToastUtil.showToast(this, getString(R.string.SH_General_IPC_SavetoAlbum))
        }
    }

    fun isSDPermission(): Boolean {
        val isOpen = PermissionUtils.isPermissionSDOpen(this)
        if (!isOpen) {
            PermissionUtils.onRequestSdPermissions(this, ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE)
        }
        return isOpen
    }

    private fun isMicPermission(): Boolean {
        val isOpen = PermissionUtils.isPermissionOpen(this, Manifest.permission.RECORD_AUDIO)
        if (!isOpen) {
            PermissionUtils.onRequestPermissions(this, Manifest.permission.RECORD_AUDIO, ZViewCtrl.permission_RECORD_AUDIO)
        }
        return isOpen
    }

    private fun showPrivMode(on: Boolean) {
        isPrivMode = on
        isClosed = on
        findViewById<View>(R.id.hint_llt).visibility = if (on) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ai_priv_iv).isSelected = on
        if (on) {
            if (isStartRecord) {
                stopRecord()
            }
            if (isMicTalking) {
                micAudio?.stopMicAudio()
                isMicTalking = false
            }
            audioIsClick = false
            NativeAgent.getInstance().audioMute(deviceId, true)
            findViewById<ImageView>(R.id.ai_audio_iv).setImageResource(R.drawable.ipc_shut_voice)
            findViewById<ImageView>(R.id.ai_talk_iv).setImageResource(R.drawable.ipc_shut_conversation)
            findViewById<ImageView>(R.id.videoPlay_iv).visibility = View.GONE
            findViewById<TextView>(R.id.videoPlay_iv_word).visibility = View.GONE
        } else if (!isPlaying && ipcCtrl.mMemoryCache.get(deviceId + "online") == "1") {
            findViewById<ImageView>(R.id.videoPlay_iv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.videoPlay_iv_word).visibility = View.VISIBLE
        }
    }

    private fun setPrivBuilder() {
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_General_Reminder))
            .setMessage(getString(R.string.SH_IPC_PrivacyModeTip))
            .setPositiveButton(R.string.SH_Global_Cancel, AiLiveIpcPrivBuilderListener)
            .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                dialog?.dismiss()
                ipcCtrl.sendSetPrivMode(productId, deviceId, 1)
                showPrivMode(true)
                // The live stream is stopped while privacy mode is on.
                if (isPlaying) {
                    NativeP2pSend.getInstance().P2PStopLive(deviceId)
                }
            }
            .create()
            .show()
    }

    private fun setSDBuilder() {
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_General_Reminder))
            .setMessage(getString(R.string.SH_IPC_SDCardNotEmpty))
            .setPositiveButton(R.string.SH_General_Cancel, AiLiveIpcSdBuilderListener)
            .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                dialog?.dismiss()
                val set = Intent(this, SetActivity::class.java)
                val b = Bundle()
                b.putString("deviceId", deviceId)
                b.putString("productId", productId)
                b.putBoolean("isSdCardDirty", true)
                set.putExtras(b)
                startActivity(set)
            }
            .create()
            .show()
    }

    /** Applies the cached privacy state when it changed since the last look. */
    private fun updatePrivMode() {
        var str = getString(R.string.SH_IPC_PrivacyModeOn)
        str = String.format(str, "")
        findViewById<TextView>(R.id.hint_tv).text = str
        showVideoMode()
        val priv = ipcCtrl.mMemoryCache.get(deviceId + "priv_m")
        if (priv != priv_mode) {
            priv_mode = priv
            if (priv == "1") {
                showPrivMode(true)
            } else if (priv == "0") {
                showPrivMode(false)
            }
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LiveViewModel::class.java)
        viewModel.deviceInfoData.observe(this, Observer { updatePrivMode() })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    override fun onVideoBuffing(deviceID: String?, buffing: Boolean) {
        if (deviceID != deviceId || !isPlaying) {
            return
        }
        isBuffing = buffing
        runOnUiThread {
            findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = if (buffing) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onDecFrame(deviceID: String?, type: Int, width: Int, height: Int, timestamp: Long, data: ByteArray?) {
        // Type 3 is the snapshot picture, packed RGB_565 at 2 bytes a pixel.
        if (deviceID != deviceId || type != 3 || !isPlaying) {
            return
        }
        val buffer = ByteBuffer.wrap(data)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        buffer.rewind()
        bitmap.copyPixelsFromBuffer(buffer)
        runOnUiThread {
            ipcCtrl.saveSnapDir(this, bitmap)
            ToastUtil.showToast(this, getString(R.string.SH_General_IPC_SavetoAlbum))
        }
    }

    override fun onStop() {
        super.onStop()
        stopPlay()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        NativeAgent.getInstance().releaseWlGlSurfaceView(deviceId)
        ipcCtrl.releaseMedia()
    }

    override fun onBackPressed() {
        finish()
    }
}
