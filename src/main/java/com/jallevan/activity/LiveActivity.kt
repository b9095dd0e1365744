/*
 * Drives the live-view screen for one camera, chosen by the deviceId and productId extras. Decoded
 * frames arrive through onDecFrame and are drawn onto a CustomLiveSurfaceView. A Handler watchdog
 * shows and hides the buffering spinner from the time of the last drawn frame. Privacy mode is
 * read from ipcCtrl.mMemoryCache under keys built as deviceId plus a suffix. It sets isPrivMode
 * and isClosed, and those two flags gate recording, snapshots, audio and talk. Pan/tilt commands
 * come from the sector menu or from edge gestures on the surface, and each sends a start (1) and a
 * later stop (0) through the view model.
 */
package com.jallevan.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.base.utils.FCI
import com.base.utils.MyUtil
import com.base.utils.PermissionUtils
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.jallevan.myview.CurtainView
import com.jallevan.myview.rance.ButtonData
import com.jallevan.myview.rance.ButtonEventListener
import com.jallevan.myview.rance.SectorMenuButton
import com.jallevan.setting.activity.SetActivity
import com.jallevan.surface.CustomLiveSurfaceView
import com.jallevan.surface.ScreenUtils
import com.jallevan.viewmodel.LiveViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

/**
 * Takes decoded frames through PlayDecFrame and device info messages through DeviceInfoCallBack.
 * onResume registers this activity with NativeCallBackMsg for both. Most state is plain fields
 * read and written by click listeners, Handler messages and lifecycle methods.
 */
class LiveActivity : BaseActivity(),DeviceInfoCallBack,PlayDecFrame {
    private lateinit var viewModel: LiveViewModel
    /**
     * Cached online flag for the device, re-read in every onResume. onDeviceInfo forwards messages
     * only while it equals "1".
     */
    private var online: String? = "0"
    private var sdCardIsDirty: String? = null
    private var alias = ""
    /**
     * Size of the current frame bitmap. -1 means no frame has been sized yet, so the first frame
     * always allocates a bitmap.
     */
    private var c_width = -1
    private var c_height = -1
    /**
     * Surface view size last used to build dst. A new Rect is built only when the view's measured
     * size changes.
     */
    var c_mWidth = 0
    var c_mheight = 0
    /**
     * Raw display size, read again on every layout change. The pan/tilt stop handler and PR_MODE_1
     * compare height and width to tell portrait from landscape.
     */
    private var wmWidth = 0
    private var wmHeight = 0
    /**
     * Size given to both the video container and the surface view. In portrait it is a 1280:720
     * box across the full width; in landscape it is the whole display.
     */
    private var mAViewHeight = 0
    private var mAViewWidth = 0
    /**
     * Target rectangle the frame bitmap is scaled into. It always covers the whole surface view.
     */
    private var dst: Rect? = null
    /**
     * Last decoded frame. The snapshot listener reuses it as the image to save.
     */
    private var bitmap: Bitmap? = null
    /**
     * True while device audio is unmuted. The speaker toggle flips it, and the talk-release path
     * sets it.
     */
    private var audioIsClick = false
    /**
     * True when the next tap on the video mode label will open the HD/SD picker, false when it
     * will close it.
     */
    private var isCheckHD = true
    /**
     * True while the privacy confirmation dialog is meant to be shown. An orientation change uses
     * it to dismiss and rebuild the dialog for the new layout.
     */
    private var isHavePrvDialog = false
    /**
     * Last privacy mode value taken from the cache. It starts at "-1" so the first cached "0" or
     * "1" counts as a change in updatePrivMode.
     */
    private var priv_mode: String? = "-1"
    private val LOG = LogCtrl.getLog()
    private var mDialog: DialogBuilder.CommonDialog? = null
    private val buttonDatas: MutableList<ButtonData> = ArrayList<ButtonData>()
    /**
     * Direction code of the last gesture pan/tilt start. onStopBack sends the stop for the same
     * code.
     */
    private var index = 0
    /**
     * True from the play tap in startPlay until onStop. Most actions and native calls are skipped
     * while it is false.
     */
    private var isPlaying: Boolean = false
    /**
     * Set together with isPrivMode. While it is true, the record button can only stop a recording
     * and snapshots are refused.
     */
    private var isClosed: Boolean = false
    private var isPrivMode: Boolean = false
    /**
     * True once a talk press has lasted long enough to open the microphone. The release handler
     * checks it to know whether talk has to be torn down.
     */
    private var isLongPressMode = false
    /**
     * Set when a gesture pan/tilt start was sent, so onStopBack sends exactly one stop for it.
     */
    private var isPTZsendFlags = false

    override fun getLayoutId(): Int {
        return R.layout.acivity_live
    }

    /**
     * Starts true and is reset to true in onStop. onDecFrame clears it on the first frame, and the
     * buffer watchdog sets it again when frames stop. Recording, snapshots and audio toggles are
     * refused while it is true.
     */
    private var isBuffing = true
    private var isStartRecord = false
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Seconds counted by the record timer. stopRecord uses it to throw away recordings that are
     * too short.
     */
    private var recordNum = 0
    private var recordDate: String? = null
    /**
     * Daemon timer that ticks once a second while recording. A new timer is created for each
     * recording and cancelled in stopRecord.
     */
    private var timer: Timer? = null

