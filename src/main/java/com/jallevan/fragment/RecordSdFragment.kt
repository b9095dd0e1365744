/*
 * Plays back one device's SD-card recordings. A calendar marks the days that have recordings, and
 * a tune wheel shows the recording segments of the chosen day. Play, snapshot and local MP4
 * recording controls drive the native player. Replies from the device arrive through the native
 * callbacks, are passed to SDVideoViewModel, and come back through LiveData observers that update
 * the calendar, the segment list and the wheel. Picking a day stops playback and requests that
 * day's time ranges, and dragging the wheel schedules a delayed seek that snaps to the start of a
 * segment. Click handlers, native callbacks and the handler all share the play, pause, record and
 * position fields, and stopPlayerView resets them.
 */
package com.jallevan.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.base.callBack.P2pCallBack
import com.base.callBack.P2pPlayBackCallBack
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.MyUtil
import com.base.utils.ToastUtil
import com.zallano.Calendar
import com.zallano.CalendarView.OnCalendarInterceptListener
import com.zallano.CalendarView.OnCalendarSelectListener
import com.zallano.CalendarView.OnMonthChangeListener
import com.zallano.CalendarView.OnWeekChangeListener
import com.zallano.CalendarView.OnYearChangeListener
import com.jallevan.fragment.viewmodel.SDVideoViewModel
import com.jallevan.ipcCtrl
import com.jallevan.mode.SdDay
import com.jallevan.mode.SdTime
import com.jallevan.myview.tunewheel.TuneWheel.OnValueChangeListener
import com.jallevan.myview.tunewheel.TuneWheel.OnValueFinishChangeListener
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment

import kotlinx.android.synthetic.main.frag_record_sd.*

import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Implements the calendar listeners and the native playback, decoded-frame and P2P callbacks
 * itself, so it registers this instance with the calendar and NativeCallBackMsg instead of using
 * separate listener objects.
 */
