/*
 * Binds pages of a live-view grid: each RecyclerView item is a list of up to four devices, drawn
 * in a two-by-two layout where slots 0 to 3 map to TopLeft, TopRight, BottomLeft and BottomRight.
 * On each bind, setInitView hands each cell's WlGLSurfaceView to NativeAgent and stores the cell's
 * overlay views in maps keyed by device id. The later per-device calls (play status, timeout,
 * snapshot, recording, timer ticks, talk indicator) reach their views only through those maps, so
 * they change a view only after that device's cell has been bound. Selection and double-tap state
 * live in fields shared by every cell and page, and taps go to the host through
 * onCheckDeviceIdItem. Recording keeps one recordDate and one recordNum for the whole adapter, so
 * a stop call works on the file of the most recent start.
 */
package com.jallevan.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.jninative.NativeAgent
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.MyUtil
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.LiveViewModel
import com.module.ipc.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.fenredex.WlGLSurfaceView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Takes the host context, a map from device id to play state that setInitView reads when a cell is
 * bound, and the listener that receives tap, double-tap and long-press events.
 */
class IPCMultichannelDeviceAdapter(
    var ctx: Context,
    var playStatusMap: HashMap<String, Boolean>, //视频播放状态
    var onCallback: onCheckDeviceIdItem
) : BaseRecyclerViewAdapter<List<DevicesBean.ListBean>, IPCMultichannelDeviceAdapter.ViewHolder>(
    ctx
) {

    /**
     * Per-device view registries filled by setInitView and keyed by device id; binding a cell for
     * an id overwrites that id's entry, so each entry points at the views most recently bound for
     * that device.
     */
    private var deviceBuffMap = HashMap<String, ProgressBar?>() //转圈
    private var deviceTextMap = HashMap<String, TextView?>() //离线
    /**
     * Holds each cell's videoClickback view, which onSnapshot fades from alpha 0.3 to 0 after a
     * capture.
     */
    private var deviceSnapshotMap = HashMap<String, View?>() // 截图
    private var deviceRecordMap = HashMap<String, LinearLayout?>() //录像布局
    /**
     * Blinked by onRecordMp4Timer on every tick and shown or hidden by onRecordMp4.
     */
    private var deviceRecordImageViewMap = HashMap<String, ImageView?>() //录像红色标志
    /**
     * Receives the formatted duration text from onRecordMp4Timer.
     */
    private var deviceRecordTextViewViewMap = HashMap<String, TextView?>() //录像时间
    /**
     * Talk loading images, made visible by startMic and hidden by stopMic.
     */
    private var deviceMicLadingImageViewMap = HashMap<String, ImageView?>() //对讲


    /**
     * Timestamp part of the file name of the recording started last; onRecordMp4 sets it on start
     * and reuses it on stop to rebuild the same path, and one value is shared by all devices.
     */
    private var recordDate: String? = null //录像时间 运行中
    /**
     * Count pushed in by onRecordMp4Timer and reset to 0 on each start; a stop while it is below 3
     * deletes the file.
     */
    private var recordNum = 0 //录像录像时长
    /**
     * Pattern yyyyMMdd_HHmmss yields 15 characters, eight digits, an underscore and six digits;
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    private val sDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US) //录像时间格式


    /**
     * Formats privacy-mode start times; setPrivModeView sets its zone to tzone before each use, so
     * times show in GMT+0 and not in the device's local zone.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
    private val tzone = TimeZone.getTimeZone("GMT+0")
    private val LOG = LogCtrl.getLog()

    /**
     * Every page uses the same four-cell layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(mContext)
            .inflate(R.layout.ipc_multichannel_live_item, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Binds one page: dataList[position] holds the page's devices, and only the first four are
     * shown, one per slot in list order; any later entries in the list are never displayed.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        /**
         *   ipc_multichannel_live_item
         *      Custom_TopLeft
         *      Custom_TopRight
         *      Custom_BottomLeft
         *      Custom_BottomRight
         */
        val ipcDevieList = dataList[position]
        // A null list throws here through !!; an empty list skips every slot block and lands in
        // the ipcSize == 0 branch below, which marks all four cells as having no device.
        val ipcSize = ipcDevieList!!.size
        /**
         * 多通道展示，每页最多四个设备
         */
        if (ipcSize > 0) {
            // Slot 0 also takes the highlight when no device is selected yet (CurDeviceId null),
            // so a fresh page starts with the top-left frame marked; slots 1 to 3 need an exact id
            // match.
            var deviceId = ipcDevieList.get(index = 0).getID()
            /**
             * 高亮显示当前选中的设备
             */
            if (CurDeviceId == null || CurDeviceId == deviceId) {
                // setBuleLine shows its first argument and hides the other three, so the matching
                // cell's select frame has to be passed first; the other slots reorder their local
                // names so the same call shape works.
                val setBg1 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopLeft)
                val setBg2 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopRight)
                val setBg3 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomLeft)
                val setBg4 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomRight)
                setBuleLine(setBg1, setBg2, setBg3, setBg4)
            }
            // Looks up this cell's views; the no-device overlays are hidden because a recycled
            // item may still show them from an earlier page that had fewer devices.
            var glSurfaceView = holder.itemView.findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView_TopLeft)
            var textview = holder.itemView.findViewById<TextView>(R.id.tv_TopLeft)
            var progressBar = holder.itemView.findViewById<ProgressBar>(R.id.CustomBuffing_TopLeft)
            var livereltl = holder.itemView.findViewById<LinearLayout>(R.id.live_rec_rl_TopLeft)
            var liveRec_tv = holder.itemView.findViewById<ImageView>(R.id.live_REC_tv_TopLeft)
            var live_rec_timing = holder.itemView.findViewById<TextView>(R.id.live_rec_timing_TopLeft)
            var videoClickback = holder.itemView.findViewById<View>(R.id.videoClickback_TopLeft)
            var videotalk_loading = holder.itemView.findViewById<ImageView>(R.id.videotalk_loading_TopLeft)
            holder.itemView.findViewById<View>(R.id.noDev_top_TopLeft).visibility = View.INVISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_TopLeft).visibility = View.INVISIBLE
            // Registers the views under deviceId and sets the spinner and offline text from the
            // cached online state and playStatusMap.
            setInitView(
                deviceId,
                glSurfaceView,
                textview,
                progressBar,
                livereltl,
                liveRec_tv,
                live_rec_timing,
                videoClickback,
                videotalk_loading
            )
            /**
             * 根据隐私模式Icon显示隐藏
             */
            holder.itemView.findViewById<RelativeLayout>(R.id.dialogLivePriv_TopLeft).let {
                // Shows or hides this cell's privacy overlay from the cached privacy flag and
                // start time.
                var hint_tv = holder.itemView.findViewById<TextView>(R.id.hint_tv_TopLeft)
                var hint_time_tv = holder.itemView.findViewById<TextView>(R.id.hint_time_tv_TopLeft)
                setPrivModeView(mContext, deviceId, it, hint_tv, hint_time_tv)
            }
        }
        if (ipcSize > 1) {
            // Same steps as slot 0, using the TopRight views; here a null selection does not
            // highlight the cell.
            var deviceId = ipcDevieList.get(index = 1).getID()
            /**
             * 高亮显示当前选中的设备
             */
            if (CurDeviceId != null && CurDeviceId == deviceId) {
                val setBg2 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopLeft)
                val setBg1 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopRight)
                val setBg3 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomLeft)
                val setBg4 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomRight)
                setBuleLine(setBg1, setBg2, setBg3, setBg4)
            }
            // TopRight counterparts of the slot 0 lookups, passed to the same setInitView and
            // setPrivModeView calls.
            var glSurfaceView = holder.itemView.findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView_TopRight)
            var textview = holder.itemView.findViewById<TextView>(R.id.tv_TopRight)
            var progressBar = holder.itemView.findViewById<ProgressBar>(R.id.CustomBuffing_TopRight)
            var livereltl = holder.itemView.findViewById<LinearLayout>(R.id.live_rec_rl_TopRight)
            var liveRec_tv = holder.itemView.findViewById<ImageView>(R.id.live_REC_tv_TopRight)
            var live_rec_timing = holder.itemView.findViewById<TextView>(R.id.live_rec_timing_TopRight)
            var videoClickback = holder.itemView.findViewById<View>(R.id.videoClickback_TopRight)
            var videotalk_loading = holder.itemView.findViewById<ImageView>(R.id.videotalk_loading_TopRight)
            holder.itemView.findViewById<View>(R.id.noDev_top_TopRight).visibility = View.INVISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_TopRight).visibility = View.INVISIBLE
            setInitView(
                deviceId,
                glSurfaceView,
                textview,
                progressBar,
                livereltl,
                liveRec_tv,
                live_rec_timing,
                videoClickback,
                videotalk_loading
            )
            /**
             * 根据隐私模式Icon显示隐藏
             */
            holder.itemView.findViewById<RelativeLayout>(R.id.dialogLivePriv_TopRight).let {
                var hint_tv = holder.itemView.findViewById<TextView>(R.id.hint_tv_TopRight)
                var hint_time_tv =
                    holder.itemView.findViewById<TextView>(R.id.hint_time_tv_TopRight)
                setPrivModeView(mContext, deviceId, it, hint_tv, hint_time_tv)
            }
        }

        if (ipcSize > 2) {
            // Third device goes to the BottomLeft cell, using the same sequence as the slots
            // above.
            var deviceId = ipcDevieList.get(index = 2).getID()
            /**
             * 高亮显示当前选中的设备
             */
            if (CurDeviceId != null && CurDeviceId == deviceId) {
                // Names are swapped so select_BottomLeft lands in setBg1, the argument setBuleLine
                // makes visible.
                val setBg3 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopLeft)
                val setBg2 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopRight)
                val setBg1 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomLeft)
                val setBg4 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomRight)
                setBuleLine(setBg1, setBg2, setBg3, setBg4)
            }
            var glSurfaceView = holder.itemView.findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView_BottomLeft)
            var textview = holder.itemView.findViewById<TextView>(R.id.tv_BottomLeft)
            var progressBar = holder.itemView.findViewById<ProgressBar>(R.id.CustomBuffing_BottomLeft)
            var livereltl = holder.itemView.findViewById<LinearLayout>(R.id.live_rec_rl_BottomLeft)
            var liveRec_tv = holder.itemView.findViewById<ImageView>(R.id.live_REC_tv_BottomLeft)
            var live_rec_timing =
                holder.itemView.findViewById<TextView>(R.id.live_rec_timing_BottomLeft)
            var videoClickback =
                holder.itemView.findViewById<View>(R.id.videoClickback_BottomLeft)
            var videotalk_loading =
                holder.itemView.findViewById<ImageView>(R.id.videotalk_loading_BottomLeft)
            holder.itemView.findViewById<View>(R.id.noDev_top_BottomLeft).visibility = View.INVISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_BottomLeft).visibility = View.INVISIBLE
            setInitView(
                deviceId,
                glSurfaceView,
                textview,
                progressBar,
                livereltl,
                liveRec_tv,
                live_rec_timing,
                videoClickback,
                videotalk_loading
            )
            /**
             * 根据隐私模式Icon显示隐藏
             */
            holder.itemView.findViewById<RelativeLayout>(R.id.dialogLivePriv_BottomLeft).let {
                var hint_tv = holder.itemView.findViewById<TextView>(R.id.hint_tv_BottomLeft)
                var hint_time_tv =
                    holder.itemView.findViewById<TextView>(R.id.hint_time_tv_BottomLeft)
                setPrivModeView(mContext, deviceId, it, hint_tv, hint_time_tv)
            }
        }
        if (ipcSize > 3) {
            // Fourth device goes to the BottomRight cell, using the same sequence as the slots
            // above.
            var deviceId = ipcDevieList.get(index = 3).getID()
            /**
             * 高亮显示当前选中的设备
             */
            if (CurDeviceId != null && CurDeviceId == deviceId) {
                // Names are swapped so select_BottomRight lands in setBg1, the frame that is
                // shown.
                val setBg4 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopLeft)
                val setBg3 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopRight)
                val setBg2 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomLeft)
                val setBg1 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomRight)
                setBuleLine(setBg1, setBg2, setBg3, setBg4)
            }
            var glSurfaceView =
                holder.itemView.findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView_BottomRight)
            var textview = holder.itemView.findViewById<TextView>(R.id.tv_BottomRight)
            var progressBar =
                holder.itemView.findViewById<ProgressBar>(R.id.CustomBuffing_BottomRight)
            var livereltl = holder.itemView.findViewById<LinearLayout>(R.id.live_rec_rl_BottomRight)
            var liveRec_tv = holder.itemView.findViewById<ImageView>(R.id.live_REC_tv_BottomRight)
            var live_rec_timing =
                holder.itemView.findViewById<TextView>(R.id.live_rec_timing_BottomRight)
            var videoClickback =
                holder.itemView.findViewById<View>(R.id.videoClickback_BottomRight)
            var videotalk_loading =
                holder.itemView.findViewById<ImageView>(R.id.videotalk_loading_BottomRight)
            holder.itemView.findViewById<View>(R.id.noDev_top_BottomRight).visibility = View.INVISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_BottomRight).visibility = View.INVISIBLE
            setInitView(
                deviceId,
                glSurfaceView,
                textview,
                progressBar,
                livereltl,
                liveRec_tv,
                live_rec_timing,
                videoClickback,
                videotalk_loading
            )
            /**
             * 根据隐私模式Icon显示隐藏
             */
            holder.itemView.findViewById<RelativeLayout>(R.id.dialogLivePriv_BottomRight).let {
                var hint_tv = holder.itemView.findViewById<TextView>(R.id.hint_tv_BottomRight)
                var hint_time_tv =
                    holder.itemView.findViewById<TextView>(R.id.hint_time_tv_BottomRight)
                setPrivModeView(mContext, deviceId, it, hint_tv, hint_time_tv)
            }
        }
        // Empty cells show the no-device string and overlays; each branch covers exactly the slots
        // left empty, e.g. ipcSize 2 fills only BottomLeft and BottomRight. With four or more
        // devices no branch runs.
        if (ipcSize == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_TopLeft)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_TopLeft)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_TopLeft)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_TopLeft)
                .visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tv_TopRight)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_TopRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_TopRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_TopRight)
                .visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tv_BottomLeft)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_BottomLeft)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_BottomLeft)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_BottomLeft)
                .visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tv_BottomRight)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_BottomRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_BottomRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_BottomRight)
                .visibility = View.VISIBLE
        } else if (ipcSize == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_TopRight)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_TopRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_TopRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_TopRight)
                .visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tv_BottomLeft)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_BottomLeft)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_BottomLeft)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_BottomLeft)
                .visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tv_BottomRight)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_BottomRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_BottomRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_BottomRight)
                .visibility = View.VISIBLE
        } else if (ipcSize == 2) {
            holder.itemView.findViewById<TextView>(R.id.tv_BottomLeft)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_BottomLeft)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_BottomLeft)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_BottomLeft)
                .visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.tv_BottomRight)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_BottomRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_BottomRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_BottomRight)
                .visibility = View.VISIBLE
        } else if (ipcSize == 3) {

            holder.itemView.findViewById<TextView>(R.id.tv_BottomRight)
                .setText(R.string.SH_IPC_MultipleShow_NoDevice)
            holder.itemView.findViewById<TextView>(R.id.tv_BottomRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_top_BottomRight)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.noDev_bottom_BottomRight)
                .visibility = View.VISIBLE
        }

        /**
         * ① 点击
         * ② 长按点击
         */

        holder.itemView.findViewById<RelativeLayout>(R.id.Custom_TopLeft).setOnClickListener {
            // Taps on an empty cell do nothing. ipcSize and ipcDevieList are captured at bind
            // time, so the listener reports the device that sat in this slot when the item was
            // last bound.
            if (ipcSize > 0) {
                /**
                 * 双击检测
                 */
                if (isTwoCheck(mCheckView = 0)) {
                    // isTwoCheck records every tap; on a second tap of the same slot within 500 ms
                    // the host gets position * 4 + slot, e.g. page 2 with TopLeft gives 8.
                    onCallback.onCallBackTwoCheck(position = position * 4)
                }
                /**
                 * 设置蓝色边框
                 */
                val setBg1 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopLeft)
                // Moves the highlight right away; CurDeviceId is not changed here, so a later
                // rebind keeps this frame only if the host passes the id back through setSelect.
                val setBg2 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopRight)
                val setBg3 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomLeft)
                val setBg4 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomRight)
                setBuleLine(setBg1, setBg2, setBg3, setBg4)

                // The selection callback fires on each tap of a filled cell, including the second
                // tap of a double tap, after the double-tap callback.
                onCallback.onCallBackDeviceId(deviceBean = ipcDevieList[0])
            }
        }
        // Returning true consumes the long press even on an empty cell, so the click listener does
        // not also fire for it.
        holder.itemView.findViewById<RelativeLayout>(R.id.Custom_TopLeft).setOnLongClickListener {
            if (ipcSize > 0) {
                onCallback.onCallBackOnLongClick(deviceBean = ipcDevieList[0])
            }
            return@setOnLongClickListener true
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.Custom_TopRight).setOnClickListener {
            if (ipcSize > 1) {
                /**
                 * 双击检测
                 */
                if (isTwoCheck(mCheckView = 1)) {
                    // TopRight reports position * 4 + 1, e.g. page 0 gives 1.
                    onCallback.onCallBackTwoCheck(position = position * 4 + 1)
                }
                /**
                 * 设置蓝色边框
                 */
                val setBg2 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopLeft)
                // select_TopRight is placed first so it is the frame that setBuleLine shows.
                val setBg1 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopRight)
                val setBg3 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomLeft)
                val setBg4 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomRight)
                setBuleLine(setBg1, setBg2, setBg3, setBg4)
                onCallback.onCallBackDeviceId(deviceBean = ipcDevieList[1])
            }
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.Custom_TopRight).setOnLongClickListener {
            if (ipcSize > 1) {
                onCallback.onCallBackOnLongClick(deviceBean = ipcDevieList[1])
            }
            return@setOnLongClickListener true
        }


        holder.itemView.findViewById<RelativeLayout>(R.id.Custom_BottomLeft)
            .setOnClickListener {
                if (ipcSize > 2) {
                    /**
                     * 双击检测
                     */
                    if (isTwoCheck(mCheckView = 2)) {
                        // BottomLeft reports position * 4 + 2, e.g. page 1 gives 6.
                        onCallback.onCallBackTwoCheck(position = position * 4 + 2)
                    }
                    /**
                     * 设置蓝色边框
                     */
                    val setBg3 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopLeft)
                    val setBg2 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopRight)
                    val setBg1 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomLeft)
                    val setBg4 =
                        holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomRight)
                    // The last three arguments are in a different order than in the other cells,
                    // but setBuleLine hides all three alike, and select_BottomLeft is still first,
                    // so this cell ends up highlighted as in the other cases.
                    setBuleLine(setBg1, setBg4, setBg2, setBg3)
                    onCallback.onCallBackDeviceId(deviceBean = ipcDevieList[2])
                }
            }
        holder.itemView.findViewById<RelativeLayout>(R.id.Custom_BottomLeft)
            .setOnLongClickListener {
                if (ipcSize > 2) {
                    onCallback.onCallBackOnLongClick(deviceBean = ipcDevieList[2])
                }
                return@setOnLongClickListener true
            }
        holder.itemView.findViewById<RelativeLayout>(R.id.Custom_BottomRight)
            .setOnClickListener {
                if (ipcSize > 3) {
                    /**
                     * 双击检测
                     */
                    if (isTwoCheck(mCheckView = 3)) {
                        // BottomRight reports position * 4 + 3, e.g. page 1 gives 7.
                        onCallback.onCallBackTwoCheck(position = position * 4 + 3)
                    }
                    /**
                     * 设置蓝色边框
                     */
                    val setBg4 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopLeft)
                    val setBg3 = holder.itemView.findViewById<RelativeLayout>(R.id.select_TopRight)
                    val setBg2 = holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomLeft)
                    val setBg1 =
                        holder.itemView.findViewById<RelativeLayout>(R.id.select_BottomRight)
                    // select_BottomRight is held in setBg1, so it is the frame shown.
                    setBuleLine(setBg1, setBg2, setBg3, setBg4)
                    onCallback.onCallBackDeviceId(deviceBean = ipcDevieList[3])

                }
            }
        holder.itemView.findViewById<RelativeLayout>(R.id.Custom_BottomRight)
            .setOnLongClickListener {
                if (ipcSize > 3) {
                    onCallback.onCallBackOnLongClick(deviceBean = ipcDevieList[3])
                }
                return@setOnLongClickListener true
            }

    }


    /**
     * Double-tap state shared by all four cells and every page: mLastTime and mCurTime hold the
     * previous and latest tap times in milliseconds, and mTmpCheckView holds the slot of the
     * previous tap.
     */
    private var mLastTime: Long = 0
    private var mCurTime: Long = 0
    private var mTmpCheckView = 0

    /**
     * Caches no child views, so binding and the click listeners call findViewById on itemView each
     * time.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    )


    /**
     * Implemented by the host to receive tap events; the selection and long-press callbacks get
     * the DevicesBean.ListBean from the page list, and onCallBackTwoCheck gets a page * 4 + slot
     * index.
     */
    interface onCheckDeviceIdItem {
        /**
         * 选中效果
         */
        fun onCallBackDeviceId(deviceBean: DevicesBean.ListBean)

        /**
         * 双击
         */
        fun onCallBackTwoCheck(position: Int)

        /**
         * 长按点击 起作用
         */
        fun onCallBackOnLongClick(deviceBean: DevicesBean.ListBean)

    }

    /**
     * 设置显示
     * @param VISIBLE 显示蓝色边框的画面
     */
    fun setBuleLine(VISIBLE: View, INVISIBLE1: View, INVISIBLE2: View, INVISIBLE3: View) {
        // Only visibility changes; the caller picks the highlighted frame by passing it as the
        // first argument.
        VISIBLE.visibility = View.VISIBLE
        INVISIBLE1.visibility = View.INVISIBLE
        INVISIBLE2.visibility = View.INVISIBLE
        INVISIBLE3.visibility = View.INVISIBLE
    }

    /**
     * 开启隐私模式某通道带图标显示
     * @param context ctx
     * @param deviceId deviceId
     * @param privBg 图标布局
     * @param privTips 图标
     * @param privTime 时间
     */
    fun setPrivModeView(
        context: Context, deviceId: String,
        privBg: RelativeLayout,
        privTips: TextView,
        privTime: TextView
    ) {
        // The overlay appears only when the cached value under deviceId plus "priv_m" equals the
        // string "1" and the device is cached as online. If the flag is set but the device is not
        // online, the texts are still filled in while privBg keeps its earlier visibility.
        if (ipcCtrl.mMemoryCache.get(deviceId + "priv_m") == "1") {

            val connectStatus = ipcCtrl.mMemoryCache.get(deviceId + "online")
            if (connectStatus == Config.DEVICE_STATE.ONLINE) {
                privBg.visibility = View.VISIBLE
            }
            /**
             * 高优先级
             */
            val sPrivacyModeOn = context.getString(R.string.SH_IPC_PrivacyModeOn)
            // Formats the resource string with one empty argument, so any placeholder in it
            // becomes empty text; timeStr is then reused for the start time.
            var timeStr = String.format(sPrivacyModeOn + "", "")
            privTips.setText(timeStr)
            val priv_s = ipcCtrl.mMemoryCache.get(deviceId + "priv_s")
            // The cached start is read as whole seconds and must have at least ten characters, so
            // a value such as "12345" leaves privTime untouched; a value with non-digit characters
            // makes toLong throw.
            if (priv_s != null && priv_s.length >= 10) {
                var time = priv_s.toLong()
                // Seconds are multiplied by 1000 because Date takes milliseconds; the zone is set
                // on the shared sdf just before formatting.
                var date = Date(time * 1000)
                sdf.setTimeZone(tzone)
                timeStr = sdf.format(date)
                privTime.setText(timeStr)
                // As with privBg, the time becomes visible only for an online device; this method
                // never hides it, so it keeps its earlier visibility otherwise.
                if (connectStatus == Config.DEVICE_STATE.ONLINE) {
                    privTime.visibility = View.VISIBLE
                }
            }

        } else {
            // Only the container is hidden; the tips and time texts keep whatever an earlier bind
            // wrote into them.
            privBg.visibility = View.GONE
        }
    }

    /**
     * 页面初始化
     * @param deviceId
     * @param glSurfaceView
     * @param text
     * @param buffingProgress
     * @param recordRel
     * @param recImge
     * @param recTv
     * @param snap
     * @param micLadingImage
     */
    fun setInitView(
        deviceId: String,
        glSurfaceView: WlGLSurfaceView,
        text: TextView,
        buffingProgress: ProgressBar,
        recordRel: LinearLayout,
        recImge: ImageView,
        recTv: TextView,
        snap: View,
        micLadingImage: ImageView
    ) {
        // Hands this cell's surface to NativeAgent under deviceId on every bind.
        NativeAgent.getInstance().setWlGLSurfaceView(deviceId, glSurfaceView)
        // The maps let the later per-device calls reach this cell's views by id alone, without a
        // holder or position.
        deviceBuffMap[deviceId] = buffingProgress
        deviceTextMap[deviceId] = text
        deviceSnapshotMap[deviceId] = snap
        deviceRecordMap[deviceId] = recordRel
        deviceRecordImageViewMap[deviceId] = recImge
        deviceRecordTextViewViewMap[deviceId] = recTv
        // Starts the talk loading animation at once; the image's drawable must be an
        // AnimationDrawable or the cast throws, and startMic and stopMic set its visibility.
        deviceMicLadingImageViewMap[deviceId] = micLadingImage
        (micLadingImage.drawable as AnimationDrawable).start()


        // Online devices start with the spinner shown and the text hidden; the spinner is hidden
        // again only when playStatusMap holds false for the id, so a missing entry leaves it
        // spinning until setDevicePlayStatus reports. Any other cached state, including no entry,
        // counts as offline.
        if (ipcCtrl.mMemoryCache.get(deviceId + "online") == Config.DEVICE_STATE.ONLINE) {
            /**
             * 先显示缓冲，已知播放状态为停止时再隐藏
             */

            buffingProgress.visibility = View.VISIBLE
            val statu = playStatusMap[deviceId]
            if (statu != null) {
                if (!statu) {
                    buffingProgress.visibility = View.INVISIBLE
                }
            }
            text.visibility = View.INVISIBLE
        } else {
            // Offline: the spinner is hidden and the offline string replaces any no-device text
            // left from a previous bind of this cell.
            buffingProgress.visibility = View.INVISIBLE
            text.visibility = View.VISIBLE
            text.setText(R.string.SH_General_Offline)
        }
    }

    /**
     * 是否为同一画面的双击（500毫秒内）
     * @param mCheckView
     * @return
     */
    fun isTwoCheck(mCheckView: Int): Boolean {
        // A tap on a different slot clears both times, so a tap on one cell followed by a quick
        // tap on another never counts as a double tap.
        if (mTmpCheckView != mCheckView) {
            mLastTime = 0
            mCurTime = 0
            // 更新
            mTmpCheckView = mCheckView
        }
        // Shifts the previous tap time and stamps the new one; on the first tap mLastTime is 0, so
        // the difference is the whole clock value and the check fails.
        mLastTime = mCurTime
        mCurTime = System.currentTimeMillis()
        // Example: taps on one slot at 10000 and 10300 ms differ by 300 < 500 and return true;
        // both times are then reset, so a third tap at 10500 starts a new pair and does not count
        // as another double tap.
        if (mCurTime - mLastTime < 500) {
            mCurTime = 0
            mLastTime = 0
            // 双击
            return true
        }
        return false
    }


    /**
     * 设置播放状态
     * @param it
     */
    fun setDevicePlayStatus(it: LiveViewModel.devicePlayStatus?) {
        // A null argument passes the safe call here but throws at the !! on the next line.
        val deviceID = it?.deviceID
        val buffing = it!!.buffing
        // Does nothing for an id with no bound cell. Buffering shows the spinner; otherwise both
        // the spinner and the text view registered for the id are hidden.
        val pb = deviceBuffMap[deviceID]
        if (pb != null) {
            if (buffing) {
                pb.visibility = View.VISIBLE
            } else {
                val tvNoConn: TextView? = deviceTextMap[deviceID]
                if (tvNoConn != null) {
                    tvNoConn.visibility = View.INVISIBLE
                }
                pb.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Read only during binding to pick the highlighted cell; setSelect stores it without
     * refreshing any item, so the highlight follows it on the next bind.
     */
    private var CurDeviceId: String? = null //记录当前选择的设备Id

    /**
     * 记录当前选择的设备
     * @param deviceId
     */
    fun setSelect(deviceId: String?) {
        CurDeviceId = deviceId
    }


    /**
     * 连接异常
     * @param deviceID
     */
    fun setDevicePlayTimeOut(deviceID: String) {
        // Only makes the registered text view visible; its text is not changed here, so it shows
        // whatever was last written into it.
        val tvNoConn: TextView? = deviceTextMap[deviceID]
        if (tvNoConn != null) {
            tvNoConn.visibility = View.VISIBLE
        }
    }

    /**
     * 实现快照功能
     * @param deviceIdSeleced
     */
    fun onSnapshot(deviceIdSeleced: String?) {
        // Asks NativeAgent to capture the frame, then animates the cell's overlay alpha from 0.3
        // to 0 over 300 ms; the capture is requested before the animation starts.
        val view = deviceSnapshotMap[deviceIdSeleced]
        NativeAgent.getInstance().snapshot(deviceIdSeleced)
        val snapAnim = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 0.0f)
        snapAnim.duration = 300
        snapAnim.start()
    }


    /**
     * 录像功能
     */
    fun onRecordMp4(deviceIdSeleced: String?, enable: Boolean) {
        // Views are looked up first so both branches can toggle them; for an id with no bound cell
        // the ?. calls skip the visibility changes while the native start or stop still runs.
        val ipc_REC = deviceRecordImageViewMap[deviceIdSeleced]
        val ipc_rep_timmer = deviceRecordMap[deviceIdSeleced]
        if (enable) {
            // 开始录像
            // 2.1 获取录像时间格式化
            recordDate = sDateFormat.format(Date())
            // 2.2 获取录像路径
            val recordDir = FCI.getRecordPath()
            // 2.3 获取文件名称 = IPC_VIDEO_FILE_NAME + 时间 + .mp4
            val fileName = FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
            // 2.4 （Timer,初始化）
            recordNum = 0

            // 2.5 文件的创建
            val fileMgrDir = File(recordDir)
            // Creates the record directory, including any missing parents, before the native layer
            // is given the path.
            if (!fileMgrDir.exists()) {
                fileMgrDir.mkdirs()
            }
            // c. 设置文件路径
            val videoPath = "$recordDir/$fileName"
            //1. 调用录像接口
            NativeAgent.getInstance().startRecordMP4(deviceIdSeleced, videoPath)
            //图标显示
            ipc_REC?.visibility = View.VISIBLE
            // The red icon and the timing layout become visible; onRecordMp4Timer then fills in
            // the text.
            ipc_rep_timmer?.visibility = View.VISIBLE
        } else {
            // 结束录像
            NativeAgent.getInstance().stopRecordMP4(deviceIdSeleced)
            //图标隐藏
            ipc_REC?.visibility = View.INVISIBLE
            ipc_rep_timmer?.visibility = View.INVISIBLE
            // 判断，如果录像时间太短 小于3s, 删除数据
            // 1.生成录像路径
            val fileName = FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
            val s = FCI.getRecordPath() + "/" + fileName
            // Example: if the timer last reported 2, the file is deleted; at 3 or more it is kept
            // and passed to the media scanner. A null recordDate, when no start was made, goes to
            // the else branch.
            if (recordDate != null && recordNum < 3) {
                // 录像时间小于3秒，则删除文件
                val fileDel = File(s)
                FCI.deleteFile(fileDel)
            } else {
                // 主动通知系统相册
                val uri = Uri.fromFile(File(s))
                // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index this one
                // file so gallery apps list it.
                mContext!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
        }
    }


    /**
     * 录像时间事件句柄
     * @param deviceIdSeleced 设备Id
     * @param recordNum  时长
     */
    fun onRecordMp4Timer(deviceIdSeleced: String?, recordNum: Int) {
        val ipc_REC = deviceRecordImageViewMap[deviceIdSeleced] //录像图标
        // Stores the latest count for the short-recording check in onRecordMp4; each tick also
        // blinks the red icon from full to 0.3 alpha over 1200 ms.
        this.recordNum = recordNum
        val recordAnim = ObjectAnimator.ofFloat(ipc_REC, "alpha", 1f, 0.3f)
        recordAnim.duration = 1200
        recordAnim.start()
        val ipc_rep_timmer = deviceRecordTextViewViewMap[deviceIdSeleced] //录像时长
        // MyUtil.num2time turns the count into the displayed duration text; an id without a bound
        // cell skips the text update.
        val timeStr = MyUtil.num2time(recordNum)
        ipc_rep_timmer?.setText(timeStr)
    }

    /**
     * 关闭对讲
     * @param deviceIdSeleced
     */
    fun stopMic(deviceIdSeleced: String?) {
        // Only hides the talk indicator for the id; no native call is made here.
        val ipc_mic = deviceMicLadingImageViewMap[deviceIdSeleced]
        ipc_mic?.visibility = View.INVISIBLE
    }

    /**
     * 开启对讲
     * @param deviceIdSeleced
     */
    fun startMic(deviceIdSeleced: String?) {
        // Only shows the talk indicator for the id; setInitView already started its animation.
        val ipc_mic = deviceMicLadingImageViewMap[deviceIdSeleced]
        ipc_mic?.visibility = View.VISIBLE
    }
}