    /**
     * Message codes for the handler below. SHOW_BUFFERING is declared further down with the value
     * 0.
     */
    private val HIDE_BUFFERING = 1
    private val START_PLAYER = 2
    private val PR_MODE = 100
    private val PR_MODE_1 = 101
    /**
     * Set to 1 when the user moves the curtain, and set back to 0 by the next privacy update from
     * the cache. While it is 1, updatePrivMode skips animating the curtain, because the user has
     * already moved it.
     */
    private var isPrvModeNum = 1
    /**
     * Shows the SD-card dialog when the cache flags the card for this device. It then posts
     * PR_MODE so the curtain is drawn to match the privacy state after 100 ms.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ipcCtrl.initSnapSound(this)
        findViewById<RelativeLayout>(R.id.video_rlt).visibility = View.INVISIBLE
        isMicPermission()
        // The cache key is deviceId joined with "sd_dt". A null deviceId is joined as the text
        // "null".
        sdCardIsDirty = ipcCtrl.mMemoryCache.get(deviceId + "sd_dt")
        if (sdCardIsDirty == "1") {
            setSDBuilder()
        }
        // The 100 ms delay gives the curtain view time to be laid out before it is set open or
        // closed.
        handler.sendEmptyMessageDelayed(PR_MODE, 100)
    }

    override fun onResume() {
        super.onResume()
        // Posted again on each return to the screen, because onStop removes every pending handler
        // message.
        handler.sendEmptyMessageDelayed(PR_MODE, 200)

        // Run before the online check, so privacy state and the hint text are refreshed even when
        // the device shows as offline.
        updatePrivMode()
        // Registers this activity for frames and device info. Frames for other device IDs are
        // filtered out in onDecFrame.
        NativeCallBackMsg.getInstance().setPlayDecFrame(this)
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        // The title shows the alias from the home device list when one exists. The alias is also
        // put into the extras passed to the playback and settings screens.
        var deviceHomeBean = ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if (deviceHomeBean != null && deviceHomeBean.alias != null) {
            alias = deviceHomeBean.alias
            findViewById<TextView>(R.id.live_title_tv).text = alias
        }
        // When the screen comes back without playing, the speaker and record icons are reset to
        // their idle images.
        if (!isPlaying) {
            findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_sound_status01)
            findViewById<ImageView>(R.id.record_iv).setImageResource(R.drawable.ipc_video_status01)
        }
        // Any cached value other than "1", null included, shows the offline overlay and disables
        // the pan/tilt menu and the curtain.
        online = ipcCtrl.mMemoryCache.get(deviceId + "online")
        if (online == "1") {
            findViewById<ImageView>(R.id.videoPlay_iv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.offDevie_tv).visibility = View.GONE
            findViewById<View>(R.id.offlineBg_view).visibility = View.GONE
            findViewById<SectorMenuButton>(R.id.center_sector_menu).setEnable(true)
            findViewById<CurtainView>(R.id.livePrivEye_cv).setEnable(true)
        } else {
            findViewById<ImageView>(R.id.videoPlay_iv).visibility = View.GONE
            findViewById<TextView>(R.id.offDevie_tv).visibility = View.VISIBLE
            findViewById<View>(R.id.offlineBg_view).visibility = View.VISIBLE
            findViewById<CurtainView>(R.id.livePrivEye_cv).setEnable(false)
            findViewById<SectorMenuButton>(R.id.center_sector_menu).setEnable(false)
        }
    }

    /**
     * Starts live viewing. It hides the play button, shows the spinner until onDecFrame hides it,
     * and asks the native layer for the player and the P2P live stream. It starts muted and starts
     * the view model timer that feeds the buffer watchdog.
     */
    private fun startPlay() {
        isPlaying = true
        findViewById<ImageView>(R.id.videoPlay_iv).visibility = View.GONE
        findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = View.VISIBLE
        NativeAgent.getInstance().onStartPlayerImage(deviceId)
        NativeP2pSend.getInstance().P2PStartLive(deviceId)
        // Audio always starts muted. The speaker button or a finished talk press turns it on.
        NativeAgent.getInstance().onAudioMute(deviceId, true)
        viewModel.onStartTimer()
        // The label shows the HighHD string only when the cached value is "2"; any other value,
        // null included, shows LowHD.
        val videoMode = ipcCtrl.mMemoryCache.get(deviceId + "v_m")
        findViewById<TextView>(R.id.videoMode_tv).visibility = View.VISIBLE
        if (videoMode == "2") {
            findViewById<TextView>(R.id.videoMode_tv).setText(R.string.SmartHome_Home_IPC_HighHD)
        } else {
            findViewById<TextView>(R.id.videoMode_tv).setText(R.string.SmartHome_Home_IPC_LowHD)
            findViewById<TextView>(R.id.videoMode_tv).visibility = View.VISIBLE
        }
        // The connection type label appears only when the build flag is on. Status 1 shows "p2p",
        // 2 shows "Relay", 3 shows "Local", and any other value leaves the label unchanged.
        if (ConfigAPK.APP_P2P_UI_SHOW) {
            val p2pStatus = NativeAgent.getInstance().P2PGetStatus(deviceId)
            if (p2pStatus == 1) {
                findViewById<TextView>(R.id.p2pStatus_btn).text = "p2p"
            } else if (p2pStatus == 2) {
                findViewById<TextView>(R.id.p2pStatus_btn).text = "Relay"
            } else if (p2pStatus == 3) {
                findViewById<TextView>(R.id.p2pStatus_btn).text = "Local"
            }
        }
    }

