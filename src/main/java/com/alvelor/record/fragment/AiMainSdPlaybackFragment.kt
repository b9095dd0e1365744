/*
 * Plays back one device's SD-card recordings inside a pager page. A calendar marks the days that
 * have footage, a minute-based tune wheel shows and seeks within the chosen day, and buttons play,
 * pause, take snapshots and record locally to MP4. Requests go out through NativeP2pSend and
 * NativeAgent, and answers return through NativeCallBackMsg callbacks into SDVideoViewModel, whose
 * LiveData observers in initViewModel refresh data, sdTimeList and the wheel. The order is: the
 * day list arrives, a calendar click requests that day's segments, and only once segments exist
 * does play do anything. position, seektime, mTimestamp, isPlaying and isPausePlayback are shared
 * by the UI, the native callbacks and the handler, and stopPlayerView resets them together.
 */
package com.alvelor.record.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.alvelor.viewmodel.SDVideoViewModel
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
import com.zallano.CalendarView
import com.jallevan.ipcCtrl
import com.jallevan.mode.SdDay
import com.jallevan.mode.SdTime
import com.jallevan.myview.tunewheel.TuneWheel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.viewpager2.ViewPager2
import kotlinx.android.synthetic.main.frag_record_sd.*
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Timer

class AiMainSdPlaybackFragment : MvvmBaseFragment(), CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnWeekChangeListener, CalendarView.OnMonthChangeListener, P2pPlayBackCallBack, PlayDecFrame, P2pCallBack {
    private val LOG = LogCtrl.getLog()

    /**
     * Message codes for handler; its callback acts only on SEEK_TIME, PLAYBACK_PTS and
     * GetPlaybackTimeRange.
     */
    private var SHOW_BUFFERING = 0

    private val HIDE_BUFFERING = 1

    private val SEEK_TIME = 2

    private val SHOW_PTS = 3

    private val PLAYBACK_PTS = 4

    private val GetPlaybackTimeRange = 10

    /**
     * Wheel value of the day's first segment, clamped to 0 or more, set whenever segments arrive
     * or the page is selected.
     */
    private var startPosition = 0
    private var timeDecFrame: Long = 0
    /**
     * Wheel value in minutes of the day (hour * 60 + min). PTS callbacks advance it by one, and
     * the seek path snaps it to a segment start.
     */
    private var position = 0// 刻度位置
    /**
     * Count of one-second timer ticks during a local recording; a clip with too few ticks is
     * deleted instead of kept.
     */
    private var recordNum = 0
    /**
     * Start time for the next fresh playback, in the units of SdTime.time. 0 means start at the
     * day's first segment, and only onSeekSetData sets it to anything else.
     */
    private var seektime = 0
    private var recordDate: String? = null
    private var isStartRecord = false
    /**
     * Baseline PTS that onSetSeekBarPostion measures against; reset to 0 by stopPlayerView and set
     * to seektime after a seek.
     */
    var mTimestamp: Long = 0
    private var c_width = -1
    private var c_height = -1
    private lateinit var viewModel: SDVideoViewModel
    /**
     * Monitor for record_oClickListener, so that a start and a stop of a recording cannot
     * interleave.
     */
    private val lock = ByteArray(0)
    private var isPlaying = false
    /**
     * True while the remote playback is paused rather than stopped, so the next play resumes the
     * stream instead of starting a new one.
     */
    private var isPausePlayback = false
    private val sDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    /**
     * The selected day's recording segments from sdTimeLiveData; index 0 is read as the earliest
     * and the last index as the latest.
     */
    private var sdTimeList: MutableList<SdTime> = mutableListOf()
    /**
     * Days that have recordings; p2pConnect asks for them again while this is still empty.
     */
    private var data: ArrayList<SdDay>? = arrayListOf()
    private var calendar: java.util.Calendar? = null
    private var date: String? = null
    /**
     * Day requested from the device, packed as year * 10000 + month * 100 + day.
     */
    private var mGetTime: Int = 0
    /**
     * SD-card state read from the memory cache; only "1" enables the playback requests.
     */
    private var sdFlags: String? = null
    private var timer: Timer? = null

    private var wmWidth = 0
    private var wmHeight = 0
    private var wm: WindowManager? = null
    /**
     * Mirrors the last buffering status while playing; it starts true, so snapshots are refused
     * until a not-buffering status arrives.
     */
    private var isBuffing = true

