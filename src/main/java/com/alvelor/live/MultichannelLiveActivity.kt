/*
 * Shows live previews of the account's IPC cameras in a ViewPager2, either as pages of device
 * groups through IPCMultichannelDeviceAdapter or one device per page through IPCDeviceAdapter, and
 * swaps between the two adapters when a tile is double-checked. onResume registers the native
 * callbacks and posts PLAY_PRIVIEW, whose handler calls startAllPlayer to start a YUV player and a
 * P2P preview for each id in deviceIdLiveList. A settled page swipe stops everything, rebuilds
 * that list and posts the start again, while onStop tears playback down and unregisters the
 * callbacks. The toolbar (talk, sound, snapshot, record, PTZ menu) always acts on deviceIdSeleced
 * and is gated by isCanPlay, which reads NativeAgent.deviceCanPlayMap as filled by onVideoBuffing.
 */
package com.alvelor.live

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.ZViewCtrl
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.callBack.DeviceInfoCallBack
import com.base.callBack.P2pCallBack
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.PermissionUtils
import com.base.utils.ToastUtil
import com.jallevan.BaseActivity
import com.jallevan.adapter.IPCDeviceAdapter
import com.jallevan.adapter.IPCMultichannelDeviceAdapter
import com.jallevan.ipcCtrl
import com.jallevan.myview.rance.ButtonData
import com.jallevan.myview.rance.ButtonEventListener
import com.jallevan.myview.rance.SectorMenuButton
import com.jallevan.viewmodel.LiveViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.alralix.StatusBarUtils
import java.nio.ByteBuffer

/**
 * Implements the native callback interfaces so NativeCallBackMsg can deliver decoded frames, P2P
 * connection changes and device info, and the two adapter callback interfaces so taps and long
 * presses in either pager adapter reach this activity.
 */