    /**
     * Reads the device and product IDs from the launch extras, wires every button and gesture, and
     * does the first layout pass for the current orientation.
     */
    override fun initView() {
        super.initView()
        ipcCtrl.setBarColor(this, R.color.C8_color)
        // The extras bundle is captured by the playback and menu listeners. Each click adds the
        // current alias to it and sends the whole bundle on.
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
        findViewById<ImageButton>(R.id.live_back_llt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Opens RecordActivity with the same extras plus alias, read at click time so it matches
        // the current title.
        findViewById<ImageButton>(R.id.live_playback_ibt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val record = Intent(this@LiveActivity, RecordActivity::class.java)
                if (bundle != null) {
                    bundle.putString("alias", alias)
                    record.putExtras(bundle)
                }
                startActivity(record)
            }
        })
        findViewById<ImageButton>(R.id.live_menu_ibt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val set = Intent(this@LiveActivity, SetActivity::class.java)
                if (bundle != null) {
                    bundle.putString("alias", alias)
                    set.putExtras(bundle)
                }
                startActivity(set)
            }
        })

        // The talk loading animation runs all the time. Its visibility alone decides whether it is
        // seen.
        val imageView = findViewById<ImageView>(R.id.videotalk_loading)
        val animationDrawable = imageView.drawable as AnimationDrawable
        animationDrawable.start()
        // Each control exists twice, one for portrait and one for the landscape overlay. Both
        // copies share one listener, so state flags stay in one place.
        findViewById<ImageView>(R.id.talk_iv).setOnTouchListener(mic_onTouchListener)
        findViewById<ImageView>(R.id.talkCross_iv).setOnTouchListener(mic_onTouchListener)

        findViewById<ImageView>(R.id.audio_iv).setOnClickListener(audio_oClickListener)
        findViewById<ImageView>(R.id.audioCross_iv).setOnClickListener(audio_oClickListener)
        findViewById<ImageView>(R.id.camera_iv).setOnClickListener(snapshot_oClickListener)
        findViewById<ImageView>(R.id.cameraCross_iv).setOnClickListener(snapshot_oClickListener)
        findViewById<ImageView>(R.id.record_iv).setOnClickListener(record_oClickListener)
        findViewById<ImageView>(R.id.recordCross_iv).setOnClickListener(record_oClickListener)


        // The landscape copies start tinted with C9_color. Recording switches the record copy to
        // C1_color, and stopRecord switches it back.
        findViewById<ImageView>(R.id.audioCross_iv).setColorFilter(resources.getColor(R.color.C9_color))
        findViewById<ImageView>(R.id.recordCross_iv).setColorFilter(resources.getColor(R.color.C9_color))
        findViewById<ImageView>(R.id.cameraCross_iv).setColorFilter(resources.getColor(R.color.C9_color))
        findViewById<ImageView>(R.id.talkCross_iv).setColorFilter(resources.getColor(R.color.C9_color))


        // Sets the surface to full screen width before changeLayout gives it the final width and
        // height.
        val layoutParams =
            findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = ScreenUtils.getScreenWidth(applicationContext)
        findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).layoutParams = layoutParams
        val configuration: Configuration = resources.configuration
        changeLayout(configuration)
        initCenterSectorMenuButton()

        // Tapping play starts the stream. In landscape it also shows the overlay controls, which
        // initVideoWindowLayout shows only when playback is already on.
        this.findViewById<ImageView>(R.id.videoPlay_iv)!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startPlay()
                    if (wmHeight < wmWidth) {
                        findViewById<LinearLayout>(R.id.crossScreen_rl).visibility = View.VISIBLE
                    }
                }
            })
        // Curtain drag. Opening it asks for confirmation through setPrivBuilder and does not
        // switch privacy on yet. Closing it turns privacy mode off on the device straight away
        // and, if playback was on, restarts the P2P live stream.
        findViewById<CurtainView>(R.id.livePrivEye_cv).setOnChangeListener(object : CurtainView.OnChangeListener{
            override fun OnChange(isChecked: Boolean) {
                // Closing acts only when privacy is on, so dragging an already closed curtain
                // sends nothing.
                if (!isChecked) {
                    if (isPrivMode) {
                        isPrvModeNum = 1
                        ipcCtrl.sendSetPrivMode(productId, deviceId, 0)
                        isClosed = false
                        findViewById<View>(R.id.hint_llt).visibility = View.INVISIBLE
                        isPrivMode = false
                        findViewById<ImageView>(R.id.img_curtain_img).setImageResource(R.drawable.ic_new_pt180_eye)
                        if (isPlaying) {
                            NativeP2pSend.getInstance().P2PStartLive(deviceId)
                        }
                    }
                } else {
                    // Opening shows the hint at once. The dialog is built only when privacy is
                    // still off.
                    findViewById<View>(R.id.hint_llt).visibility = View.VISIBLE
                    if (!isPrivMode) {
                        setPrivBuilder()
                        isPrvModeNum = 1
                    }
                }
            }

            // Any intermediate drag position hides the privacy hint.
            override fun OnChangeNum(num: Int) {
                findViewById<View>(R.id.hint_llt).visibility = View.INVISIBLE
            }

        })
        // Edge gestures on the video map surface status codes to direction codes: status 1 sends
        // 3, 2 sends 4, 3 sends 1 and 4 sends 2. Each start is sent with value 1 and only while
        // playing.
        findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).setScaleBack(object : CustomLiveSurfaceView.IScaleBack{
            override fun onPostionBack(status: Int) {
                if (status == 1) {
                    index = 3
                    if (isPlaying) {
                        isPTZsendFlags = true
                        viewModel.sendPtzCtrl(productId, deviceId, index, 1)
                    }
                } else if (status == 2) {
                    index = 4
                    if (isPlaying) {
                        isPTZsendFlags = true
                        viewModel.sendPtzCtrl(productId, deviceId, index, 1)
                    }
                } else if (status == 3) {
                    index = 1
                    if (isPlaying) {
                        isPTZsendFlags = true
                        viewModel.sendPtzCtrl(productId, deviceId, index, 1)
                    }
                } else if (status == 4) {
                    index = 2
                    if (isPlaying) {
                        isPTZsendFlags = true
                        viewModel.sendPtzCtrl(productId, deviceId, index, 1)
                    }
                }

            }

            // Sends value 0 for the last direction code, once per start, when the gesture ends.
            override fun onStopBack() {
                if (isPTZsendFlags) {
                    isPTZsendFlags = false
                    viewModel.sendPtzCtrl(productId, deviceId, index, 0)
                }
            }

            override fun onScaleBack(count: Float) {

            }

            // Called by the surface view; it closes the HD/SD picker and resets the toggle.
            override fun onCheck() {
                findViewById<RelativeLayout>(R.id.video_rlt).visibility = View.INVISIBLE
                isCheckHD = true
            }

        })
        // Toggles the HD/SD picker. isCheckHD always holds the action for the next tap.
        findViewById<TextView>(R.id.videoMode_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isCheckHD) {
                    findViewById<RelativeLayout>(R.id.video_rlt).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.video_rlt).visibility = View.INVISIBLE
                }
                isCheckHD = !isCheckHD
            }
        })

        // HD sends switch value 2 and SD sends 1. The label is not changed here; updatePrivMode or
        // startPlay redraws it from the cached value.
        findViewById<TextView>(R.id.videoHD_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ipcCtrl.sendVideoSwitch(productId, deviceId, 2)
                 findViewById<RelativeLayout>(R.id.video_rlt).visibility = View.INVISIBLE
                 isCheckHD = true

            }

        })

        findViewById<TextView>(R.id.videoSD_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<RelativeLayout>(R.id.video_rlt).visibility = View.INVISIBLE
                ipcCtrl.sendVideoSwitch(productId, deviceId, 1)
                isCheckHD = true
            }

        })
    }

    /**
     * Creates the view model and observes two streams. Device info updates refresh the privacy
     * state, and timer ticks feed the buffer watchdog.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel =  getViewModel(LiveViewModel::class.java)
        viewModel.deviceInfoData.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                updatePrivMode()
            }
        })
        // Watchdog for stalled video. If a tick comes more than 3000 ms after the last drawn
        // frame, the spinner is queued 1000 ms later. Example: last frame at 10000, tick at 13500,
        // a gap of 3500, so the spinner is queued. isBuffing makes sure only one spinner message
        // is queued per stall.
        viewModel.liveBuffTimerData.observe(this, object : Observer<Long> {
            override fun onChanged(t: Long) {
                // The tick value is compared with timeDecFrame, which is set from
                // System.currentTimeMillis in onDecFrame.
                if (isPlaying && t - timeDecFrame > 3000 && !isBuffing) {
                    isBuffing = true
                    handler.sendEmptyMessageDelayed(
                        SHOW_BUFFERING, 1000)
                }
            }
        })
        return viewModel
    }

    /**
     * Passes the video container's size and edges to the surface view. The 500 ms delay lets the
     * layout pass apply the new width and height before they are read.
     */
    private fun initgetViewW_H() {
        findViewById<RelativeLayout>(R.id.videoSuf_rl).postDelayed(object : Runnable {
            override fun run() {
                findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView)
                    .setFatherW_H(findViewById<RelativeLayout>(R.id.videoSuf_rl).width,findViewById<RelativeLayout>(R.id.videoSuf_rl).height)
                findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView)
                    .setFatherTopAndBottom(findViewById<RelativeLayout>(R.id.videoSuf_rl).top,findViewById<RelativeLayout>(R.id.videoSuf_rl).bottom)
                findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView)
                    .setFatherLeftAndRight(findViewById<RelativeLayout>(R.id.videoSuf_rl).left,findViewById<RelativeLayout>(R.id.videoSuf_rl).right)
            }
        }, 500)
    }

    /**
     * Builds five icon buttons for the sector menu. Slot 0 holds the toggle icon, which the
     * listener swaps on expand and collapse, and the other four slots hold direction icons.
     */
    private fun initCenterSectorMenuButton() {
        buttonDatas.clear()
        val icons = intArrayOf(
            R.drawable.ipc_direction,
            R.drawable.ipc_direction_right,
            R.drawable.ipc_direction_top,
            R.drawable.ipc_direction_left,
            R.drawable.ipc_direction_bottom
        )
        // The loop runs for i from 0 to 4 inclusive, which matches the five entries in icons.
        run {
            var i: Int = 0
            while (i <= 4) {
                val buttonData: ButtonData = ButtonData.buildIconButton(
                    this,
                    icons.get(i),
                    0f
                )
                buttonData.setBackgroundColorId(this, R.color.C8_color)
                buttonDatas.add(buttonData)
                i++
            }
        }

        findViewById<SectorMenuButton>(R.id.center_sector_menu).setButtonDatas(buttonDatas)
        setListener(findViewById<SectorMenuButton>(R.id.center_sector_menu))
    }

    /**
     * Menu button presses send their slot index straight to sendPtzCtrl as the direction code,
     * with 1 on press and 0 on release, and only while playing.
     */
    private fun setListener(sectorMenuButton: SectorMenuButton) {
        sectorMenuButton.setButtonEventListener(object : ButtonEventListener {
            override fun onButtonDownClicked(index: Int) {
                if (isPlaying) {
                    viewModel.sendPtzCtrl(productId, deviceId, index, 1)
                }
            }

            override fun onButtonUpClicked(index: Int) {
                if (isPlaying) {
                    viewModel.sendPtzCtrl(productId, deviceId, index, 0)
                }
            }

            // Expand and collapse change only the icon of slot 0. The size check guards the case
            // where the list is empty.
            override fun onExpand() {
                if (buttonDatas.size > 0) {
                    buttonDatas.get(0).setIcon(getDrawable(R.drawable.ipc_direction_close))
                }
            }

            override fun onCollapse() {
                if (buttonDatas.size > 0) {
                    buttonDatas.get(0).setIcon(getDrawable(R.drawable.ipc_direction))
                }
            }

        })
    }

    /**
     * Redoes the layout for the new orientation. 500 ms later PR_MODE_1 hides the curtain in
     * landscape when privacy is off.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeLayout(newConfig)
        // Delayed so the new window size is recorded in wmWidth and wmHeight before the handler
        // compares them.
        handler.sendEmptyMessageDelayed(PR_MODE_1, 500)
    }

    /**
     * newConfig is not read. The orientation is worked out again from the display size in
     * initVideoWindowLayout.
     */
    private fun changeLayout(newConfig: Configuration) {
        initVideoWindowLayout()
        initgetViewW_H()
    }

    /**
     * Chooses portrait or landscape from the display size, sizes the video box, shows or hides the
     * surrounding controls for that orientation and rebuilds the privacy dialog if it was open.
     */
    private fun initVideoWindowLayout() {
        val mWindowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wmHeight = mWindowManager.defaultDisplay.height
        wmWidth = mWindowManager.defaultDisplay.width

        if (wmHeight > wmWidth) {//竖屏
            findViewById<CurtainView>(R.id.livePrivEye_cv).visibility = View.VISIBLE
            // 视频宽高
            mAViewWidth = wmWidth
            // 16:9 box across the width. Example: a width of 1080 gives 1080 * 720 / 1280 = 607
            // after integer division.
            mAViewHeight = mAViewWidth * 720 / 1280

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            findViewById<LinearLayout>(R.id.crossScreen_rl).visibility = View.GONE
            //访客没权限
            var deviceHomeBeann = ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            // Users whose cached userAuth is "general" get no curtain rope, so they cannot start
            // the privacy drag.
            if (deviceHomeBeann != null && deviceHomeBeann.userAuth != null && deviceHomeBeann.userAuth == "general") {
                findViewById<RelativeLayout>(R.id.img_curtain_rope).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.img_curtain_rope).visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.Screen_rl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.center_sector_rlt).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.video_title_rt).visibility = View.VISIBLE

            findViewById<CurtainView>(R.id.livePrivEye_cv).setPortrait()

            // The dialog is closed and built again so it is laid out for the new orientation.
            // setPrivBuilder sets isHavePrvDialog back to true.
            if (isHavePrvDialog) {
                if (mDialog != null) {
                    mDialog!!.dismiss()
                }
                setPrivBuilder()
            }
            // The flag tells the surface view which orientation it is in: false in portrait, true
            // in landscape.
            findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).setInitView(false)
        } else {//横屏
            // 视频宽高
            mAViewHeight = wmHeight
            // Landscape uses the whole display and drops a talk long-press flag that is still set,
            // without stopping the microphone.
            mAViewWidth = wmWidth
            if (isLongPressMode) {
                isLongPressMode = false
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // The landscape control overlay is shown only when the cached privacy value is "0" and
            // playback is on.
            if (priv_mode == "0" && isPlaying) {
                findViewById<LinearLayout>(R.id.crossScreen_rl).visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.Screen_rl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.center_sector_rlt).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.video_title_rt).visibility = View.GONE
            findViewById<CurtainView>(R.id.livePrivEye_cv).setLandscape()
            findViewById<RelativeLayout>(R.id.img_curtain_rope).visibility = View.INVISIBLE
            if (isHavePrvDialog) {
                if (mDialog != null) {
                    mDialog!!.dismiss()
                }
                setPrivBuilder()
            }
            findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).setInitView(true)

        }

        // The container and the surface view get the same size, so frames drawn to dst fill the
        // visible box.
        val layoutParams =
            findViewById<RelativeLayout>(R.id.videoSuf_rl).layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = mAViewHeight
        layoutParams.width = mAViewWidth
        findViewById<RelativeLayout>(R.id.videoSuf_rl).layoutParams = layoutParams

        val layoutParamss =
            findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).layoutParams as RelativeLayout.LayoutParams
        layoutParamss.height = mAViewHeight
        layoutParamss.width = mAViewWidth
        findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).layoutParams = layoutParamss

    }

    /**
     * Starts or stops an MP4 recording. While the privacy flag isClosed is set, a tap can only
     * stop a recording that is running. Otherwise start and stop run inside synchronized(lock), so
     * the check of isStartRecord and its change happen together.
     */
    internal var record_oClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (isClosed) {
                if (isStartRecord) {
                    stopRecord()
                }
            } else {
                synchronized(lock) {
                    if (!isStartRecord) {
                        // Recording needs live, non-private, non-buffering video. If any condition
                        // fails, the tap is ignored.
                        if (!isPlaying || isPrivMode || isBuffing) {
                            return
                        }
                        // The file name is the prefix, the time from sDateFormat in the form
                        // yyyyMMdd_HHmmss, and .mp4. stopRecord rebuilds the same path from
                        // recordDate.
                        recordDate = sDateFormat.format(Date())
                        val sdPath: String = FCI.IPC_SYSTEM_ALBUM_PATH
                        val fileName: String = FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
                        val file = File(sdPath)
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        val recordPath = "$sdPath/$fileName"
                        NativeAgent.getInstance().onStartRecordMP4(deviceId, recordPath)
                        recordNum = 0
                        isStartRecord = true
                        // A media scan broadcast is sent for the new file at start and again at
                        // stop, when the file is kept.
                        val uri: Uri = Uri.fromFile(File(sdPath, fileName))
                        this@LiveActivity.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                uri
                            )
                        )
                        findViewById<ImageView>(R.id.record_iv).setImageResource(R.drawable.ipc_video_status02)
                        findViewById<ImageView>(R.id.recordCross_iv).setColorFilter(
                            getResources().getColor(R.color.C1_color)
                        )
                        // The first tick runs at once and then once a second. TimerTask runs off
                        // the main thread, so the work is posted with runOnUiThread.
                        timer = Timer(true)
                        timer!!.schedule(object : TimerTask() {
                            override fun run() {
                                runOnUiThread(object : Runnable {
                                    override fun run() {
                                        // Each tick also fades the REC mark from full to 0.3 alpha
                                        // over 1200 ms, which makes it pulse.
                                        val objectAnimator = ObjectAnimator.ofFloat(
                                            findViewById<ImageView>(R.id.live_REC_tv),
                                            "alpha",
                                            1.0f,
                                            0.3f
                                        )
                                        objectAnimator.duration = 1200
                                        objectAnimator.start()
                                        // The count pauses while video is buffering, so the shown
                                        // time follows the time with video rather than the time
                                        // since the tap.
                                        if (!isStartRecord || isBuffing) {
                                            return
                                        }
                                        val str: String = MyUtil.num2time(recordNum)
                                        findViewById<TextView>(R.id.live_rec_timing).text = str
                                        recordNum++
                                    }
                                })
                            }
                        }, 0, 1000)
                        findViewById<ImageView>(R.id.live_REC_tv).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.live_rec_rl).visibility = View.VISIBLE
                    } else {
                        stopRecord()
                    }
                }
            }
        }
    }

    /**
     * Resets the record icons, cancels the tick timer and tells the native layer to stop writing.
     * It then either deletes the file or announces it to the media scanner.
     */
    fun stopRecord() {
        findViewById<ImageView>(R.id.live_REC_tv).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.live_rec_rl).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.record_iv).setImageResource(R.drawable.ipc_video_status01)
        findViewById<ImageView>(R.id.recordCross_iv).setColorFilter(
            getResources().getColor(R.color.C9_color)
        )
        if (timer != null) {
            timer!!.cancel()
        }
        isStartRecord = false
        NativeAgent.getInstance().onStopRecordMP4(deviceId)
        val fileName: String = FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
        val recordPath: String = FCI.IPC_SYSTEM_ALBUM_PATH + "/" + fileName
        // Files with fewer than four counted seconds are deleted. Example: the first tick sets
        // recordNum to 1 at once, so a stop after about 2.5 s sees 3 and the file is deleted.
        if (recordDate != null && recordNum < 4) {
            FCI.deleteFile(File(recordPath))
        } else {
            val uri: Uri = Uri.fromFile(File(recordPath))
            this@LiveActivity.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri
                )
            )
        }
    }

    /**
     * Ends a running session: stops talk, mutes audio, finishes any recording, stops the player
     * and P2P live stream and stops the timer. isBuffing is set again so the next playback starts
     * in the buffering state.
     */
    override fun onStop() {
        super.onStop()
        isBuffing = true
        if (isPlaying) {
            isPlaying = false
            findViewById<ImageView>(R.id.videoPlay_iv).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = View.INVISIBLE
            // Talk has to be stopped here, because removing handler callbacks below does not close
            // a microphone that is already open.
            if (isMicTalking) {
                NativeAgent.getInstance().onStopMicAudio(deviceId)
                isMicTalking = false
            }
            if (audioIsClick) {
                NativeAgent.getInstance().onAudioMute(deviceId, true)
                audioIsClick = false
            }
            if (isStartRecord) {
                stopRecord()
            }
            // The native stop-record call is sent even when no recording was running.
            findViewById<RelativeLayout>(R.id.live_rec_rl).visibility = View.INVISIBLE
            NativeAgent.getInstance().onStopRecordMP4(deviceId)

            NativeAgent.getInstance().onStopPlayer(deviceId)
            NativeP2pSend.getInstance().P2PStopLive(deviceId)
            viewModel.onStopTimer()
        }
        findViewById<TextView>(R.id.videoMode_tv).visibility = View.INVISIBLE
        // Drops every pending handler message and runnable, including a queued talk start and
        // PR_MODE. onResume posts PR_MODE again.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Zero-length array used only as a lock object for the record listener.
     */
    private val lock = ByteArray(0)


    /**
     * Draws one decoded frame. It filters by device, clears the buffering state on the first frame
     * after a stall, resizes the bitmap and target rectangle when sizes change, then copies the
     * pixels and posts them to the surface canvas.
     */
    override fun onDecFrame(
        deviceID: String?,
        imageType: Int,
        videoWidth: Int,
        videoHeight: Int,
        timestamp: Long,
        size: Int,
        buffer: ByteArray?
    ) {
        // Frames from other devices, or frames that arrive after onStop, are dropped.
        if (deviceID != deviceId) {
            return
        }
        if (!isPlaying) {
            return
        }
        // A pending spinner is cancelled and the hide message is sent, once per stall, because
        // isBuffing is cleared here.
        if (isBuffing) {
            handler.removeMessages(SHOW_BUFFERING)
            handler.sendEmptyMessage(HIDE_BUFFERING)
            isBuffing = false
        }
        val byteBuffer = ByteBuffer.wrap(buffer)
        val m_height = findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).height
        val m_width = findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).width
        // The bitmap is RGB_565, two bytes per pixel. For a 1280x720 frame, copyPixelsFromBuffer
        // needs at least 1280 * 720 * 2 = 1843200 bytes in the buffer.
        if (bitmap == null || c_height != videoHeight || c_width != videoWidth) {
            bitmap = Bitmap.createBitmap(
                videoWidth,
                videoHeight,
                Bitmap.Config.RGB_565
            )
            c_height = videoHeight
            c_width = videoWidth
        }
        // dst follows the surface view's current size, so after a rotation frames are scaled into
        // the new box.
        if (dst == null || m_width != c_mWidth || m_height != c_mheight) {
            c_mheight = m_height
            c_mWidth = m_width
            dst = Rect(0, 0, c_mWidth, c_mheight)
        }
        if (bitmap != null) {
            // Recorded before the draw. The buffer watchdog compares its ticks against this time.
            timeDecFrame = System.currentTimeMillis()
            val canvas: Canvas? = findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).lockCanvas()
            if (canvas != null) {
                //通过ByteBuffer拷贝到bitmap
                byteBuffer.rewind()
                // copyPixelsFromBuffer reads from the buffer's position, which the rewind above
                // keeps at 0. The black fill clears the canvas, and drawBitmap then stretches the
                // frame into dst.
                bitmap!!.copyPixelsFromBuffer(byteBuffer)
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(bitmap!!, null, dst!!, null)
                findViewById<CustomLiveSurfaceView>(R.id.customSurfaceView).unlockCanvasAndPost(
                    canvas
                )
            }
        }
    }

    /**
     * ipcCtrl.releaseMedia is called only after the activity is finished.
     */
    override fun onDestroy() {
        super.onDestroy()
        ipcCtrl.releaseMedia()
    }

    /**
     * Back closes the screen directly with finish().
     */
    override fun onBackPressed() {
        finish()
    }


    /**
     * Builds the privacy confirmation dialog and stores it in mDialog so a rotation can dismiss
     * it. Privacy is not turned on until the OK button is pressed.
     */
    private fun setPrivBuilder(){
        isHavePrvDialog = true
        mDialog = DialogBuilder(this@LiveActivity)
            .setTitle(getString(R.string.SH_General_Reminder))
            .setMessage(getString(R.string.SH_IPC_PrivacyModeTip))
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SH_Global_Cancel,
                object :DialogInterface.OnClickListener{
                    // The Cancel button closes the curtain again, hides the hint and clears the
                    // dialog flag. Nothing is sent to the device.
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                        findViewById<CurtainView>(R.id.livePrivEye_cv).setClose()
                        findViewById<View>(R.id.hint_llt).visibility = View.GONE
                        isHavePrvDialog = false
                        findViewById<ImageView>(R.id.img_curtain_img)
                            .setImageResource(R.drawable.ic_new_pt180_eye)
                    }

                } )

            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setNegativeButton(R.string.SH_Global_OK, object : DialogInterface.OnClickListener{
                // The OK button turns privacy on. It clears pending handler work, sets both
                // privacy flags, sends mode 1, stops any recording, mutes audio, stops the
                // microphone, resets the talk icons and, if playing, stops the P2P session.
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    isHavePrvDialog = false
                    // Removing pending messages also cancels a queued talk start or spinner, so
                    // neither can fire after privacy is on.
                    handler.removeCallbacksAndMessages(null)
                    isClosed = true
                    // The flags are set locally right away. A later cache change to "1" still runs
                    // updatePrivMode's privacy branch, because priv_mode has not been updated yet.
                    ipcCtrl.sendSetPrivMode(productId, deviceId, 1)
                    isPrivMode = true
                    if (isStartRecord) {
                        stopRecord()
                    }
                    audioIsClick = false

                    findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_sound_status01)
                    findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.ipc_sound_status01)
                    findViewById<ImageView>(R.id.audioCross_iv).setColorFilter(getColor(R.color.C9_color))
                    NativeAgent.getInstance().onAudioMute(deviceId, true)
                    isLongPressMode = false
                    NativeAgent.getInstance().onStopMicAudio(deviceId)
                    findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.ipc_speaker_status01)
                    findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.ipc_speaker_status01)
                    findViewById<ImageView>(R.id.videotalk_loading).setVisibility(View.GONE)
                    findViewById<ImageView>(R.id.img_curtain_img).setImageResource(R.drawable.ic_new_pt180_eye_up)
                    if (isPlaying) {
                        NativeAgent.getInstance().P2PStop(deviceId)
                    }
                }

            })
                .create()
        if (mDialog != null) {
            mDialog!!.show()
        }
    }

    /**
     * Refreshes the hint text and the resolution label, then applies the cached privacy value.
     * Only a value different from the last one seen causes work. "0" clears privacy, "1" sets it
     * up, and any other value is only stored.
     */
    private fun updatePrivMode() {
        var str: String = getResources().getString(R.string.SH_IPC_PrivacyModeOn)
        // Formats the privacy string with an empty argument.
        str = String.format(str, "")
        findViewById<TextView>(R.id.hint_tv).setText(str)
        // The resolution label is redrawn only while playing, using the same "2" rule as
        // startPlay.
        val videoMode = ipcCtrl.mMemoryCache.get(deviceId + "v_m")
        if (isPlaying) {
            if (videoMode == "2") {
                findViewById<TextView>(R.id.videoMode_tv).setText(R.string.SmartHome_Home_IPC_HighHD)
                findViewById<TextView>(R.id.videoMode_tv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.videoMode_tv).setText(R.string.SmartHome_Home_IPC_LowHD)
                findViewById<TextView>(R.id.videoMode_tv).visibility = View.VISIBLE
            }
        }
        val priv_mode1 = ipcCtrl.mMemoryCache.get(deviceId + "priv_m")
        // Because priv_mode starts at "-1", the first call with "0" or "1" always applies. A null
        // cache value is stored but matches neither branch.
        if (priv_mode1 != priv_mode) {
            priv_mode = priv_mode1
                if (priv_mode == "0") {
                    isPrivMode = false
                    isClosed = false
                    findViewById<View>(R.id.hint_llt).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.hint_time_tv).visibility = View.GONE

                    if (!isPlaying) {
                        findViewById<ImageView>(R.id.videoPlay_iv).visibility = View.VISIBLE
                    }
                    // The curtain is animated closed only when the change did not come from the
                    // user's own drag. A drag sets isPrvModeNum to 1 first.
                    if (isPrvModeNum != 1) {
                        findViewById<CurtainView>(R.id.livePrivEye_cv).setClose()
                        findViewById<ImageView>(R.id.img_curtain_img)
                            .setImageResource(R.drawable.ic_new_pt180_eye)
                    }
                    // Reset so the next change coming from the device animates the curtain again.
                    isPrvModeNum = 0

                } else if (priv_mode == "1") {
                    if (isPrvModeNum != 1) {
                        findViewById<CurtainView>(R.id.livePrivEye_cv).setOpen()
                        findViewById<ImageView>(R.id.img_curtain_img)
                            .setImageResource(R.drawable.ic_new_pt180_eye_up)
                    }
                    isPrvModeNum = 0
                    isPrivMode = true
                    isClosed = true
                    findViewById<View>(R.id.hint_llt).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.videoPlay_iv).visibility = View.GONE

                    // The privacy start time is cached in seconds. It is shown only when there are
                    // at least ten digits: the value is multiplied by 1000 for Date and formatted
                    // in GMT+0.
                    val priv_start = ipcCtrl.mMemoryCache.get(deviceId + "priv_s")
                    if (priv_start != null && priv_start.length >= 10) {
                        val longPriv = priv_start.toLong()
                        val datePriv = Date(longPriv * 1000)
                        sdf.setTimeZone(tzone)
                        val strPriv = sdf.format(datePriv)
                        findViewById<TextView>(R.id.hint_time_tv).text = strPriv
                        findViewById<TextView>(R.id.hint_time_tv).visibility = View.VISIBLE
                    }

                    // While playing, privacy shuts down audio and talk in the same way as the OK
                    // button of the dialog.
                    if (isPlaying) {
                        audioIsClick = false
                        findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_sound_status01)
                        findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.ipc_sound_status01)
                        findViewById<ImageView>(R.id.audioCross_iv).setColorFilter(getColor(R.color.C9_color))
                        NativeAgent.getInstance().onAudioMute(deviceId, true)
                        isLongPressMode = false
                        NativeAgent.getInstance().onStopMicAudio(deviceId)
                        findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.ipc_speaker_status01)
                        findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.ipc_speaker_status01)
                        findViewById<ImageView>(R.id.videotalk_loading).visibility = View.GONE
                    }
                    // A running recording is stopped whenever privacy is switched on.
                    if (isStartRecord) {
                        stopRecord()
                    }
                }
        }
    }

    /**
     * Both callbacks are part of the interfaces and do nothing here. Buffering is tracked from
     * frame times instead.
     */
    override fun onVideoBuffing(deviceID: String?, buffing: Boolean) {
    }

    override fun onDeviceStatus(deviceID: String?, status: Int) {
    }


    /**
     * Device info messages are passed to the view model only while the device was online at the
     * last onResume and the ID matches this screen's device.
     */
    override fun onDeviceInfo(deviceID: String?, msg: String?) {
        if (online != "1") {
            return
        }
        if (deviceID == deviceId) {
            viewModel.onUpdateDeviceInfo(deviceId,msg)
        }
    }

    /**
     * Formats used for recording file names and for the privacy start time.
     */
    private val sDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    private var timeDecFrame: Long = 0
    private val sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
    /**
     * The privacy start time is always shown in GMT+0, whatever the phone's time zone is.
     */
    private val tzone: TimeZone = TimeZone.getTimeZone("GMT+0")
    private val lockShoot = ByteArray(100)
    /**
     * True while the microphone stream is open. onStop checks it to close the stream.
     */
    private var isMicTalking = false

    /**
     * Push-to-talk. Pressing schedules two_way_speaker after 800 ms, and releasing before then
     * cancels it. Releasing after it has run closes the microphone and unmutes device audio. Every
     * event is consumed.
     */
    private val mic_onTouchListener: View.OnTouchListener = object : View.OnTouchListener{
        override fun onTouch(v: View?, motionEvent: MotionEvent): Boolean {
            // Without the storage and microphone permissions, the touch is consumed and the
            // permissions are requested again.
            if (!isMicPermission()) {
                return true
            }
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                if (isPlaying && !isPrivMode) {
                    handler.postDelayed(two_way_speaker, 800)
                }
            } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                // The long-press teardown runs only while playing and not private. The icon reset
                // below runs on every release.
                if (isPlaying && !isPrivMode) {
                    handler.removeCallbacks(two_way_speaker)
                    // Only a press that reached two_way_speaker sets isLongPressMode. A short tap
                    // changes no audio state.
                    if (isLongPressMode) {
                        isLongPressMode = false
                        audioIsClick = true
                        isMicTalking = false
                        findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_sound_status02)
                        findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.ipc_sound_status02)
                        NativeAgent.getInstance().onStopMicAudio(deviceId)
                        NativeAgent.getInstance()
                            .onAudioMute(deviceId, false)
                    }
                }
                // The talk icons and loading spinner are always reset on release, so a press that
                // ends during privacy still clears them.
                findViewById<ImageView>(R.id.videotalk_loading).visibility = View.GONE
                findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.ipc_speaker_status01)
                findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.ipc_speaker_status01)
            }
            // Returning true keeps the touch sequence on this view, so later UP and CANCEL events
            // come back here.
            return true
        }

    }
    /**
     * Runs when the talk press has lasted 800 ms. It mutes device audio, so the speaker does not
     * feed back into the microphone, then opens the microphone and shows the talking icons.
     */
    private val two_way_speaker = object :Runnable{
        override fun run() {
            isLongPressMode = true
            audioIsClick = true
            isMicTalking = true
            findViewById<ImageView>(R.id.videotalk_loading).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_sound_status01)
            findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.ipc_sound_status01)
            findViewById<ImageView>(R.id.audioCross_iv).setColorFilter(getColor(R.color.C9_color))
            findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.ipc_speaker_status02)
            findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.ipc_speaker_status02)
            NativeAgent.getInstance().onAudioMute(deviceId, true)
            NativeAgent.getInstance().onStartMicAudio(deviceId)

        }
    }

    /**
     * Code 0 for the spinner message. It is compared in the handler's when together with the other
     * codes.
     */
    private var SHOW_BUFFERING = 0

    /**
     * Created during construction on the main thread, so its messages update views on that thread.
     * Returning false lets the handler's own handleMessage run after this callback.
     */
    private val handler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // Queued by the buffer watchdog and cancelled by onDecFrame if a frame arrives
                // first.
                SHOW_BUFFERING -> {
                    findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = View.VISIBLE
                }
                // Also removes the play_black cover once real video has been drawn.
                HIDE_BUFFERING -> {
                    findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility =
                        View.INVISIBLE
                    findViewById<View>(R.id.play_black).visibility = View.GONE
                }
                // START_PLAYER starts playback when received. Nothing in this activity posts it.
                START_PLAYER -> startPlay()
                // Sets the curtain to match isPrivMode with setOpen2 or setClose2, and sets the
                // hint and eye icon to match.
                PR_MODE -> {
                    findViewById<CurtainView>(R.id.livePrivEye_cv).visibility = View.VISIBLE
                    if (isPrivMode) {
                        findViewById<CurtainView>(R.id.livePrivEye_cv).setOpen2()
                        findViewById<View>(R.id.hint_llt).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img_curtain_img)
                            .setImageResource(R.drawable.ic_new_pt180_eye_up)
                    } else {
                        findViewById<CurtainView>(R.id.livePrivEye_cv).setClose2()
                        findViewById<View>(R.id.hint_llt).visibility = View.GONE
                        findViewById<ImageView>(R.id.img_curtain_img)
                            .setImageResource(R.drawable.ic_new_pt180_eye)
                    }
                }
                // In landscape with privacy off, the curtain is hidden. The check uses the display
                // size stored by the last layout pass.
                PR_MODE_1 -> if (!isPrivMode && wmHeight < wmWidth) {
                    findViewById<CurtainView>(R.id.livePrivEye_cv).visibility = View.GONE
                }
            }
            return false
        }
    })

    /**
     * Checks storage and microphone permissions and requests each one that is missing. It returns
     * true only when both are already granted, so the first talk press after a request is ignored.
     */
    private fun isMicPermission(): Boolean {
        var ret = true
        if (!PermissionUtils.isPermissionSDOpen(this)) {
            ret = false
            //申请SD卡读写权限
            PermissionUtils.onRequestSdPermissions(this)
        }

        //检查麦克风权限
        if (!PermissionUtils.isPermissionOpen(
                this,
                Manifest.permission.RECORD_AUDIO
            )
        ) {
            ret = false
            //申请麦克风权限
            PermissionUtils.onRequestPermissions(this, Manifest.permission.RECORD_AUDIO)
        }
        return ret
    }
    /**
     * Speaker toggle. It is ignored during privacy, before playback or while buffering. Otherwise
     * it switches the icons and the native mute to the opposite of audioIsClick, then flips the
     * flag.
     */
    internal var audio_oClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (isPrivMode) {
                return
            }
            if (!isPlaying || isPrivMode || isBuffing) {
                return
            }
            if (audioIsClick) {
                findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_sound_status01)
                findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.ipc_sound_status01)
                findViewById<ImageView>(R.id.audioCross_iv).setColorFilter(getResources().getColor(R.color.C9_color))
                NativeAgent.getInstance().onAudioMute(deviceId, true)
            } else {
                findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.ipc_sound_status02)
                findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.ipc_sound_status02)
                NativeAgent.getInstance().onAudioMute(deviceId, false)
            }
            audioIsClick = !audioIsClick
        }
    }

    /**
     * Saves the last drawn frame bitmap and flashes an overlay from 0.3 to 0 alpha over 300 ms. It
     * is refused unless live, non-private video is showing.
     */
    internal var snapshot_oClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!isPlaying || isClosed || isPrivMode || isBuffing) {
                return
            }

            ipcCtrl.saveSnapDir(this@LiveActivity, bitmap)
            val objectAnimator2 = ObjectAnimator.ofFloat(
                findViewById<View>(R.id.videoClickback_v),
                "alpha",
                0.3f,
                0.0f
            )
            objectAnimator2.duration = 300
            objectAnimator2.start()
            ipcCtrl.Capture()
        }
    }

    /**
     * Shown from onCreate when the cached SD flag is "1". Cancel only closes the dialog; OK opens
     * the settings screen with fresh extras.
     */
    private fun setSDBuilder() {
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_General_Reminder))
            .setMessage(getString(R.string.SH_IPC_SDCardNotEmpty))
            .setPositiveButton(R.string.SH_General_Cancel, object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }

            })

            .setNegativeButton(R.string.SH_Global_OK, object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    val set = Intent(this@LiveActivity, SetActivity::class.java)
                    val b = Bundle()
                    b.putString("deviceId", deviceId)
                    b.putString("productId", productId)
                    // This extra is set only on this path, so SetActivity receives it only from
                    // this dialog.
                    b.putBoolean("isSdCardDirty", true)
                    set.putExtras(b)
                    startActivity(set)
                }

            })
            .create()
            .show()
    }

}