class RecordSdFragment : MvvmBaseFragment(),
    OnCalendarInterceptListener,
    OnCalendarSelectListener,
    OnYearChangeListener,
    OnWeekChangeListener,
    OnMonthChangeListener,
    P2pPlayBackCallBack,
    PlayDecFrame, P2pCallBack {


    private val LOG = LogCtrl.getLog()

    /**
     * The arguments are read lazily from the bundle that newInstance fills. If the CID key is
     * missing, getInt yields 0, and missing string arguments yield null.
     */
    private val cid: Int? by lazy { arguments?.getInt(CID) }
    private val productId: String? by lazy { arguments?.getString("productId") }
    internal val deviceId: String? by lazy { arguments?.getString("deviceId") }
    private val alias: String? by lazy { arguments?.getString("alias") }//摄像头别名
    /**
     * Holds the days that have recordings and is replaced by the view model's day list.
     * onCalendarIntercept and p2pConnect read it.
     */
    private var data: ArrayList<SdDay?> = ArrayList()
    /**
     * These are message codes for handler, whose callback acts only on SEEK_TIME and PLAYBACK_PTS.
     */
    private var SHOW_BUFFERING = 0
    private val HIDE_BUFFERING = 1
    private val SEEK_TIME = 2
    private val SHOW_PTS = 3
    private val PLAYBACK_PTS = 4
    /**
     * A value of "1" means the cached flag reports SD recording support. It is read once, in
     * onViewCreated.
     */
    private var sdFlags: String? = null
    private var count = 0
    /**
     * The current wheel position. onSeekSetData counts each step as 60 time units when it turns
     * the position into seektime, and each PTS advance adds one step.
     */
    private var position = 0
    private var date: String? = null
    /**
     * The wheel position of the selected day's first segment, clamped at 0.
     */
    private var startPosition = 0
    private var c_width = -1
    private var c_height = -1
    private var wmHeight = 0
    private var wmWidth = 0
    internal var timer: Timer? = null
    private var mAViewHeight = 0
    private var mAViewWidth = 0
    internal var isPlaying = false //判断录像是否播放中
    internal var isStartRecord = false//判断是否开始录像
    private var isPausePlayback = false//是否暂停
    /**
     * Day changes and stops reset this to 0. The play handler starts from it only when it is above
     * the threshold checked there.
     */
    private var seektime = 0//跳转时间点/秒
    private var timeDecFrame: Long = 0
    private var isBuffing = true
    private var isSeekMax = false//是否处于最后一段时间片段
    private var isSeeking = false
    /**
     * Counts the one-second timer ticks of the current local recording. When the count is below 4,
     * the file is deleted on stop.
     */
    internal var recordNum = 0
    internal var recordDate: String? = null
    internal val sDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    /**
     * Guards the start/stop toggle in record_oClickListener. stopRecord does not take this lock.
     */
    internal val lock = ByteArray(0)//同步锁
    private var bitmap: Bitmap? = null
    private var dst: Rect? = null
    private var mHolder: SurfaceHolder? = null

    private lateinit var wm: WindowManager

    private var isTouch = false
    private lateinit var viewModel: SDVideoViewModel
    /**
     * The selected day's segments, treated as ordered by time: index 0 gives the start, and the
     * last entry gives the end time.
     */
    private var sdTimeList: List<SdTime> = ArrayList()

    /**
     * The stream timestamp at the last wheel advance. onSetSeekBarPostion measures PTS gaps from
     * it, and onSeekSetData and stopPlayerView reset it.
     */
    var mTimestamp: Long = 0
        set(timestamp) {
            field = timestamp
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ipcCtrl.initSnapSound(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_record_sd, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // initView calls into viewModel, which is lateinit and set in initViewModel, so
        // initViewModel must have run before this point.
        initView()
        // Registers this fragment to receive playback, decoded-frame and P2P events. onSelected
        // and the play handler register it again later.
        NativeCallBackMsg.getInstance().setP2pPlayBackCallBack(this)
        NativeCallBackMsg.getInstance().setPlayDecFrame(this)
        NativeCallBackMsg.getInstance().setP2pCallBack(this)
        // Hands the surface to the native agent for this device so that decoded video renders into
        // it.
        NativeAgent.getInstance().setWlGLSurfaceView(deviceId, CustomSurfaceView)

        //判断是否支持SD录像，不支持则不显示下边栏，有sd卡则向设备端获取有无录像合集
        sdFlags = ipcCtrl.mMemoryCache.get("$deviceId" + "sd_s")

        // The day list is requested only when SD support is flagged. Otherwise the controls are
        // hidden and a no-SD-card hint is shown.
        if (sdFlags == "1") {//支持SD卡录像功能
            NativeP2pSend.getInstance().P2PGetPlaybackDay(deviceId)
            sdRecord_llt.visibility = View.VISIBLE
            sdRecord_iv.visibility = View.GONE
            sdRecord_tv.visibility = View.GONE
        } else {
            //不支持sd录像功能则隐藏此布局
            sdRecord_llt.visibility = View.INVISIBLE
            sdRecord_iv.visibility = View.VISIBLE
            sdRecord_tv.visibility = View.VISIBLE
            sdRecord_tv.setText(R.string.SmartHome_Home_IPC_History_NoSDCard)
        }
        // This check runs after the SD branch, so an offline device overrides either state with
        // the offline hint.
        val Online = ipcCtrl.mMemoryCache.get("$deviceId" + "online")
        if (Online != Config.DEVICE_STATE.ONLINE) {
            sdRecord_llt.visibility = View.INVISIBLE
            sdRecord_iv.visibility = View.VISIBLE
            sdRecord_tv.visibility = View.VISIBLE
            sdRecord_tv.setText(R.string.SH_General_Offline)
        }
        initVideoWindowLayout()

    }


    /**
     * Sizes the playback container and the surface to the screen. In portrait the height follows a
     * 1280:720 ratio of the width, so a 1080-pixel width gives 1080*720/1280 = 607 after integer
     * division. In landscape both dimensions take the full screen size.
     */
    private fun initVideoWindowLayout() {
        //获取屏幕高度
        val manager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wmHeight = manager.defaultDisplay.height
        wmWidth = manager.defaultDisplay.width
        if (wmHeight > wmWidth) {
            mAViewHeight = wmWidth * 720 / 1280
            mAViewWidth = wmWidth
        } else {
            mAViewHeight = wmHeight
            mAViewWidth = wmWidth
        }
        val rltLayoutParams = playback_rlt.layoutParams as LinearLayout.LayoutParams
        rltLayoutParams.height = mAViewHeight
        rltLayoutParams.width = mAViewWidth
        playback_rlt.layoutParams = rltLayoutParams
        val playBackSurfaceLayoutParams =
            CustomSurfaceView.layoutParams as RelativeLayout.LayoutParams
        playBackSurfaceLayoutParams.height = mAViewHeight
        playBackSurfaceLayoutParams.width = mAViewWidth
        CustomSurfaceView.layoutParams = playBackSurfaceLayoutParams
    }

    // 标记有录像的日期
    private fun initText(data: ArrayList<SdDay?>) {
        // Keys each marked day by its Calendar toString and skips null entries. The map is pushed
        // to the view after every insertion, so the final call carries all the days. An empty list
        // pushes an empty map.
        val map = HashMap<String?, Calendar?>()
        if (data.size > 0) {
            for (x in data.indices) {
                if (data[x] != null) {
                    map[getSchemeCalendar(
                        data[x]!!.year,
                        data[x]!!.mouth,
                        data[x]!!.day,
                        resources.getColor(R.color.C1_color),
                        "100"
                    ).toString()] = getSchemeCalendar(
                        data[x]!!.year,
                        data[x]!!.mouth,
                        data[x]!!.day,
                        resources.getColor(R.color.C1_color),
                        "100"
                    )
                    calendarView.setSchemeDate(map)
                }
            }

        } else {
            calendarView.setSchemeDate(map)
        }
    }

    /**
     * Builds a Calendar for one day with the given scheme colour and text, plus two added scheme
     * entries, for use as a marked date.
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String?
    ): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        calendar.addScheme(Calendar.Scheme())
        calendar.addScheme(resources.getColor(R.color.C1_color), "100")
        return calendar
    }

    /**
     * Leaving this page tears playback down the same way onStop does.
     */
    fun onUnSelected() {
        stopPlayerView()
    }

    /**
     * Registers again as the P2P callback, clears the seek point and moves the wheel to the first
     * segment's start (clamped at 0). Playback is not started.
     */
    fun onSelected() {
        NativeCallBackMsg.getInstance().setP2pCallBack(this)
        seektime = 0
        if (sdTimeList.size > 0) {
            position = sdTimeList[0].startPosition
            if (position < 0) {
                position = 0
            }
            startPosition = position
            cTuneWheelTime.setPosition(position)
        }
    }


    // 初始化
    fun initView() {
        cTuneWheelTime.setValueChangeListener(onValueChangeListener)
        cTuneWheelTime.setValueFinishChangeListener(onValueFinishChangeListener)

        // Pushes the current segment list, which may be empty, so the wheel gets an initial
        // segment view.
        viewModel.onAnalyTimeViewData(sdTimeList)
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnYearChangeListener(this as OnYearChangeListener)
        calendarView.setOnWeekChangeListener(this as OnWeekChangeListener)
        calendarView.setOnMonthChangeListener(this as OnMonthChangeListener)
        calendarView.setOnCalendarInterceptListener(this)
        recordCalendar_tv.text =
            calendarView.curMonth.toString() + "/" + calendarView.curYear
        // The centre overlay and the bottom-bar button share a single play/pause toggle.
        Play_iv.setOnClickListener(play_oClickListener)
        playBackPlay_iv.setOnClickListener(play_oClickListener)
        playBackRecord_iv.setOnClickListener(record_oClickListener)
        playBackCamera_iv.setOnClickListener(snapshot_oClickListener)

    }

    override fun onMonthChange(year: Int, month: Int) {
        recordCalendar_tv.text = "$month/$year"
    }

    /**
     * Acts only on user clicks. The day is packed as year*10000 + month*100 + day, so month 3, day
     * 9 adds 309, and this value is sent as the time-range request. The answer returns through
     * onSdTime and the view model.
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        if (isClick) {
            val year = calendar!!.year
            val month = calendar.month
            val day = calendar.day
            recordCalendar_tv.text = month.toString() + "/" + year.toString()
            val num3 = year * 10000 + month * 100 + day
            (sdTimeList as MutableList<SdTime>).clear()
            NativeAgent.getInstance().onStopPlayer(deviceId)
            NativeP2pSend.getInstance().P2PStopLive(deviceId)
            position = 0
            cTuneWheelTime.setPosition(position)
            isPausePlayback = false
            seektime = 0
            // The icons are chosen from the old isPlaying value. stopPlayerView then sets the idle
            // icons and clears isPlaying.
            if (isPlaying) {
                Play_iv.visibility = View.GONE
                Play_iv_word.visibility = View.GONE
                playBackPlay_iv.setImageResource(R.drawable.ipc_video_stop)
            } else {
                Play_iv.visibility = View.VISIBLE
                Play_iv_word.visibility = View.VISIBLE
                playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
            }

            NativeP2pSend.getInstance().P2PGetPlaybackTimeRange(deviceId, num3)
            stopPlayerView()
        }
    }

    /**
     * Returns false only for days found in data and true for every other day. Each SdDay's year,
     * month and day are copied into a Calendar and compared by equality, and a null entry in data
     * would throw here.
     */
    override fun onCalendarIntercept(calendar: Calendar): Boolean {
        val calendar1 = Calendar()
        calendar1.year = calendarView.curYear
        calendar1.month = calendarView.curMonth
        calendar1.day = calendarView.curDay
        val c = calendar.day
        var flag = true
        for (x in 0 until data.size) {
            val calendar2 = Calendar()
            calendar2.year = data[x]!!.year
            calendar2.month = data[x]!!.mouth
            calendar2.day = data[x]!!.day
            if (calendar == calendar2) {
                flag = false
                break
            }
        }
        return flag
    }

    //截图
    internal var snapshot_oClickListener = OnClickListener {
        if (!isPlaying) {
            return@OnClickListener
        }
        NativeAgent.getInstance().onSnapshot(deviceId)
        val animator =
            ObjectAnimator.ofFloat(videoClickback_v, "alpha", 0.3f, 0f)
        animator.duration = 300

        animator.start()
        ipcCtrl.Capture()
    }

    /**
     * Does nothing until at least one segment is loaded. Starting either resumes a paused stream
     * or opens a new playback request. Stopping pauses the stream, mutes audio, ends any local
     * recording and stops the view model timer.
     */
    var play_oClickListener = OnClickListener {
        if (sdTimeList.size < 1) {
            return@OnClickListener
        }
        if (!isPlaying) {
            isPlaying = true
            Play_iv.visibility = View.GONE
            Play_iv_word.visibility = View.GONE
            playBackPlay_iv.setImageResource(R.drawable.ipc_video_stop)
            sdBuffing_pBar.visibility = View.VISIBLE
            viewModel.onStartTimer()

            if (isPausePlayback) {//如果录像临时暂停，需要走这里重新开启
                NativeP2pSend.getInstance().P2PResumePlayback(deviceId)
                NativeAgent.getInstance().onAudioMute(deviceId, false)
                sdBuffing_pBar.visibility = View.GONE
            } else {//首次点击直接播放
                val time = sdTimeList[0].time //开始播放时间
                val numEndTime = sdTimeList[sdTimeList.size - 1].time//结束播放时间
                // A drag that set seektime above this threshold starts playback from that point;
                // otherwise playback starts at the first segment's time. Both requests end at the
                // last segment's time plus 59.
                if (seektime > 1000000) {
                    NativeAgent.getInstance().onStartPlayerImage(deviceId)
                    NativeAgent.getInstance().onAudioMute(deviceId, false)
                    NativeP2pSend.getInstance()
                        .P2PStartPlayback(deviceId, seektime, numEndTime + 59)//前端开启录像请求
                } else {
                    NativeCallBackMsg.getInstance().setPlayDecFrame(this)
                    NativeAgent.getInstance().onStartPlayerImage(deviceId)
                    NativeAgent.getInstance().onAudioMute(deviceId, false)
                    NativeP2pSend.getInstance().P2PStartPlayback(
                        deviceId, time,
                        numEndTime + 59
                    )
                }
            }
        } else {//如果录像中点击暂停
            isPlaying = false
            Play_iv.visibility = View.VISIBLE
            Play_iv_word.visibility = View.VISIBLE
            handler.removeCallbacksAndMessages(SHOW_BUFFERING)
            handler.removeCallbacksAndMessages(HIDE_BUFFERING)
            playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
            sdBuffing_pBar.visibility = View.GONE
            if (isStartRecord) {
                stopRecord()
            }
            // Marks the stream as paused, so the next play press resumes instead of restarting and
            // stopPlayerView still sends the native stop.
            isPausePlayback = true
            NativeP2pSend.getInstance().P2PPausePlayback(deviceId)
            NativeAgent.getInstance().onAudioMute(deviceId, true)
            //暂停播放时，需要重置设置时间相关的参数数据
            viewModel.onStopTimer()
        }
    }


    /*
    开启、关闭录像
    * */
    internal var record_oClickListener = OnClickListener {
        if (!isPlaying) {
            return@OnClickListener
        }
        synchronized(lock) {
            if (!isStartRecord) {//未开启录像
                // The yyyyMMdd_HHmmss timestamp names the file and is kept so that stopping can
                // rebuild the same path.
                recordDate = sDateFormat.format(Date())

                val recordPath = FCI.IPC_SYSTEM_ALBUM_PATH
                val pathGo = FCI.IPC_VIDEO_FILE_NAME.toString() + recordDate + ".mp4"
                recordNum = 0
                val file = File(recordPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val filePath = "$recordPath/$pathGo"
                NativeAgent.getInstance().onStartRecordMP4(deviceId, filePath)
                isStartRecord = true
                playBackRecord_iv.setImageResource(R.drawable.ipc_video_status02)
                // A daemon timer fires at once and then every second. Each tick runs on the UI
                // thread, pulses the REC label and, while recording, shows recordNum and then
                // increments it, so the first time shown is for 0.
                timer = Timer(true)
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        activity?.runOnUiThread {
                            val animator =
                                ObjectAnimator.ofFloat(
                                    live_REC_tv,
                                    "alpha",
                                    1.0f,
                                    0.3f
                                )
                            animator.duration = 1200
                            animator.start()
                            if (isStartRecord) {
                                val time = MyUtil.num2time(recordNum)
                                live_rec_timing.text = time
                                recordNum++
                            }
                        }
                    }
                }, 0, 1000)
                live_REC_tv.visibility = View.VISIBLE
                playBaceRec_rl.visibility = View.VISIBLE
            } else {//已开启录像
                live_REC_tv.visibility = View.GONE
                playBaceRec_rl.visibility = View.GONE
                playBackRecord_iv.setImageResource(R.drawable.ipc_video_status01)
                if (timer != null) {
                    timer!!.cancel()
                }
                isStartRecord = false
                NativeAgent.getInstance().onStopRecordMP4(deviceId)
                val pathGo = FCI.IPC_VIDEO_FILE_NAME.toString() + recordDate + ".mp4"
                val recordPath = FCI.IPC_SYSTEM_ALBUM_PATH + "/" + pathGo
                // Because the first tick fires at 0, the count reaches 4 about three seconds after
                // the start. Kept files are announced to the media scanner.
                if (recordDate != null && recordNum < 4) {//录像时长小于3秒，则剔除录像
                    val file = File(recordPath)
                    FCI.deleteFile(file)
                } else {
                    val uri = Uri.fromFile(File(recordPath))
                    activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                }
            }
        }
    }


    /**
     * Runs when a drag ends. The expression returns the value itself; for example, 125 gives 2*60
     * + 5 = 125. Any pending seek is dropped and a new one is posted after 2000 ms, so only the
     * last drag within two seconds reaches onSeekSetData.
     */
    var onValueFinishChangeListener =
        OnValueFinishChangeListener { value ->
            isTouch = false
            val iPer = value.toInt()
            position = iPer / 60 * 60 + iPer % 60
            handler.removeMessages(SEEK_TIME)
            handler.sendEmptyMessageDelayed(SEEK_TIME, 2000)
        }
    /**
     * Formats the wheel value as mm:ss, so 125 becomes "02:05", and minutes above 99 print with
     * more digits. A running local recording is stopped first when the touch flag is set.
     */
    var onValueChangeListener = OnValueChangeListener { value ->
        if (isStartRecord && isTouch) {
            stopRecord()
            isTouch = false
        }
        val iPer = value.toInt()
        val m = iPer / 60
        val s = iPer % 60
        var time = ""
        time = time + if (m < 10) "0$m" else "$m"
        time += ":" + if (s < 10) "0$s" else "$s"
        playbackTime_tv.text = time
    }


    /**
     * Uses the looper of the thread that creates the fragment. Native callbacks post here, so
     * wheel moves and seeks run on that thread. Returning false lets Handler's own handleMessage
     * run as well.
     */
    private val handler = Handler { msg ->
        when (msg.what) {
            SEEK_TIME -> {//拖动播放
                onSeekSetData()
                isSeeking = true
            }
            PLAYBACK_PTS -> {
                cTuneWheelTime.setPosition(position)
            }
        }
        false
    }


    override fun onSeek(status: Int) {
        handler.sendEmptyMessageDelayed(SHOW_PTS, 0)
    }

    /**
     * Applies a new segment list: it clears the drag seek point, shows idle play controls unless
     * playback is running, and moves the wheel to the first segment's start (clamped at 0). An
     * empty list resets both positions to 0.
     */
    private fun onSdTimes(sdTimeList: List<SdTime>) {
        count = sdTimeList.size
        seektime = 0
        if (sdTimeList.size > 0) {
            position = sdTimeList[0].startPosition
            if (isPlaying) {
                val time = sdTimeList[0].time //开始播放时间
                val numEndTime = sdTimeList[sdTimeList.size - 1].time
            } else {

                Play_iv.visibility = View.VISIBLE
                Play_iv_word.visibility = View.VISIBLE
                sdBuffing_pBar.visibility = View.GONE
                playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
            }

            position = sdTimeList[0].startPosition
            if (position < 0) {
                position = 0
            }
            startPosition = position
            cTuneWheelTime.setPosition(position)
        } else {
            position = 0
            startPosition = 0
            Play_iv.visibility = View.VISIBLE
            Play_iv_word.visibility = View.VISIBLE
            playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
            sdBuffing_pBar.visibility = View.GONE
        }
    }

    override fun onSdTime(day: Int, count: Int, time: IntArray, state: IntArray) {
        // Raw segment arrays from the device go to the view model. The parsed list comes back
        // through the observer in initViewModel.
        viewModel.onAnalySdTimeData(day, count, time, state)

    }

    override fun onSdPlayBackDays(
        beginDate: String,
        beginTime: Int,
        endDate: Int,
        endTime: Int
    ) {
        // The day range goes to the view model, and the resulting day list comes back through the
        // observer that marks the calendar.
        viewModel.onSdPlayBackDays(beginDate, beginTime, endDate, endTime)
    }

    /**
     * PTS ticks move the wheel only while playback is running; during a pause or stop they are
     * ignored.
     */
    override fun onVideoPTS(deviceID: String?, ptstimeStamp: Long) {
        if (isPlaying) {
            onSetSeekBarPostion(ptstimeStamp)
        }
    }

    override fun onVideoBuffing(deviceID: String?, Buffing: Boolean) {
        viewModel.setVideoBuffing(deviceID, Buffing)
    }


    override fun onDecFrame(
        deviceID: String?,
        format: Int,
        width: Int,
        height: Int,
        timestamp: Long,
        userId: Int,
        data: ByteArray?
    ) {
        // Handles only format 3 frames during playback, treating their pixels as RGB_565. The data
        // must hold at least width*height*2 bytes, or copyPixelsFromBuffer throws. Saving and the
        // toast run on the UI thread and read the bitmap field set here.
        if (format == 3 && isPlaying) {
            val buffer = ByteBuffer.wrap(data)
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            buffer.rewind()
            bitmap?.copyPixelsFromBuffer(buffer)
            activity?.runOnUiThread {
                ipcCtrl.saveSnapDir(activity!!, bitmap)
                ToastUtil.showToastTop(
                    activity!!,
                    R.string.SH_General_IPC_SavetoAlbum,
                    FCI.dip2px(activity!!, 270f)
                )
            }
        }
    }


    /**
     * Moves the wheel one step each time the stream timestamp is at least 60 s past mTimestamp,
     * and first takes mTimestamp from the stamp while it is below the fixed threshold. Smaller
     * gaps leave mTimestamp alone, so they add up: with one stamp per second, the 60th gives
     * 60000/1000 = 60 and advances. Gaps of 121 to 1439 s forward or backward also advance one
     * step and reset the base. The wheel update goes through PLAYBACK_PTS to the handler's thread.
     */
    private fun onSetSeekBarPostion(ptstimestamp: Long) {

        if (mTimestamp < 1000359603700L) {
            mTimestamp = ptstimestamp
        }
        if ((ptstimestamp - mTimestamp) / 1000 <= 120 && (ptstimestamp - mTimestamp) / 1000 >= 60) {
            position++
            handler.sendEmptyMessage(PLAYBACK_PTS)
            mTimestamp = ptstimestamp
        } else if ((ptstimestamp - mTimestamp) / 1000 > 120 && (ptstimestamp - mTimestamp) / 1000 < 24 * 60) {
            mTimestamp = ptstimestamp
            position++
            handler.sendEmptyMessage(PLAYBACK_PTS)
        } else if ((ptstimestamp - mTimestamp) / 1000 < -120 && (ptstimestamp - mTimestamp) / 1000 > -24 * 60) {
            mTimestamp = ptstimestamp
            position++
            handler.sendEmptyMessage(PLAYBACK_PTS)
        }

    }

    /**
     * 拖动播放时间
     */
    private fun onSeekSetData() {
        // Computes seektime = first time + (position − first start) × 60, then snaps it to a
        // segment start. With segments at 3600, 4200 and 5400 starting at positions 60, 70 and 90,
        // position 75 gives 4500. The loop meets 5400 as the first later segment and snaps to 4200
        // at position 70. A point before the first segment snaps to the first one. A point at or
        // past the last segment's minute snaps to the last one and sets isSeekMax. The device is
        // told to seek only while playback is running.
        val size = sdTimeList.size
        if (size > 0) {
            val time = sdTimeList[0].time//首段录像时间点
            val startPosition = sdTimeList[0].startPosition//首段录像位置
            val sdTime = sdTimeList[size - 1]
            val lastTime = sdTime.time//末段录像时间点
            seektime = time + (position - startPosition) * 60
            if (time / 60 > seektime / 60) {//位移后的时间点
                position = startPosition //如果小于首段时间点则返回首段时间点的位置
                seektime = time
                if (isPlaying) {
                    NativeP2pSend.getInstance().P2PSeekPlayback(
                        deviceId,
                        seektime
                    )
                }
                isSeekMax = false
            } else if (lastTime / 60 > seektime / 60) {//非末段录像即任意一段
                for (i in 1 until sdTimeList.size) {
                    val sdTime_end = sdTimeList[i]
                    val sdTime_start = sdTimeList[i - 1]
                    if (sdTime_end.time > seektime) {
                        position = sdTime_start.startPosition
                        seektime = sdTime_start.time
                        break
                    }
                }
                if (isPlaying) {
                    NativeP2pSend.getInstance().P2PSeekPlayback(
                        deviceId,
                        seektime
                    )
                }
                isSeekMax = false

            } else {//大于末段则为末段时间片段
                seektime = lastTime
                position = sdTime.startPosition
                if (isPlaying) {
                    NativeP2pSend.getInstance().P2PSeekPlayback(
                        deviceId,
                        seektime
                    )
                }
                isSeekMax = true
            }
            // seektime is an Int, so this value is always below the threshold in
            // onSetSeekBarPostion, and the next stamp becomes the new base.
            mTimestamp = seektime.toLong()

            cTuneWheelTime.setPosition(position)
            // The next advance in onSetSeekBarPostion adds one before posting PLAYBACK_PTS, which
            // cancels out this decrement.
            position--
        }

    }

    //保存录像有效文件、删除无效文件

    private fun stopRecord() {
        // Ends a local recording without taking the lock. It deletes the file when fewer than 4
        // ticks were counted, resets the record icon and panel, cancels the tick timer and stops
        // the native MP4 writer. The path here comes from FCI.getRecordPath, not the album path
        // used in the toggle.
        if (recordDate != null && recordNum < 4) {
            val path = FCI.getRecordPath(
                FCI.IPC_VIDEO_FILE_NAME.toString() + recordDate + ".mp4"
            )
            FCI.deleteFile(File(path))
        }
        playBackRecord_iv.setImageResource(R.drawable.ipc_video_status01)
        playBaceRec_rl.visibility = View.GONE
        playBaceRec_rl.visibility = View.GONE
        isStartRecord = false
        if (timer != null) timer!!.cancel()
        NativeAgent.getInstance().onStopRecordMP4(deviceId)
    }

    override fun onResume() {
        super.onResume()
        // Only resets isSeeking and returns the controls to idle; playback is not resumed.
        isSeeking = false
        Play_iv.visibility = View.VISIBLE
        Play_iv_word.visibility = View.VISIBLE
        sdBuffing_pBar.visibility = View.GONE
        playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
    }

    override fun onStop() {
        super.onStop()
        stopPlayerView()
    }

    /**
     * Shared teardown for day changes, deselection and onStop. The native stop is sent only when
     * playback is running or paused. Clearing every handler message drops a pending drag seek and
     * any queued wheel moves.
     */
    private fun stopPlayerView() {
        seektime = 0
        mTimestamp = 0
        isBuffing = true
        if (isStartRecord) {
            stopRecord()
        }
        Play_iv.visibility = View.VISIBLE
        Play_iv_word.visibility = View.VISIBLE
        sdBuffing_pBar.visibility = View.GONE
        playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
        handler.removeCallbacksAndMessages(null)
        if (isPlaying || isPausePlayback) {
            isPlaying = false
            NativeAgent.getInstance().onStopPlayer(deviceId)
            NativeP2pSend.getInstance().P2PStopLive(deviceId)
        }
        isPausePlayback = false
        //暂停播放时，需要重置设置时间相关的参数数据
        viewModel.onStopTimer()
        if (sdTimeList.size > 0) {
            position = sdTimeList[0].startPosition
            cTuneWheelTime.setPosition(position)
        } else {
            position = 0
            cTuneWheelTime.setPosition(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ipcCtrl.releaseMedia()
    }

    override fun initViewModel(): BaseViewModel {
        // Creates the view model and attaches three LiveData observers, which run on the main
        // thread while the fragment is at least started. They handle the segment list, the wheel's
        // segment view and the recording days.
        viewModel = getViewModel(SDVideoViewModel::class.java)
        viewModel.getSdTimeLiveData().observe(this as LifecycleOwner, Observer {
            sdTimeList = it
            onSdTimes(sdTimeList)
            viewModel.onAnalyTimeViewData(sdTimeList)
        })
        viewModel.getTimeViewLiveData().observe(this as LifecycleOwner, Observer {
            cTuneWheelTime.setRecordIndex(it)
            cTuneWheelTime.setBackgroundColor(resources.getColor(R.color.color_2D3EC7))
        })
        viewModel.getSdPlayBackDaysLiveData().observe(this as LifecycleOwner, Observer {
            data = it
            initText(data)
            // The last entry of the day list is selected and scrolled into view.
            if (data != null && data.isNotEmpty()) {
                val nowDay = Calendar()
                val last = data.size - 1
                nowDay.year = data[last]!!.year
                nowDay.month = data[last]!!.mouth
                nowDay.day = data[last]!!.day
                nowDay.isCurrentDay = true
                calendarView.setSelectCalendar(nowDay)
                calendarView.scrollToCalendar(
                    data[last]!!.year,
                    data[last]!!.mouth,
                    data[last]!!.day,
                    false,
                    true
                )
            }
        })


        return viewModel
    }

    override fun p2pConnect(mDeviceId: String?) {
        // On a reconnect of this device, the day list is requested again if no days were loaded
        // yet and SD support is flagged.
        if (deviceId == mDeviceId) {
            if (data != null && data.size == 0) {
                if (sdFlags == "1") {//支持SD卡录像功能
                    NativeP2pSend.getInstance().P2PGetPlaybackDay(deviceId)
                }
            }
        }
    }

    override fun p2pDisConnect(mDeviceId: String?) {
    }

    override fun p2pDestroy(mDeviceId: String?) {
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    override fun onWeekChange(weekCalendars: MutableList<Calendar>?) {
    }

    override fun onYearChange(year: Int) {
    }

    companion object {
        private const val CID = "projectCid"
        private const val LASTED = "lasted"
        /**
         * Stores the arguments under the keys that the lazy fields read; cid goes under the CID
         * key.
         */
        fun newInstance(cid: Int, productId: String?,deviceId: String?, alias: String?): RecordSdFragment {
            val fragment = RecordSdFragment()
            val args = Bundle()
            args.putInt(CID, cid)
            args.putString("productId", productId)
            args.putString("deviceId", deviceId)
            args.putString("alias", alias)
            fragment.arguments = args
            return fragment
        }
    }


}