class MultichannelLiveActivity : BaseActivity(), DeviceInfoCallBack, IPCMultichannelDeviceAdapter.onCheckDeviceIdItem, PlayDecFrame, P2pCallBack, IPCDeviceAdapter.onCheckOneDeviceIdItem {
    private val LOG = LogCtrl.getLog()
    /**
     * Toggles two-way talk for the selected device. Requires the cached "online" value "1", the
     * mic permission and a device that has reported a frame; because of the && order,
     * isMicPermission (which may raise a request) is only evaluated for an online device.
     * isMicTalking flips after the icons change, so true at click time means talk was on and gets
     * switched off.
     */
    private val mic_oClickListener = View.OnClickListener {
        onlineSelecedDeviceId = ipcCtrl.mMemoryCache[deviceIdSeleced + "online"]
        if ((onlineSelecedDeviceId == "1") && isMicPermission() && isCanPlay(deviceIdSeleced)) {
            val privile = ipcCtrl.mMemoryCache[deviceIdSeleced + "priv_m"]
            if(privile=="1"){
            }
            if (isMicTalking) {
                findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.ipc_shut_conversation)
                findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.ipc_large_shut_conversation)
                if (micAudio != null) {
                    micAudio?.stopMicAudio()
                }
            } else {
                findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.ipc_open_conversation)
                findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.ipc_large_open_conversation)
                if (micAudio != null) {
                    micAudio?.startMicAudio(deviceIdSeleced)
                }
            }
            isMicTalking = !isMicTalking
        }
    }
    /**
     * Toggles speaker output of the selected device through NativeAgent.audioMute. audioIsClick
     * true means sound is on, so a click with true passes mute=true and the flag then becomes
     * false.
     */
    private val audio_oClickListener = View.OnClickListener {
        onlineSelecedDeviceId = ipcCtrl.mMemoryCache[deviceIdSeleced + "online"]
        LOG.e("aaaaaaaa: $onlineSelecedDeviceId isPlayingSelected:${isCanPlay(deviceIdSeleced)}")

        val privile = ipcCtrl.mMemoryCache[deviceIdSeleced + "priv_m"]
        // A cache entry of id plus "priv_m" equal to "1" blocks the action; snapshot, recording
        // and startAllPlayer check the same entry.
        if(privile=="1"){
            return@OnClickListener
        }

        if ((onlineSelecedDeviceId == "1") && isCanPlay(deviceIdSeleced)) {
            if (audioIsClick) {
                findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_shut_voice)
                findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.ipc_large_shut_voice)
                NativeAgent.getInstance().audioMute(deviceIdSeleced, true)
            } else {
                findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_open_voice)
                findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.ipc_large_open_voice)
                NativeAgent.getInstance().audioMute(deviceIdSeleced, false)
            }
            audioIsClick = !audioIsClick

        }
    }
    /**
     * Takes a snapshot once the device can play and storage permission is granted; isSDPermission
     * starts a request and returns false when missing, so the first tap only asks. Calling
     * onSnapshot on both adapters covers whichever one the pager currently shows, and
     * ipcCtrl.Capture runs after them.
     */
    private val snapshot_oClickListener = View.OnClickListener {
        if (isCanPlay(deviceIdSeleced) && isSDPermission()) {
            val privile = ipcCtrl.mMemoryCache[deviceIdSeleced + "priv_m"]
            if(privile=="1"){
                return@OnClickListener
            }
            mMultichannelAdapter?.onSnapshot(deviceIdSeleced)
            mOneAdapter?.onSnapshot(deviceIdSeleced)
            ipcCtrl.Capture()

        }
    }
    /**
     * Starts or stops MP4 recording of the selected device. The read and flip of isStartRecord
     * happen inside lock so they form one step. Starting also starts the view model's MP4 timer,
     * whose ticks reach the adapters through mp4TimerData; stopping shows a saved-to-album toast
     * offset 170 dp from the top.
     */
    private val record_oClickListener = View.OnClickListener {
        val privile = ipcCtrl.mMemoryCache[deviceIdSeleced + "priv_m"]
        if(privile=="1"){
            return@OnClickListener
        }

        onlineSelecedDeviceId = ipcCtrl.mMemoryCache[deviceIdSeleced + "online"]
        if ((onlineSelecedDeviceId == "1") && isCanPlay(deviceIdSeleced)) {
            synchronized(lock) {
                if (!isStartRecord) {
                    mMultichannelAdapter?.onRecordMp4(deviceIdSeleced, true)
                    mOneAdapter?.onRecordMp4(deviceIdSeleced, true)
                    findViewById<ImageView>(R.id.record_iv).setImageResource(R.drawable.preview_select_video)
                    findViewById<ImageView>(R.id.recordCross_iv).setImageResource(R.drawable.preview_select_video)
                    viewModel.onStartTimerMp4()
                } else {
                    mMultichannelAdapter?.onRecordMp4(deviceIdSeleced, false)
                    mOneAdapter?.onRecordMp4(deviceIdSeleced, false)
                    findViewById<ImageView>(R.id.record_iv).setImageResource(R.drawable.preview_unchecked_video)
                    findViewById<ImageView>(R.id.recordCross_iv).setImageResource(R.drawable.preview_unchecked_video)
                    viewModel.onStopTimerMP4()
                    ToastUtil.showToastTop(this, R.string.SH_General_IPC_SavetoAlbum, FCI.dip2px(this, 170f))
                }
                isStartRecord = !isStartRecord
            }
        }
    }
    /**
     * Empty array used only as the monitor for the record toggle.
     */
    private val lock = byteArrayOf()
    private var mAViewHeight = 0 //视频view 的高
    private var mAViewWidth = 0 //视频view 的宽
    private var wmHeight = 0 // 手机高度
    private var wmWidth = 0 // 手机宽度
    /**
     * Last frame converted in onDecFrame; it is replaced on each qualifying frame and read inside
     * the block posted to the UI thread.
     */
    private var bitmap: Bitmap? = null
    private var micAudio: MicAudioProcess? = null
    /**
     * Owned IPC devices followed by shared ones, built in onCreate; in single-device mode a pager
     * position is an index into this list.
     */
    private var ipcDeviceList: java.util.ArrayList<DevicesBean.ListBean> = ArrayList()
    /**
     * Set by onRequestPermissionsResult so that the next onResume returns once, leaving
     * registrations and playback as they were.
     */
    private var isPermissionsFlag = false
    /**
     * Starts true and is true again after onStop; while set, startAllPlayer and p2pConnect do
     * nothing.
     */
    private var isStopFrag = true
    /**
     * Together with initViewModelFlag lets onCreate pass the device list to the view model when
     * initViewModel ran first and found the list still empty.
     */
    private var initIpcFlag = false
    private var initViewModelFlag = false
    private var mMultichannelAdapter: IPCMultichannelDeviceAdapter? = null
    private var mOneAdapter: IPCDeviceAdapter? = null

    /**
     * Message what value that handler treats as a request to call startAllPlayer.
     */
    private var PLAY_PRIVIEW = 0
    /**
     * Last settled page in each mode; -1 means none, so the first settle always loads, and a
     * settle on the same position is ignored.
     */
    private var positionMultichannel = -1
    private var positionOne = -1
    private var audioIsClick = false
    private val buttonDatas: MutableList<ButtonData> = mutableListOf()
    private var isMicTalking = false
    private var isStartRecord = false
    /**
     * Set by the mode-switch callbacks so the page-scroll handler ignores the settle caused by
     * their setCurrentItem; cleared when multichannelData emits.
     */
    private var isTwoCheck = false
    /**
     * Which adapter the pager holds: true for grouped pages, false for one device per page.
     */
    private var isMultichannel = true
    /**
     * Device groups from ipcMultichanData; the index is the multichannel page position.
     */
    private var mMultDevicesList: List<List<DevicesBean.ListBean>> = arrayListOf()
    /**
     * Ids currently previewed; startAllPlayer, stopAllPlayer and the timeout check all iterate it.
     */
    private val deviceIdLiveList = java.util.ArrayList<String>()
    /**
     * Ids that reported a P2P disconnect and have not reconnected yet; p2pDisConnect adds each id
     * at most once.
     */
    private val deviceIdP2pDisList = java.util.ArrayList<String>()
    private var devicePlayingMap: HashMap<String?, Boolean?> = HashMap() // map中存放着设备id和播放状态的映射关系
    /**
     * Guards start and stop so each runs once per cycle: startAllPlayer returns when true, and
     * stopAllPlayer only stops native players when true.
     */
    private var isPlaying = false
    /**
     * Last cache value read for the selected id plus "online"; the click handlers compare it with
     * "1".
     */
    private var onlineSelecedDeviceId: String? = "0"
    private var deviceIdSeleced: String? = null
    /**
     * Product id of the selected device, passed with the device id to sendPtzCtrl.
     */
    private var proIdSeleced: String? = "7"
    private lateinit var viewModel: LiveViewModel

    override fun getLayoutId(): Int {
        return R.layout.acivity_multichannel_live
    }

    /**
     * Builds ipcDeviceList from owned then shared devices filtered by CGI.isIPC and preselects the
     * first one; with no IPC devices deviceIdSeleced stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ipcCtrl.initSnapSound(this)
        micAudio = MicAudioProcess()
        val deviceList = ipcCtrl.accountMger.deviceList
        ipcDeviceList.clear()
        for (i in deviceList.indices) {
            if (CGI.isIPC(deviceList[i].product_id)) {
                ipcDeviceList.add(deviceList[i])
            }
        }
        val deviceShareList = ipcCtrl.accountMger.deviceShareList
        for (i in deviceShareList.indices) {
            if (CGI.isIPC(deviceShareList[i].product_id)) {
                ipcDeviceList.add(deviceShareList[i])
            }
        }
        if (ipcDeviceList.size > 0) {
            deviceIdSeleced = ipcDeviceList[0].id
        }
        // Covers the order where initViewModel already ran with an empty list: the view model
        // exists but got no list, so it receives it here.
        if (!initIpcFlag && initViewModelFlag) {
            viewModel.getIPCList(ipcDeviceList)
        }
    }

    override fun initData() {
        super.initData()
        // The dialog appears until its checkbox has stored a true flag in the cache.
        if (!ipcCtrl.mCache.getIpcMultch()) {
            showMultichTipsDialog()
        }
    }

    /**
     * Registers the native callbacks, clears the can-play map so actions wait for fresh frames,
     * and schedules startAllPlayer 500 ms later through handler.
     */
    override fun onResume() {
        super.onResume()
        // Returns once after a permission result and consumes the flag, so the following resume
        // starts playback again.
        if (isPermissionsFlag) {
            isPermissionsFlag = false
            return
        }
        NativeCallBackMsg.getInstance().registerPlayDecFrame(this)
        NativeCallBackMsg.getInstance().registerP2pCallBack(this)
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        NativeCallBackMsg.getInstance().registerPlayDecFrame(this)

        isStopFrag = false
        mMultichannelAdapter?.notifyDataSetChanged()
        mOneAdapter?.notifyDataSetChanged()
        handler.sendEmptyMessageDelayed(PLAY_PRIVIEW, 500)
        // After this clear isCanPlay is false for every device until onVideoBuffing reports that
        // device as no longer buffering.
        NativeAgent.deviceCanPlayMap.clear()
        NativeAgent.callBackYuvBuffingStatus = true
    }

    /**
     * Created during activity construction, so startAllPlayer runs on the main thread; returning
     * false lets the message also reach the handler's default handleMessage.
     */
    private val handler = Handler(Handler.Callback { msg ->
        if (msg.what == PLAY_PRIVIEW) {
            startAllPlayer()
        }
        false
    })

    /**
     * Full-screen dialog that outside touches don't close. The checkbox writes its state to the
     * cache on every change, so unchecking again clears the flag; the cancel view only dismisses.
     */
    private fun showMultichTipsDialog() {
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        val inflate = View.inflate(this, R.layout.ipc_multich_tips_dialog, null)
        dialog.setContentView(inflate)
        val dialogWindow = dialog.window
        val checkbox = inflate.findViewById<CheckBox>(R.id.checkbox_sun)
        dialogWindow!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setCanceledOnTouchOutside(false)
        val cancelTxt = dialog.findViewById<View>(R.id.dialog_cancel)
        cancelTxt?.setOnClickListener { dialog.dismiss() }
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            ipcCtrl.mCache.setIpcMultch(isChecked)
        }
        dialog.show()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each rotation recomputes the video area and toggles the portrait and landscape control
        // sets.
        initVideoWindowLayout()
    }

    /**
     * Portrait is height > width: leaves full screen and sizes the video to the screen width with
     * height width*720/1280, e.g. 1080 wide gives 777600/1280 = 607 after integer division, and
     * shows the portrait title, toolbar and PTZ menu. Landscape goes full screen, uses the whole
     * display and shows only crossScreen_rl.
     */
    private fun initVideoWindowLayout() {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        wmHeight = wm.defaultDisplay.height // 手机高度
        wmWidth = wm.defaultDisplay.width // 手机宽
        if (wmHeight > wmWidth) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mAViewHeight = wmWidth * 720 / 1280 // 视频view 的高
            mAViewWidth = wmWidth // 视频view 的宽
            findViewById<RelativeLayout>(R.id.video_title_rt).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.Screen_rl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.center_sector_rlt).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.crossScreen_rl).visibility = View.GONE

            ipcCtrl.setBarColor(this, R.color.C8_color)
            StatusBarUtils.setStatusBarBlack(this)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mAViewHeight = wmHeight
            mAViewWidth = wmWidth
            findViewById<RelativeLayout>(R.id.video_title_rt).visibility = View.GONE
            findViewById<LinearLayout>(R.id.Screen_rl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.crossScreen_rl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.center_sector_rlt).visibility = View.GONE

            ipcCtrl.setBarColor(this, R.color.C10_color)
            StatusBarUtils.setStatusBarWhite(this)
        }
        // The new size only takes effect because the layout params are assigned back to
        // videoSuf_rl.
        val linearParams =
            findViewById<RelativeLayout>(R.id.videoSuf_rl).layoutParams as RelativeLayout.LayoutParams
        linearParams.height = mAViewHeight
        linearParams.width = mAViewWidth
        findViewById<RelativeLayout>(R.id.videoSuf_rl).layoutParams = linearParams
    }

    /**
     * Wires each toolbar action to both its portrait view and its Cross landscape twin, builds the
     * PTZ menu, and creates both adapters sharing devicePlayingMap; the pager starts in
     * multichannel mode.
     */
    override fun initView() {
        super.initView()
        initVideoWindowLayout()
        ipcCtrl.setBarColor(this, R.color.C8_color)

        findViewById<ImageButton>(R.id.live_back_llt).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.talk_iv).setOnClickListener(mic_oClickListener)
        findViewById<ImageView>(R.id.talkCross_iv).setOnClickListener(mic_oClickListener)

        findViewById<ImageView>(R.id.audio_iv).setOnClickListener(audio_oClickListener)
        findViewById<ImageView>(R.id.audioCross_iv).setOnClickListener(audio_oClickListener)

        findViewById<ImageView>(R.id.camera_iv).setOnClickListener(snapshot_oClickListener)
        findViewById<ImageView>(R.id.cameraCross_iv).setOnClickListener(snapshot_oClickListener)

        findViewById<ImageView>(R.id.record_iv).setOnClickListener(record_oClickListener)
        findViewById<ImageView>(R.id.recordCross_iv).setOnClickListener(record_oClickListener)
        initCenterSectorMenuButton()


        findViewById<ViewPager2>(R.id.vPager2).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        mMultichannelAdapter = IPCMultichannelDeviceAdapter(this, devicePlayingMap as HashMap<String, Boolean>, this)//初始化mMultichannelAdapter

        mOneAdapter = IPCDeviceAdapter(this, findViewById(R.id.live_title_tv), devicePlayingMap as HashMap<String, Boolean>, this)
        mOneAdapter!!.setData(ipcDeviceList)

        findViewById<ViewPager2>(R.id.vPager2).adapter = mMultichannelAdapter//初始化后 设第一个为多通道
        // Acts only when a scroll has settled (offset 0), then reloads previews for the new page.
        // Stopping first and replacing any pending PLAY_PRIVIEW with one 500 ms later means quick
        // swipes only start the last settled page.
        findViewById<ViewPager2>(R.id.vPager2).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (positionOffset == 0f) {
                    // The mode-switch callbacks start playback themselves, so their own page jump
                    // must not trigger a reload here.
                    if (isTwoCheck) {
                        return
                    }
                    if (isMultichannel) {

                        if (position == positionMultichannel) {
                            return
                        }
                        // The first device of the group becomes the selection, the title source
                        // and the PTZ target.
                        val listBeans = mMultDevicesList[position]
                        var alias: String? = listBeans[0].alias
                        deviceIdSeleced = mMultichannelAdapter?.dataList?.get(position)?.get(0)?.id
                        setCtrlIcon(deviceIdSeleced)
                        proIdSeleced = mMultichannelAdapter?.dataList?.get(position)?.get(0)?.product_id
                        if (alias == null) {
                            alias = getString(R.string.SH_IPC_Sets_DefaultName)
                        }

                        findViewById<TextView>(R.id.live_title_tv).text = alias
                        mMultichannelAdapter?.setSelect(deviceIdSeleced)
                        mMultichannelAdapter?.notifyDataSetChanged()

                        positionMultichannel = position

                        // Rebuilds deviceIdLiveList from the page's group, skipping null ids, and
                        // marks each as playing before the delayed start.
                        val devicesSize = mMultDevicesList[position].size
                        stopAllPlayer()
                        deviceIdLiveList.clear()
                        for (index in 0 until devicesSize) {
                            val deviceId = mMultDevicesList[position][index].id
                            if (deviceId != null) {
                                deviceIdLiveList.add(deviceId)
                                devicePlayingMap[deviceId] = true
                            }
                        }
                        handler.removeMessages(PLAY_PRIVIEW)
                        handler.sendEmptyMessageDelayed(PLAY_PRIVIEW, 500)
                        viewModel.onStartTimerCallYuvBuffing()
                    } else {
                        if (position == positionOne) {
                            return
                        }
                        // Position indexes ipcDeviceList directly because mOneAdapter was given
                        // that list in initView.
                        var alias: String? = ipcDeviceList[position].alias
                        if (alias == null) {
                            alias = getString(R.string.SH_IPC_Sets_DefaultName)
                        }
                        findViewById<TextView>(R.id.live_title_tv).text = alias

                        stopAllPlayer()

                        deviceIdLiveList.clear()
                        val deviceIdString = ipcDeviceList[position].id
                        proIdSeleced = ipcDeviceList[position].product_id
                        deviceIdSeleced = deviceIdString
                        deviceIdLiveList.add(deviceIdString)
                        devicePlayingMap[deviceIdString] = true

                        handler.removeMessages(PLAY_PRIVIEW)
                        handler.sendEmptyMessageDelayed(PLAY_PRIVIEW, 500)

                        positionOne = position
                        viewModel.onStartTimerCallYuvBuffing()
                        setCtrlIcon(deviceIdSeleced)
                    }
                }
            }
        })
    }

    /**
     * Builds five icon buttons: index 0 is the center toggle whose icon swaps on expand and
     * collapse, and indexes 1 to 4 use the right, top, left and bottom icons and are passed
     * unchanged to sendPtzCtrl.
     */
    private fun initCenterSectorMenuButton() {
        buttonDatas.clear()
        val imageResource = intArrayOf(
            R.drawable.ipc_direction,
            R.drawable.ipc_direction_right,
            R.drawable.ipc_direction_top,
            R.drawable.ipc_direction_left,
            R.drawable.ipc_direction_bottom
        )
        for (imageResourceItem in imageResource) {
            val buttonData = ButtonData.buildIconButton(this, imageResourceItem, 0f)
            buttonData.setBackgroundColorId(this, R.color.C8_color)
            buttonDatas.add(buttonData)
        }
        findViewById<SectorMenuButton>(R.id.center_sector_menu).setButtonDatas(buttonDatas)
        setListener(findViewById<SectorMenuButton>(R.id.center_sector_menu))
    }

    private fun setListener(menuButton: SectorMenuButton) {
        menuButton.setButtonEventListener(object : ButtonEventListener {
            // Press sends the index with 1 and release with 0; index 0 is the toggle and sends
            // nothing, and nothing is sent before the device can play.
            override fun onButtonDownClicked(index: Int) {
                if (isCanPlay(deviceIdSeleced)) {
                    if (index != 0) {//第一个拦截掉
                        viewModel.sendPtzCtrl(proIdSeleced, deviceIdSeleced, index, 1)
                    }
                }
            }

            override fun onButtonUpClicked(index: Int) {
                if (isCanPlay(deviceIdSeleced)) {
                    if (index != 0) {//第一个拦截掉
                        viewModel.sendPtzCtrl(proIdSeleced, deviceIdSeleced, index, 0)
                    }
                }
            }

            override fun onExpand() {
                if (buttonDatas.size > 0) {
                    buttonDatas[0].setIcon(getDrawable(R.drawable.ipc_direction_close))
                }
            }

            override fun onCollapse() {
                if (buttonDatas.size > 0) {
                    buttonDatas[0].setIcon(getDrawable(R.drawable.ipc_direction))
                }
            }
        })
    }

    /**
     * Stops previews, the buffering timer and any pending delayed start, sets isStopFrag so late
     * callbacks do not restart playback, then unregisters the native callbacks.
     */
    override fun onStop() {
        super.onStop()
        stopAllPlayer()
        viewModel.onStopTimerCallYuvBuffing()
        handler.removeCallbacksAndMessages(null)
        isStopFrag = true

        NativeCallBackMsg.getInstance().unregisterPlayDecFrame(this)
        NativeCallBackMsg.getInstance().unregisterP2pCallBack(this)
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        NativeCallBackMsg.getInstance().unregisterPlayDecFrame(this)
    }

    /**
     * Resets per-device controls to off: ends a recording, stops mic capture and mutes sound.
     * Recording stop and mute act on whatever deviceIdSeleced holds at the call, and every
     * stopAllPlayer call runs this even when nothing plays.
     */
    private fun onInitView() {
        if (isStartRecord) {
            mMultichannelAdapter?.onRecordMp4(deviceIdSeleced, false)
            mOneAdapter?.onRecordMp4(deviceIdSeleced, false)
            viewModel.onStopTimerMP4()
            findViewById<ImageView>(R.id.record_iv).setImageResource(R.drawable.preview_unchecked_video)
            findViewById<ImageView>(R.id.recordCross_iv).setImageResource(R.drawable.preview_unchecked_video)
            isStartRecord = false
        }
        if (micAudio != null) {
            if (micAudio != null) {
                micAudio!!.stopMicAudio()
            }
        }
        findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.ipc_shut_conversation)
        findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.ipc_large_shut_conversation)
        isMicTalking = false

        findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_shut_voice)
        findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.ipc_large_shut_voice)
        NativeAgent.getInstance().audioMute(deviceIdSeleced, true)
        audioIsClick = false
    }

    override fun p2pDestroy(deviceId: String?) {
        LOG.d("p2pDestroy deviceId: $deviceId")
    }

    /**
     * When a device that dropped earlier reconnects, its live stream is restarted if it is among
     * current previews and playback is on, then it leaves the disconnected list; nothing happens
     * while stopped.
     */
    override fun p2pConnect(mDeviceId: String?) {
        LOG.d("p2pConnect deviceId: $mDeviceId")
        mDeviceId?.let {
            if (isStopFrag) return
            if (isPlaying) {
                if (deviceIdP2pDisList.contains(mDeviceId) && deviceIdLiveList.contains(mDeviceId)) {
                    NativeP2pSend.getInstance().P2PStartLive(mDeviceId)
                }
            }
            if (deviceIdP2pDisList.contains(mDeviceId)) {
                deviceIdP2pDisList.remove(mDeviceId)
            }
        }
    }

    /**
     * Keeping the id lets p2pConnect tell a reconnect from a first connect.
     */
    override fun p2pDisConnect(deviceId: String?) {
        deviceId?.let {
            if (!deviceIdP2pDisList.contains(it)) {
                deviceIdP2pDisList.add(it)
            }
        }
        LOG.d("p2pDisConnect deviceId: $deviceId")
    }

    /**
     * Starts a YUV player and a P2P preview for each listed id except those with priv_m "1", marks
     * them buffering, clears the can-play map and arms the timeout with 6000. When it fires,
     * devices still missing from deviceCanPlayMap are shown as timed out.
     */
    private fun startAllPlayer() {
        if (isPlaying || isStopFrag) {
            return
        }
        isPlaying = true
        // Any earlier timeout is cancelled before the new one is armed.
        viewModel.onStopTimerTimeOut()
        val size = deviceIdLiveList.size
        for (i in 0 until size) {
            val privile = ipcCtrl.mMemoryCache[deviceIdLiveList[i] + "priv_m"]

            //权限有控制的话 不播
            if(privile=="1"){
                continue
            }
            NativeAgent.getInstance().startPlayerYUV(deviceIdLiveList[i])
            NativeP2pSend.getInstance().P2PStartLivePreview(deviceIdLiveList[i])
            viewModel.setVideoBuffing(deviceIdLiveList[i], true)
        }
        NativeAgent.deviceCanPlayMap.clear()
        NativeAgent.callBackYuvBuffingStatus = true
        viewModel.onStartTimerCallYuvBuffing()
        viewModel.onStartTimerTimeOut(6000)
    }

    /**
     * Always resets controls through onInitView, then, only while playing, stops the P2P live
     * stream and the native player of each id in deviceIdLiveList. It must run before that list is
     * replaced, or the old devices are not stopped.
     */
    private fun stopAllPlayer() {
        onInitView()
        if (!isPlaying) {
            return
        }
        isPlaying = false
        viewModel.onStopTimerTimeOut()
        val size = deviceIdLiveList.size
        for (i in 0 until size) {
            NativeP2pSend.getInstance().P2PStopLive(deviceIdLiveList[i])
            NativeAgent.getInstance().stopPlayer(deviceIdLiveList[i])
        }
    }

    /**
     * Creates the view model, hands it the device list if onCreate already built one, and observes
     * its outputs: groups for the multichannel pages, play status for both adapters, the end of
     * the mode-switch guard, play timeouts and recording time.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LiveViewModel::class.java)
        if (ipcDeviceList.size > 0) {
            viewModel.getIPCList(ipcDeviceList)
            initIpcFlag = true
        }
        initViewModelFlag = true
        viewModel.ipcMultichanData.observe(this, Observer {
            mMultDevicesList = it
            mMultichannelAdapter?.setData(it)
            mMultichannelAdapter?.notifyDataSetChanged()
        })
        viewModel.devicePlayStatusData.observe(this, Observer {
            mMultichannelAdapter?.setDevicePlayStatus(it)
            mOneAdapter?.setDevicePlayStatus(it)
        })

        viewModel.multichannelData.observe(this, Observer {
            isTwoCheck = false
        })

        // A device counts as timed out when deviceCanPlayMap has no entry for it, since
        // onVideoBuffing sets "1" only once buffering ends.
        viewModel.timeOutData.observe(this, Observer {
            if (it) {
                viewModel.onStopTimerTimeOut()
                val devicesSize = deviceIdLiveList.size
                for (index in 0 until devicesSize) {
                    val deviceId = deviceIdLiveList[index]
                    if (NativeAgent.deviceCanPlayMap[deviceId] == null) {
                        mMultichannelAdapter?.setDevicePlayTimeOut(deviceId)
                        mOneAdapter?.setDevicePlayStatusTimeOut(deviceId)
                    }
                }

            }
        })
        viewModel.mp4TimerData.observe(this, Observer {
            // Ticks arriving after recording has ended stop the MP4 timer instead of updating the
            // adapters.
            if (isStartRecord) {
                mMultichannelAdapter?.onRecordMp4Timer(deviceIdSeleced, it)
                mOneAdapter?.onRecordMp4Timer(deviceIdSeleced, it)
            } else {
                viewModel.onStopTimerMP4()
            }
        })
        return viewModel
    }

    /**
     * A long press in either adapter opens the single-device screen for that device.
     */
    override fun onCallBackOnLongClick(deviceBean: DevicesBean.ListBean) {
        startLiveActivity(deviceBean)
    }

    override fun onCallBackOneOnLongClick(deviceBean: DevicesBean.ListBean) {
        startLiveActivity(deviceBean)
    }

    /**
     * Ignored in landscape. Selects the device first if it differs, which resets the controls,
     * then opens AiLiveIpcActivity with alias, deviceId, devIdInt and productId extras.
     */
    private fun startLiveActivity(deviceBean: DevicesBean.ListBean) {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        wmHeight = wm.defaultDisplay.height // 手机高度
        wmWidth = wm.defaultDisplay.width // 手机宽
        if (wmHeight < wmWidth) {//横屏状态不响应长按事件
            return
        }


        if (deviceBean.id != deviceIdSeleced) {
            onCallBackDeviceId(deviceBean)
        }


        val intent = Intent(this, AiLiveIpcActivity::class.java)
        val bundle = Bundle()
        bundle.putString("alias", deviceBean.alias)
        bundle.putString("deviceId", deviceBean.id)
        bundle.putInt("devIdInt", deviceBean.devIdInt)
        bundle.putString("productId", deviceBean.product_id)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Native report of a device's buffering state. When buffering ends the id is stored as "1" in
     * deviceCanPlayMap, read by isCanPlay and the timeout check; deviceID must not be null then.
     * The state is mirrored into devicePlayingMap and the view model.
     */
    override fun onVideoBuffing(deviceID: String?, buffing: Boolean) {
        if (!buffing) {
            NativeAgent.deviceCanPlayMap[deviceID!!] = "1"
            if (deviceID == deviceIdSeleced) {
            }
        }
        devicePlayingMap[deviceID] = buffing
        viewModel.setVideoBuffing(deviceID, buffing)
    }

    /**
     * True only after the device reported buffering false since the map was last cleared; null or
     * unknown ids give false.
     */
    fun isCanPlay(deviceID: String?): Boolean {
        if (NativeAgent.deviceCanPlayMap[deviceID] == "1") {
            return true
        }
        return false
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    /**
     * Selecting a different device resets the controls first while deviceIdSeleced still names the
     * old one, then updates selection, product id, title and icon state.
     */
    override fun onCallBackDeviceId(deviceBean: DevicesBean.ListBean) {
        if (deviceIdSeleced != deviceBean.id) {
            onInitView()
        }
        deviceIdSeleced = deviceBean.id
        proIdSeleced = deviceBean.product_id
        var alias = deviceBean.alias
        if (alias == null) {
            alias = getString(R.string.SH_IPC_Sets_DefaultName)
        }
        findViewById<TextView>(R.id.live_title_tv).text = alias
        setCtrlIcon(deviceIdSeleced)
    }

    /**
     * Compares the cached online value with Config.DEVICE_STATE.ONLINE: online gives full opacity
     * and an enabled PTZ menu, otherwise 0.6 opacity and a disabled, collapsed menu. Only the
     * looks change; the click handlers still make their own checks.
     */
    fun setCtrlIcon(deviceId: String?) {
        if (ipcCtrl.mMemoryCache[deviceId + "online"] == Config.DEVICE_STATE.ONLINE) {//在线 图标不透明
            findViewById<ImageView>(R.id.talk_iv).alpha = 1.0f
            findViewById<ImageView>(R.id.talkCross_iv).alpha = 1.0f
            findViewById<ImageView>(R.id.audio_iv).alpha = 1.0f
            findViewById<ImageView>(R.id.audioCross_iv).alpha = 1.0f
            findViewById<ImageView>(R.id.camera_iv).alpha = 1.0f
            findViewById<ImageView>(R.id.cameraCross_iv).alpha = 1.0f
            findViewById<ImageView>(R.id.record_iv).alpha = 1.0f
            findViewById<ImageView>(R.id.recordCross_iv).alpha = 1.0f
            findViewById<SectorMenuButton>(R.id.center_sector_menu).setEnable(true)
            findViewById<SectorMenuButton>(R.id.center_sector_menu).alpha = 1.0f
        } else {
            findViewById<ImageView>(R.id.talk_iv).alpha = 0.6f
            findViewById<ImageView>(R.id.talkCross_iv).alpha = 0.6f
            findViewById<ImageView>(R.id.audio_iv).alpha = 0.6f
            findViewById<ImageView>(R.id.audioCross_iv).alpha = 0.6f
            findViewById<ImageView>(R.id.camera_iv).alpha = 0.6f
            findViewById<ImageView>(R.id.cameraCross_iv).alpha = 0.6f
            findViewById<ImageView>(R.id.record_iv).alpha = 0.6f
            findViewById<ImageView>(R.id.recordCross_iv).alpha = 0.6f
            findViewById<SectorMenuButton>(R.id.center_sector_menu).setEnable(false)
            findViewById<SectorMenuButton>(R.id.center_sector_menu).alpha = 0.6f
            findViewById<SectorMenuButton>(R.id.center_sector_menu).collapse()
        }
    }

    /**
     * Switches to one device per page, jumping to position in ipcDeviceList without animation.
     * isTwoCheck keeps the page-scroll handler from reloading for that jump until multichannelData
     * clears it; the selected device is marked buffering and the toolbar look follows its online
     * state.
     */
    override fun onCallBackTwoCheck(position: Int) {
        //单设备
        if (isStartRecord) {//开始录像了先关闭
            mMultichannelAdapter?.onRecordMp4(deviceIdSeleced, false)
            mOneAdapter?.onRecordMp4(deviceIdSeleced, false)
            viewModel.onStopTimerMP4()
            findViewById<ImageView>(R.id.record_iv).setImageResource(R.drawable.preview_unchecked_video)
            isStartRecord = false
        }

        deviceIdSeleced = ipcDeviceList[position].id
        proIdSeleced = ipcDeviceList[position].product_id
        isTwoCheck = true
        isMultichannel = false
        findViewById<ViewPager2>(R.id.vPager2).adapter = mOneAdapter
        findViewById<ViewPager2>(R.id.vPager2).setCurrentItem(position, false)
        viewModel.onStopTimerMultichannel()
        viewModel.onStartTimerMultichannel()

        devicePlayingMap[deviceIdSeleced] = true
        viewModel.setVideoBuffing(deviceIdSeleced, true)
        NativeAgent.callBackYuvBuffingStatus = true
        viewModel.onStartTimerCallYuvBuffing()
        setCtrlIcon(deviceIdSeleced)
    }

    /**
     * Switches back to grouped pages with deviceId selected on the page at position, restarting
     * the multichannel timer that clears isTwoCheck.
     */
    override fun onCallBackOneViewTwoCheck(position: Int, deviceId: String) {
        if (isStartRecord) {//开始录像了先关闭
            mMultichannelAdapter?.onRecordMp4(deviceIdSeleced, false)
            mOneAdapter?.onRecordMp4(deviceIdSeleced, false)
            viewModel.onStopTimerMP4()
            findViewById<ImageView>(R.id.record_iv).setImageResource(R.drawable.preview_unchecked_video)
            isStartRecord = false
        }
        isTwoCheck = true
        isMultichannel = true
        findViewById<ViewPager2>(R.id.vPager2).adapter = mMultichannelAdapter
        mMultichannelAdapter?.setSelect(deviceId)
        deviceIdSeleced = deviceId
        findViewById<ViewPager2>(R.id.vPager2).setCurrentItem(position, false)
        viewModel.onStopTimerMultichannel()
        viewModel.onStartTimerMultichannel()


        val devicesSize = mMultDevicesList[position].size
        handler.removeMessages(PLAY_PRIVIEW)
        for (index in 0 until devicesSize) {
            val deviceId = mMultDevicesList[position][index].id
            if (deviceId != null) {
                if (deviceId != deviceIdSeleced) {
                    // Devices missing from deviceIdLiveList are appended without clearing it,
                    // because the selected device is already in it from single view.
                    if (!deviceIdLiveList.contains(deviceId)) {
                        deviceIdLiveList.add(deviceId)
                        if (ipcCtrl.mMemoryCache[deviceId + "priv_m"] != "1") {
                            NativeAgent.getInstance().startPlayerYUV(deviceId)
                            NativeP2pSend.getInstance().P2PStartLivePreview(deviceId)
                        }
                    }
                } else {
                    proIdSeleced = mMultDevicesList[position][index].product_id
                    // A selected device without a frame yet is restarted by stopping and starting
                    // its preview.
                    if (NativeAgent.deviceCanPlayMap[deviceId] == null && ipcCtrl.mMemoryCache[deviceId + "priv_m"] != "1") {
                        NativeP2pSend.getInstance().P2PStopLive(deviceId)
                        NativeP2pSend.getInstance().P2PStartLivePreview(deviceId)
                    }
                }
            }
            // Every group member is marked playing and buffering until onVideoBuffing reports
            // otherwise.
            devicePlayingMap[deviceId] = true
            viewModel.setVideoBuffing(deviceId, true)
        }
        viewModel.onStopTimerTimeOut()
        // After this clear each listed device, the selected one too, must report a frame again
        // before actions and the timeout check pass.
        NativeAgent.deviceCanPlayMap.clear()
        viewModel.onStartTimerTimeOut(6000)
        NativeAgent.callBackYuvBuffingStatus = true
        viewModel.onStartTimerCallYuvBuffing()
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (onlineSelecedDeviceId == "1") {

        }
    }

    /**
     * Returns the current grant; when missing it also starts a request, so the caller gets false
     * and the outcome arrives in onRequestPermissionsResult.
     */
    private fun isSDPermission(): Boolean {
        var isOpen = PermissionUtils.isPermissionSDOpen(this)
        if (!isOpen) {
            PermissionUtils.onRequestSdPermissions(this, ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE)
            return isOpen
        }
        return isOpen
    }

    /**
     * Same pattern for RECORD_AUDIO: a missing grant starts a request and returns false.
     */
    private fun isMicPermission(): Boolean {
        var isOpen = PermissionUtils.isPermissionOpen(this, Manifest.permission.RECORD_AUDIO)
        if (!isOpen) {
            PermissionUtils.onRequestPermissions(this, Manifest.permission.RECORD_AUDIO, ZViewCtrl.permission_RECORD_AUDIO)
            return isOpen
        }
        return isOpen
    }

    /**
     * Sets isPermissionsFlag for the next onResume; when the first result is a denial, shows a
     * dialog explaining the need for the permission. An empty result array shows nothing.
     */
    @SuppressLint("CheckResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        isPermissionsFlag = true;

        when (requestCode) {
            ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE -> {
                if (grantResults.isNotEmpty() && !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ZViewCtrl.onPermissionDialog(this, ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE, getString(R.string.NSPhotoLibraryAddUsageDescription), 16f, getString(R.string.SH_Global_Cancel), getString(R.string.SH_Permission_Notification_Tip5))
                }
            }

            ZViewCtrl.permission_RECORD_AUDIO -> {
                if (grantResults.isNotEmpty() && !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ZViewCtrl.onPermissionDialog(this, ZViewCtrl.permission_RECORD_AUDIO, getString(R.string.NSMicrophoneUsageDescription), 16f, getString(R.string.SH_Global_Cancel), getString(R.string.SH_Permission_Notification_Tip5))
                }
            }
        }
    }

    /**
     * Handles only frames of type 3 while previews run. data is read as RGB_565 pixels of width x
     * height and must be non-null and hold at least width*height*2 bytes, e.g. 1280x720 needs
     * 1843200; the save and toast are posted with runOnUiThread.
     */
    override fun onDecFrame(
        deviceID: String?,
        type: Int,
        width: Int,
        height: Int,
        timestamp: Long,
        data: ByteArray?
    ) {
        if (type == 3 && isPlaying) {
            val buffer = ByteBuffer.wrap(data)
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            buffer.rewind()
            bitmap?.copyPixelsFromBuffer(buffer)
            runOnUiThread {
                ipcCtrl.saveSnapDir(this, bitmap)
                ToastUtil.showToastTop(this, R.string.SH_General_IPC_SavetoAlbum, FCI.dip2px(this, 170f))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ipcCtrl.releaseMedia()
    }

    override fun onBackPressed() {
        // Back finishes the activity directly instead of the default handling.
        finish()
    }
}