    private var isSeeking = false
    /**
     * Set when the last seek landed on the day's final segment; the next buffering status then
     * ends the session.
     */
    private var isSeekMax = false
    private var count = 0

    /**
     * The lazy properties read the arguments written by newInstance and are null when the fragment
     * was created without them.
     */
    private val cid: Int? by lazy {
        arguments?.getInt(CID)
    }
    private val productId: String? by lazy {
        arguments?.getString("productId")
    }
    private val deviceId: String? by lazy {
        arguments?.getString("deviceId")
    }
    private val alias: String? by lazy {
        arguments?.getString("alias")
    }

    private var mAViewHeight = 0
    private var mAViewWidth = 0

    private var bitmap: Bitmap? = null
    private var dst: Rect? = null

    companion object {

        private val LASTED = "lasted"
        private val CID = "projectCid"

        /**
         * The keys written here must match the ones the lazy properties read back.
         */
        fun newInstance(
            cid: Int,
            productId: String?,
            deviceId: String?,
            alias: String?
        ): AiMainSdPlaybackFragment {
            val fragment = AiMainSdPlaybackFragment()
            val args = Bundle()
            args.putInt(CID, cid)
            args.putString("productId", productId)
            args.putString("deviceId", deviceId)
            args.putString("alias", alias)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ipcCtrl.initSnapSound(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.frag_record_sd, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        initView()
        calendar = java.util.Calendar.getInstance()
        // Binds the render surface to this device in the native player; onDestroy releases it.
        NativeAgent.getInstance()
            .setWlGLSurfaceView(deviceId, CustomSurfaceView)
        calendarView.setDefaultMonthViewSelectDay()
        sdFlags = ipcCtrl.mMemoryCache.get(deviceId + "sd_s")
        if (sdFlags == "1") {
            NativeCallBackMsg.getInstance().registerP2pPlayBackCallBack(this)
            NativeP2pSend.getInstance().P2PGetPlaybackDay(deviceId)
            sdRecord_llt.visibility = View.VISIBLE
            sdRecord_iv.visibility = View.GONE
            sdRecord_tv.visibility = View.GONE

        } else {
            sdRecord_llt.visibility = View.INVISIBLE
            sdRecord_iv.visibility = View.VISIBLE
            sdRecord_tv.visibility = View.VISIBLE
            sdRecord_tv.setText(R.string.SmartHome_Home_IPC_History_NoSDCard)
        }

        // Runs after the SD check, so on an offline device the offline text replaces whatever the
        // SD branch set.
        if (ipcCtrl.mMemoryCache.get(deviceId + "online") != Config.DEVICE_STATE.ONLINE) {
            sdRecord_llt.visibility = View.INVISIBLE
            sdRecord_iv.visibility = View.INVISIBLE
            sdRecord_tv.visibility = View.VISIBLE
            sdRecord_tv.setText(R.string.SH_General_Offline)

        }
        initVideoWindowLayout()
    }

    /**
     * In portrait, the video gets the full width at a 16:9 height. For example, a width of 1080
     * gives 1080 * 720 / 1280 = 607 px. In landscape, the video fills the whole display.
     */
    private fun initVideoWindowLayout() {
        val activity = getActivity()
        val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        wmHeight = wm.defaultDisplay.height
        wmWidth = wm.defaultDisplay.width

        if (wmHeight > wmWidth) {
            mAViewHeight = wmWidth * 720 / 1280
            mAViewWidth = wmWidth
        } else {
            mAViewHeight = wmHeight
            mAViewWidth = wmWidth
        }
        val params1 = playback_rlt.layoutParams as LinearLayout.LayoutParams
        params1.height = mAViewHeight
        params1.width = mAViewWidth
        playback_rlt.layoutParams = params1
        val params = CustomSurfaceView.layoutParams as RelativeLayout.LayoutParams
        params.height = mAViewHeight
        params.width = mAViewWidth
        CustomSurfaceView.layoutParams = params
    }

    // 在日历上标记有录像的日期
    private fun initText(data: ArrayList<SdDay>?) {
        // Entries are keyed by the Calendar's string form, so the same day appearing twice keeps
        // one entry. For null or empty data, the empty map clears all marks.
        val map: MutableMap<String, Calendar> = HashMap()
        if (data != null && data.size > 0) {
            for (index in 0 until data.size) {
                val dateDay = data[index] ?: continue
                val timedoudle = getSchemeCalendar(
                    dateDay.year, dateDay.mouth, dateDay.day,
                    resources.getColor(R.color.C1_color), "100"
                ).toString()
                map.put(
                    timedoudle, getSchemeCalendar(
                        dateDay.year, dateDay.mouth, dateDay.day,
                        resources.getColor(R.color.C1_color), "100"
                    )
                )
                // Assigned on every pass with the growing map, so after the last pass the calendar
                // holds every listed day.
                calendarView.schemeDate = map
            }
        } else {
            calendarView.setSchemeDate(map)
        }
    }

    private fun getSchemeCalendar(
        year: Int,
        mouth: Int,
        day: Int,
        color: Int,
        text: String?
    ): Calendar {
        // Builds one marked day in colour C1_color with scheme text "100", and adds two scheme
        // entries to it.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = mouth
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text

        calendar.addScheme(Calendar.Scheme())
        calendar.addScheme(resources.getColor(R.color.C1_color), "100")

        return calendar
    }

    /**
     * 当前的Fragment处于不可见的状态时调用
     */
    fun onUnSelected() {
        stopPlayerView()
    }

    /**
     * Re-enables swiping in the pager, listens for P2P connects, and moves the wheel to the first
     * segment (never below 0) without starting playback.
     */
    fun onSelected() {
        (activity?.findViewById(R.id.recordViewPager) as ViewPager2?)?.setUserInputEnabled(true)
        NativeCallBackMsg.getInstance().registerP2pCallBack(this)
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

    var onValueFinishChangeListener: TuneWheel.OnValueFinishChangeListener =
        TuneWheel.OnValueFinishChangeListener { step ->
            val hour = (step.toInt() / 60)
            val min = (step.toInt() % 60)
            ///  进度条拖动结束了
            position = hour * 60 + min// 刻度位置
            handler.removeMessages(SEEK_TIME)
            // A paused stream is stopped outright here, so that after the seek the next play
            // starts fresh from seektime instead of resuming the old position.
            if (isPausePlayback) {
                NativeAgent.getInstance().stopPlayer(deviceId)// 关闭本地播放
                NativeP2pSend.getInstance().P2PStopLive(deviceId)
                isPausePlayback = false
            }
            handler.sendEmptyMessageDelayed(SEEK_TIME, 1000)
        }
    var onValueChangeListener: TuneWheel.OnValueChangeListener =
        TuneWheel.OnValueChangeListener { mCurrentValue ->
            val hour = (mCurrentValue.toInt() / 60)
            val min = (mCurrentValue.toInt() % 60)
            val minStr: String
            val houtStr: String
            minStr = if (min < 10) {
                "0$min"
            } else {
                "" + min
            }
            houtStr = if (hour < 10) {
                "0$hour"
            } else {
                "" + hour
            }
            val time = "$houtStr:$minStr"

            // The synthetic view lookup gives null once the fragment's view is gone, so the label
            // is skipped then.
            if (playbackTime_tv != null) playbackTime_tv.text = time

        }

    fun initView() {
        // viewModel is lateinit, so initViewModel must have assigned it before this runs. The
        // first onAnalyTimeViewData call draws the wheel from the still-empty list.
        cTuneWheelTime.setValueChangeListener(onValueChangeListener)
        cTuneWheelTime.setValueFinishChangeListener(onValueFinishChangeListener)
        viewModel.onAnalyTimeViewData(sdTimeList)
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnYearChangeListener(this)
        calendarView.setOnWeekChangeListener(this)
        calendarView.setOnMonthChangeListener(this)
        calendarView.setOnCalendarInterceptListener(this)
        recordCalendar_tv.text =
            calendarView.curMonth.toString() + "/" + calendarView.curYear.toString()
        Play_iv.setOnClickListener(play_oClickListener)
        playBackPlay_iv.setOnClickListener(play_oClickListener)
        playBackRecord_iv.setOnClickListener(record_oClickListener)
        playBackCamera_iv.setOnClickListener(snapshot_oClickListener)
    }

    override fun onMonthChange(year: Int, month: Int) {
        recordCalendar_tv.text = "$month/$year"
    }

    internal var snapshot_oClickListener = View.OnClickListener {
        // Snapshots are taken only while playing and not buffering; while buffering, a failure
        // toast is shown instead.
        if (!isPlaying) return@OnClickListener

        if (isBuffing) {
            ToastUtil.showToastCenter(
                requireActivity(),
                getString(R.string.SH_General_IPC_FailedtoSave)
            )
            return@OnClickListener
        }
        NativeAgent.getInstance().snapshot(deviceId)
        // Flashes the overlay from alpha 0.3 to 0 over 300 ms as visual feedback.
        val objectAnimator =
            ObjectAnimator.ofFloat(videoClickback_v, "alpha", 0.3f, 0f)
        objectAnimator.duration = 300
        objectAnimator.start()
        ipcCtrl.Capture()
    }
    var play_oClickListener = View.OnClickListener {
        // Does nothing until the day's segments have arrived, since playback needs their start and
        // end times.
        if (sdTimeList.size < 1) {
            return@OnClickListener
        }
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Toggles between play and pause. Both branches update the buttons and the view-model
        // timer, so the UI follows the click before the device answers.
        if (!isPlaying) {
            isPlaying = true
            Play_iv.visibility = View.GONE
            Play_iv_word.visibility = View.GONE
            playBackPlay_iv.setImageResource(R.drawable.ipc_video_stop)
            sdBuffing_pBar.visibility = View.VISIBLE // 显示缓冲进度对话框
            viewModel.onStartTimer()
            // Resuming a paused stream needs no new range, so the buffering bar is hidden again
            // right away.
            if (isPausePlayback) {
                isPausePlayback = false
                NativeP2pSend.getInstance().P2PResumePlayback(deviceId) // 恢复回放
                NativeAgent.getInstance().audioMute(deviceId, false)
                sdBuffing_pBar.visibility = View.GONE // 隐藏缓冲进度对话框
            } else {
                // A fresh start asks for the range from t1 (or seektime) to t2 + 59, the last
                // segment's start plus 59 time units.
                val t1 = sdTimeList[0].time
                val t2 = sdTimeList[sdTimeList.size - 1].time
                NativeAgent.getInstance().startPlayerYUV(deviceId)// 打开本地视频
                // seektime is 0 after every reset, so this branch runs only after onSeekSetData
                // has stored a time above the threshold.
                if (seektime > 1000000) {
                    NativeAgent.getInstance().audioMute(deviceId, false)
                    NativeP2pSend.getInstance().P2PStartPlayback(
                        deviceId,
                        seektime,
                        t2 + 59
                    ) // 开始回放
                } else {
                    NativeCallBackMsg.getInstance().registerPlayDecFrame(this@AiMainSdPlaybackFragment)
                    NativeAgent.getInstance().audioMute(deviceId, false)
                    NativeP2pSend.getInstance().P2PStartPlayback(
                        deviceId,
                        t1,
                        t2 + 59
                    ) // 开始回放
                }
            }
        } else {
            // Pause stops any local recording first, then pauses the remote stream and mutes
            // audio, but does not stop the local player.
            isPlaying = false
            Play_iv.visibility = View.VISIBLE
            Play_iv_word.visibility = View.VISIBLE
            handler.removeCallbacksAndMessages(SHOW_BUFFERING)
            handler.removeCallbacksAndMessages(HIDE_BUFFERING)
            playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
            sdBuffing_pBar.visibility = View.GONE // 隐藏缓冲进度对话框
            if (isStartRecord) {
                stopRecord()
            }
            // Marks the stream as paused so the next play takes the resume branch, and so
            // stopPlayerView still stops it.
            isPausePlayback = true
            NativeP2pSend.getInstance().P2PPausePlayback(deviceId) //暂停回放//
            NativeAgent.getInstance().audioMute(deviceId, true)
            viewModel.onStopTimer()
        }
    }

    internal var record_oClickListener: View.OnClickListener = View.OnClickListener {
        // Recording works only while playing. Each click toggles between starting and stopping
        // under lock.
        if (!isPlaying) return@OnClickListener
        synchronized(lock) {
            if (!isStartRecord) {
                // The file name carries the start time in yyyyMMdd_HHmmss form; the stop branch
                // rebuilds the same path from recordDate.
                recordDate = sDateFormat.format(Date())
                val videodir: String = FCI.getRecordPath()
                val recordFileName: String = FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
                recordNum = 0
                val file: File = File(videodir)
                if (file.exists() == false) {
                    file.mkdirs()
                }
                val path = "$videodir/$recordFileName"
                //开启录像
                NativeAgent.getInstance().startRecordMP4(deviceId, path)
                isStartRecord = true
                playBackRecord_iv.setImageResource(R.drawable.ipc_video_status02)
                // A daemon Timer fires at once and then every 1000 ms. Each tick hops to the UI
                // thread to pulse the REC label and, while recording, show and then increment
                // recordNum.
                timer = Timer(true)
                timer!!.schedule(object : java.util.TimerTask() {
                    override fun run() {
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                val objectAnimator =
                                    ObjectAnimator.ofFloat(live_REC_tv, "alpha", 1f, 0.3f)
                                objectAnimator.duration = 1200
                                objectAnimator.start()
                                if (isStartRecord) {
                                    val timing: String? = MyUtil.num2time(recordNum)
                                    live_rec_timing.text =
                                        timing
                                    recordNum++
                                }
                            }
                        })
                    }
                }, 0, 1000)
                live_REC_tv.visibility = View.VISIBLE
                playBaceRec_rl.visibility = View.VISIBLE
            } else {
                live_REC_tv.visibility = View.GONE
                playBaceRec_rl.visibility = View.GONE
                playBackRecord_iv.setImageResource(R.drawable.ipc_video_status01)
                timer?.cancel()

                isStartRecord = false
                NativeAgent.getInstance().stopRecordMP4(deviceId)

                val recordFileName = FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
                val videoRecord = FCI.getRecordPath() + "/" + recordFileName
                // recordNum counts ticks, including the immediate first one. A stop after 3 ticks
                // (roughly 2 s) deletes the file, while 4 or more keeps it and asks the media
                // scanner to index it.
                if (recordDate != null && recordNum < 4) {
                    FCI.deleteFile(File(videoRecord))
                } else {
                    ToastUtil.showToastCenter(
                        activity,
                        getString(R.string.SH_General_IPC_SavetoAlbum)
                    )
                    val uri = Uri.fromFile(File(videoRecord))
                    activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                }
            }
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        // Only user clicks reload a day. currentDay holds the year here, so the label shows
        // month/year.
        if (isClick) {
            val currentDay = calendar!!.year
            val currentMonth = calendar.month
            val curDay = calendar.day
            recordCalendar_tv.text = "$currentMonth/$currentDay"
            // For example, year Y, month 3 and day 7 give Y * 10000 + 307.
            mGetTime = currentDay * 10000 + currentMonth * 100 + curDay
            sdTimeList.clear()
            position = 0
            cTuneWheelTime.position = position

            seektime = 0
            if (isPlaying) {
                Play_iv.visibility = View.GONE
                Play_iv_word.visibility = View.GONE
                playBackPlay_iv.setImageResource(R.drawable.ipc_video_stop)
            } else {
                Play_iv.visibility = View.VISIBLE
                Play_iv_word.visibility = View.VISIBLE
                playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
            }
            // Stops the current session, playing or paused, before the new day's segments arrive,
            // so the old stream does not keep moving the cleared wheel.
            stopPlayerView()
            // Queued only after stopPlayerView, because stopPlayerView clears every handler
            // message. The 500 ms delay merges rapid clicks into one range request.
            handler.removeMessages(GetPlaybackTimeRange)
            handler.sendEmptyMessageDelayed(GetPlaybackTimeRange, 500)
        }
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {



    }

    /**
     * Returning false lets a day be selected. Only days listed in data pass; every other day is
     * intercepted, and the match depends on the Calendar type's equality.
     */
    override fun onCalendarIntercept(calendar: Calendar): Boolean {
        val maxCalandar = Calendar()
        maxCalandar.year = calendarView.curYear
        maxCalandar.month = calendarView.curMonth
        maxCalandar.day = calendarView.curDay
        val date = calendar.day
        if (data != null) {
            for (prop in data!!) {
                val rang = Calendar()
                rang.year = prop.year
                rang.month = prop.mouth
                rang.day = prop.day
                if (calendar == rang) {
                    return false
                }
            }
        }
        return true
    }

    override fun onWeekChange(weekCalendars: MutableList<Calendar>?) {
    }

    override fun onYearChange(year: Int) {
    }

    override fun onSeek(status: Int) {

        handler.sendEmptyMessageDelayed(SHOW_PTS, 0)
    }

    private fun onSdTimes(sdTimeList: MutableList<SdTime>) {
        // Resets seektime so the next play starts at this day's first segment. It then puts the
        // wheel on that segment, clamped to 0, or on 0 when the day has no segments.
        count = sdTimeList.size
        seektime = 0
        if (sdTimeList.size > 0) {
            position = sdTimeList[0].startPosition
            val time1: Int
            // When not playing, the play button returns and the buffering bar is hidden, so the
            // new day starts in an idle state.
            if (isPlaying) {
                time1 = sdTimeList[0].time
                val time2 = sdTimeList[sdTimeList.size - 1].time
            } else {
                Play_iv.visibility = View.VISIBLE
                Play_iv_word.visibility = View.VISIBLE
                sdBuffing_pBar.visibility = View.GONE // 隐藏缓冲进度对话框
                playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
            }
            position = sdTimeList[0].startPosition
            if (position < 0) {
                position = 0
            }
            startPosition = position
            cTuneWheelTime.position = startPosition
        } else {
            startPosition = 0
            position = 0
            Play_iv.visibility = View.VISIBLE
            Play_iv_word.visibility = View.VISIBLE
            playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
            sdBuffing_pBar.visibility = View.GONE // 隐藏缓冲进度对话框
        }
    }

    override fun onSdTime(day: Int, count: Int, time: IntArray, state: IntArray) {
        // Hands raw segment arrays to the view model; the parsed list comes back through
        // sdTimeLiveData.
        viewModel.onAnalySdTimeData(day, count, time, state)
    }

    override fun onSdPlayBackDays(data: String, beginTime: Int, dataTme: Int, count: Int) {
        // The parsed day list comes back through sdPlayBackDaysLiveData.
        viewModel.onSdPlayBackDays(data, beginTime, dataTme, count)
    }

    override fun onVideoPTS(deviceID: String?, timestamp: Long) {
        // PTS values are ignored while paused or stopped, so the wheel holds still.
        if (isPlaying) onSetSeekBarPostion(timestamp)
    }

    override fun onVideoBuffing(deviceID: String?, buffing: Boolean) {
        if (isPlaying) {
            // The status comes back through devicePlayStatusData, whose observer also checks
            // isPlaying.
            viewModel.setVideoBuffing(deviceID, buffing)
        }
    }

    override fun onDecFrame(
        mDevId: String?,
        codec: Int,
        width: Int,
        height: Int,
        time: Long,
        b: ByteArray?
    ) {
        // Only frames of codec 3 received while playing are turned into a saved picture. The bytes
        // are read as RGB_565, so b must hold at least width * height * 2 bytes, or
        // copyPixelsFromBuffer throws.
        if (codec == 3 && isPlaying) {
            val buffer = ByteBuffer.wrap(b)
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            buffer.rewind()
            bitmap?.copyPixelsFromBuffer(buffer)
            // Saving and the toast run on the UI thread, while the bitmap is built on the
            // callback's thread.
            activity?.runOnUiThread {
                ipcCtrl.saveSnapDir(requireActivity(),bitmap)
                ToastUtil.showToastCenter(activity, getString(R.string.SH_General_IPC_SavetoAlbum))
            }
        }

    }

    private fun onSetSeekBarPostion(timestamp: Long) {
        // While mTimestamp is below this threshold, as after a reset to 0, the first PTS becomes
        // the baseline, t is 0, and nothing moves.
        if (mTimestamp < 1000359603700L) mTimestamp = timestamp
        // The gap is divided by 1000 before the range checks. For example, a gap of 65000 gives t
        // = 65 and one step, while a gap of 30000 gives t = 30, leaving the baseline so gaps add
        // up until 60 is reached.
        val t = (timestamp - mTimestamp) / 1000
        if (t <= 120 && t >= 60) {  //正常持续播放
            position++
            handler.sendEmptyMessage(PLAYBACK_PTS)
            mTimestamp = timestamp
        } else if (t > 120 && t < 24 * 60) {
            mTimestamp = timestamp
            position++
            handler.sendEmptyMessage(PLAYBACK_PTS)
        } else if (t < -120 && t > -24 * 60) {
            mTimestamp = timestamp
            position++
            handler.sendEmptyMessage(PLAYBACK_PTS)

        }
    }

    /**
     * Turns the dragged wheel value into a segment start. For example, with segments at time 36000
     * (position 600), 37200 (620) and 39000 (650), a drag to 630 gives 36000 + 30 * 60 = 37800.
     * That lies before the last segment's minute, so the loop finds 39000 > 37800 and snaps to
     * 37200 at position 620.
     */
    private fun onSeekSetData() {// 进度设置
        val count = sdTimeList.size
        if (count > 0) {
            val t1 = sdTimeList[0].time
            val p1 = sdTimeList[0].startPosition
            val t = sdTimeList[count - 1]
            seektime = t1 + (position - p1) * 60// 重新给 开始时间
            // A value before the first segment's minute snaps to the first segment. A value at or
            // past the last segment's minute snaps to the last segment and sets isSeekMax.
            if (t1 / 60 > seektime / 60) {// 分钟
                seektime = t1
                position = p1
                // The device is told to seek only while playing. Otherwise seektime is just kept
                // for the next fresh start.
                if (isPlaying) NativeP2pSend.getInstance().P2PSeekPlayback(deviceId, seektime)// 跳转回放
                isSeekMax = false
            } else if (t.time / 60 > seektime / 60) {
                for (i in 1 until sdTimeList.size) {
                    val s = sdTimeList[i]
                    val ss = sdTimeList[i - 1]
                    if (s.time > seektime) {
                        seektime = ss.time
                        position = ss.startPosition
                        break
                    }
                }
                if (isPlaying) NativeP2pSend.getInstance().P2PSeekPlayback(deviceId, seektime)// 跳转回放
                isSeekMax = false
            } else {
                seektime = t.time
                position = t.startPosition
                if (isPlaying) NativeP2pSend.getInstance().P2PSeekPlayback(deviceId, seektime)// 跳转回放
                isSeekMax = true
            }
            // The new baseline is seektime itself, so PTS gaps are measured from the seek target.
            mTimestamp = seektime.toLong()
            cTuneWheelTime.position = position
            // The wheel already shows the target. The decrement means the next advancing PTS,
            // which increments before redrawing, lands back on the same value.
            position--
        }
    }

    /**
     * Ends a local recording from the pause, day-change or stop paths. Here a clip with fewer than
     * 3 ticks is deleted; otherwise it is kept and indexed, and then the native recorder is
     * stopped.
     */
    private fun stopRecord() {
        val recordFileName = FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
        val videoRecord = FCI.getRecordPath(recordFileName)
        if (recordDate != null) {
            if (recordNum < 3) {
                val file = File(videoRecord)
                FCI.deleteFile(file)

            } else {
                ToastUtil.showToastCenter(activity, getString(R.string.SH_General_IPC_SavetoAlbum))
                val uri = Uri.fromFile(File(videoRecord))
                activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
        }
        playBackRecord_iv.setImageResource(R.drawable.ipc_video_status01)
        playBaceRec_rl.visibility = View.GONE
        playBaceRec_rl.visibility = View.GONE
        isStartRecord = false
        if (timer != null) {
            timer!!.cancel()
        }
        NativeAgent.getInstance().stopRecordMP4(deviceId)
    }

    /**
     * Built when the fragment is constructed, so it runs on that thread's looper. It carries wheel
     * updates off the native callback threads and delays seek and range requests.
     */
    private val handler = Handler(Handler.Callback {
        when (it.what) {

            SEEK_TIME -> {
                onSeekSetData()
                // isSeeking is set after the seek has been computed; onResume clears it.
                isSeeking = true
            }
            PLAYBACK_PTS -> {
                cTuneWheelTime.position = position
            }
            GetPlaybackTimeRange -> {
                NativeP2pSend.getInstance().P2PGetPlaybackTimeRange(deviceId, mGetTime)// 获取回放时间段
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        false

    })

    /**
     * Registers all three native callbacks again and shows the idle controls; onStop unregisters
     * them.
     */
    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerP2pPlayBackCallBack(this)
        NativeCallBackMsg.getInstance().registerPlayDecFrame(this)
        NativeCallBackMsg.getInstance().registerP2pCallBack(this)
        isSeeking = false
        Play_iv.visibility = View.VISIBLE
        Play_iv_word.visibility = View.VISIBLE
        sdBuffing_pBar.visibility = View.GONE // 隐藏缓冲进度对话框
        playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)

    }

    override fun onStop() {
        super.onStop()
        // Playback stops before the callbacks are unregistered, so no frame or PTS arrives for a
        // stopped session.
        stopPlayerView()
        NativeCallBackMsg.getInstance().unregisterP2pPlayBackCallBack(this)
        NativeCallBackMsg.getInstance().unregisterPlayDecFrame(this)
        NativeCallBackMsg.getInstance().unregisterP2pCallBack(this)
    }

    /**
     * Returns to the idle state. It stops any recording, clears every pending handler message,
     * stops a playing or paused stream, and puts the wheel on the first segment or 0. seektime
     * returns to 0, so the next play starts at the first segment.
     */
    private fun stopPlayerView() {
        seektime = 0
        mTimestamp = 0
        isBuffing = true
        if (isStartRecord) stopRecord()
        Play_iv.visibility = View.VISIBLE
        Play_iv_word.visibility = View.VISIBLE
        sdBuffing_pBar.visibility = View.GONE // 隐藏缓冲进度对话框
        playBackPlay_iv.setImageResource(R.drawable.ipc_video_play)
        handler.removeCallbacksAndMessages(null)
        // A paused session counts too, since the stream and local player are still open while
        // paused.
        if (isPlaying || isPausePlayback) {
            isPlaying = false
            NativeAgent.getInstance().stopPlayer(deviceId)// 关闭本地播放
            NativeP2pSend.getInstance().P2PStopLive(deviceId)
        }
        isPausePlayback = false
        viewModel.onStopTimer()
        if (sdTimeList.size > 0) {
            position = sdTimeList[0].startPosition
            cTuneWheelTime.position = position
        } else {
            position = 0
            cTuneWheelTime.position = position
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the media set up by initSnapSound in onCreate, and the native surface bound in
        // onViewCreated.
        ipcCtrl.releaseMedia()
        NativeAgent.getInstance().releaseWlGlSurfaceView(deviceId)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SDVideoViewModel::class.java)
        // 当天录像时间段数据
        viewModel.sdTimeLiveData.observe(this, Observer {
            // New segments replace the list, reposition the wheel, and then ask the view model to
            // recompute the wheel's record marks.
            sdTimeList = it
            onSdTimes(sdTimeList)
            viewModel.onAnalyTimeViewData(sdTimeList)
        })
        // 时间轴录像位置数据
        viewModel.timeViewLiveData.observe(this, Observer {
            cTuneWheelTime.setRecordIndex(it)
            cTuneWheelTime.setBackgroundColor(resources.getColor(R.color.color_2D3EC7))
        })
        viewModel.sdPlayBackDaysLiveData.observe(this, Observer {
            // Marks every listed day, then selects and scrolls to the last entry in the list.
            data = it
            initText(data)
            if (data != null && data!!.size > 0) {
                val getCalendar = Calendar()
                val last = data!!.size - 1
                val year = data!![last].year
                getCalendar.year = year
                val mouth = data!![last].mouth
                getCalendar.month = mouth
                val day = data!![last].day
                getCalendar.day = day
                getCalendar.isCurrentDay = true
                calendarView.setSelectCalendar(getCalendar)
                calendarView.scrollToCalendar(year, mouth, day, false, true)
            }
        })
        // 播放状态
        viewModel.devicePlayStatusData.observe(this, Observer {
            // Status is ignored unless playing. Buffering shows the progress bar, and once
            // buffering ends the bar is hidden.
            if (isPlaying) {
                if (it.buffing) {
                    Play_iv.visibility = View.GONE
                    Play_iv_word.visibility = View.GONE
                    sdBuffing_pBar.visibility = View.VISIBLE // 显示缓冲进度对话框
                    // After a seek to the last segment, the next buffering status returns the
                    // wheel to the first segment and stops the session.
                    if (isSeekMax) {
                        val position = sdTimeList[0].startPosition
                        cTuneWheelTime.position = position
                        stopPlayerView()
                    }
                } else {
                    sdBuffing_pBar.visibility = View.GONE // 隐藏缓冲进度对话框
                }
                isBuffing = it.buffing
            }
        })
        return viewModel
    }

    override fun p2pConnect(mDeviceId: String?) {
        // On reconnect of this device, the day list is requested again only if none has arrived
        // and the SD flag is "1". A null list does not trigger the request.
        if (deviceId == mDeviceId) {
            if (data?.size == 0 && sdFlags == "1") {
                NativeP2pSend.getInstance().P2PGetPlaybackDay(deviceId)
            }
        }
    }

    override fun p2pDisConnect(mDeviceId: String?) {

    }

    override fun p2pDestroy(mDeviceId: String?) {
    }
}
