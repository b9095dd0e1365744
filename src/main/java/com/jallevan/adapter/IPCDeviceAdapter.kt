/*
 * Binds each camera device in the list to a live-video tile and shows the tile's state: online or
 * offline, buffering, and privacy mode, read from ipcCtrl.mMemoryCache. Binding also stores the
 * tile's views in private maps keyed by device id. The later public calls (play status, timeout,
 * snapshot, recording, mic) look up their views in those maps. They change nothing for a device
 * that has not been bound yet. Recording length and start time sit in one pair of fields shared by
 * every device. Double-tap detection relies on timestamps that are kept across all tiles.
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
import com.base.analysis.DevicesBean.ListBean
import com.base.jninative.NativeAgent
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.MyUtil
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.LiveViewModel.devicePlayStatus
import com.module.ipc.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.fenredex.WlGLSurfaceView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

class IPCDeviceAdapter(ctx: Context, titleText: TextView, playStatusMap: HashMap<String,Boolean>, onCallback: onCheckOneDeviceIdItem) :
    BaseRecyclerViewAdapter<ListBean, IPCDeviceAdapter.ViewHolder>(ctx) {
    var ctx : Context
    var titleText : TextView
    /**
     * A device counts as already playing when it has any entry here, whether true or false, and
     * its buffering spinner is then hidden on bind.
     */
    var playStatusMap: HashMap<String,Boolean>
    var onCallback: onCheckOneDeviceIdItem
    /**
     * Click timestamps in milliseconds, shared by every tile; they are read and reset only through
     * isTwoCheck.
     */
    private var mLastTime: Long = 0
    private var mCurTime: Long = 0

    /**
     * Builds the local-time part of the recording file name; the same string is reused on stop to
     * find the file again.
     */
    private val sDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    /**
     * Each rebind for a device id overwrites its entry with the current holder's view, so lookups
     * always reach the most recently bound tile.
     */
    private val deviceIdsBuffMap = HashMap<String, ProgressBar>()
    private val deviceTextMap = HashMap<String, TextView>()
    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US)
    /**
     * Privacy-mode timestamps are displayed in GMT+0, not in the phone's zone.
     */
    private val tzone = TimeZone.getTimeZone("GMT+0")
    private val deviceSnapshotMap = HashMap<String, View>()
    private val deviceRecordMap = HashMap<String, LinearLayout>()
    private val deviceRecordImageViewMap = HashMap<String, ImageView>()
    private val deviceRecordTextViewViewMap = HashMap<String, TextView>()
    private val deviceMicLadingImageViewMap = HashMap<String, ImageView>()

    /**
     * Seconds reported by the latest onRecordMp4Timer tick; onRecordMp4 reads it on stop to decide
     * whether to keep the file.
     */
    private var recordNum = 0
    /**
     * Set when recording starts; it is still null if stop is called before any start.
     */
    private var recordDate: String? = null
    private val LOG = LogCtrl.getLog()

    init {
        this.ctx = ctx
        this.titleText = titleText
        this.playStatusMap = playStatusMap
        this.onCallback = onCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_one_channel_live, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemBean: ListBean = dataList[position]
        val deviceId = itemBean.id


        //将摄像机id与画面绑定上（每个画面有唯一标识码deviceId）
        val widget = NativeAgent.getInstance()
        // Registers this tile's surface with the native agent under deviceId, so frames for that
        // device are drawn here.
        widget.setWlGLSurfaceView( deviceId, holder.itemView.findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView))

        deviceIdsBuffMap[deviceId] = holder.itemView.findViewById<ProgressBar>(R.id.CustomBuffing)
        deviceTextMap[deviceId] = holder.itemView.findViewById<TextView>(R.id.tv_status)
        deviceSnapshotMap[deviceId] = holder.itemView.findViewById<View>(R.id.videoClickback_v)

        deviceRecordMap[deviceId] = holder.itemView.findViewById<LinearLayout>(R.id.live_rec_rl)
        deviceRecordImageViewMap[deviceId] = holder.itemView.findViewById<ImageView>(R.id.live_REC_tv)
        deviceRecordTextViewViewMap[deviceId] = holder.itemView.findViewById<TextView>(R.id.live_rec_timing)
        deviceMicLadingImageViewMap[deviceId] = holder.itemView.findViewById<ImageView>(R.id.videotalk_loading)


        // The key is the device id with "online" appended; any other value, including a missing
        // entry, takes the offline branch.
        val deviceStatus = ipcCtrl.mMemoryCache[deviceId+"online"]
        val animationDrawable = holder.itemView.findViewById<ImageView>(R.id.videotalk_loading).drawable as AnimationDrawable
        // Starts the mic-loading animation; whether it is visible is set by startMic and stopMic.
        animationDrawable.start() // 播放

        when (deviceStatus) {
            Config.DEVICE_STATE.ONLINE -> {
                // Shows buffering by default; the check below hides it again for devices already
                // recorded in playStatusMap.
                holder.itemView.findViewById<ProgressBar>(R.id.CustomBuffing).visibility = View.VISIBLE
                if (playStatusMap[deviceId]!=null) {
                    holder.itemView.findViewById<ProgressBar>(R.id.CustomBuffing).visibility = View.INVISIBLE//缓冲隐藏
                }
                holder.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.INVISIBLE
                val privMode = ipcCtrl.mMemoryCache[deviceId+"priv_m"]
                // Privacy mode counts as on only when the cached value is exactly the string "1".
                if (privMode=="1") {
                    holder.itemView.findViewById<RelativeLayout>(R.id.dialogLivePriv_rlt).visibility = View.VISIBLE
                    val hint = mContext.getString(R.string.SH_IPC_PrivacyModeOn)
                    holder.itemView.findViewById<TextView>(R.id.hint_tv).text = String.format(hint, "")
                    val privTimeStamp = ipcCtrl.mMemoryCache[deviceId+"priv_s"]
                    // The value is read as seconds and multiplied to milliseconds, e.g.
                    // "1000000000" becomes 1000000000000 ms before formatting; strings shorter
                    // than 10 characters leave the time text unchanged.
                    if (privTimeStamp!=null && privTimeStamp.length>=10) {
                        val date = Date(java.lang.Long.valueOf(privTimeStamp) * 1000)
                        sdf.timeZone = tzone
                        holder.itemView.findViewById<TextView>(R.id.hint_time_tv).text = sdf.format(date)
                    }
                }else {
                    holder.itemView.findViewById<RelativeLayout>(R.id.dialogLivePriv_rlt).visibility = View.GONE
                }

            }
            else -> { //下线
                holder.itemView.findViewById<ProgressBar>(R.id.CustomBuffing).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_status).setText(R.string.SH_General_Offline)//设备下线
            }
        }


        /**
         * 双击画面时回调所在页与设备id
         */
        holder.itemView.findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView).setOnClickListener { //双击
            // Each click reads isTwoCheck once, so a single tap only records its time and the next
            // tap within 500 ms fires the callback.
            if (isTwoCheck) {
                // Integer division by 4: positions 0–3 give 0 and positions 4–7 give 1.
                val mPos = position/4
                onCallback.onCallBackOneViewTwoCheck(mPos, itemBean.id)
            }
        }

        /**
         * 长按概览列表 1个画面 回调选择哪个设备主控
         */
        holder.itemView.findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView).setOnLongClickListener {
            onCallback.onCallBackOneOnLongClick( itemBean )
            // Returning true consumes the long press.
            return@setOnLongClickListener true
        }

    }

    /**
     * 判断是否为双击（两次点击间隔小于500ms）
     */
    val isTwoCheck: Boolean
        get() {
            // Reading this property shifts the timestamps, so it must be read exactly once per
            // click. With taps at 1000 and 1300 ms the gap is 300, which returns true. Both times
            // are then reset to 0, so a third tap at 1400 compares against 0 and returns false.
            mLastTime = mCurTime
            mCurTime = System.currentTimeMillis()
            if (mCurTime - mLastTime < 500) {
                mCurTime = 0
                mLastTime = 0
                return true
            }
            return false
        }

    //==================================================直播view呈现====================================

    public fun setDevicePlayStatus(status: devicePlayStatus?) {
        // Devices that were never bound have no spinner entry, and the call then changes nothing.
        val deviceID = status?.deviceID
        val buffing = status!!.buffing
        val buffingTV = deviceIdsBuffMap[deviceID]
        if (buffingTV != null) {
            if (buffing) {
                buffingTV.visibility = View.VISIBLE
            } else {
                // When buffering ends, the status text is hidden as well, clearing any offline or
                // timeout message.
                val stateTV = deviceTextMap[deviceID]
                if (stateTV != null) {
                    stateTV.visibility = View.INVISIBLE
                }
                buffingTV.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Only reveals the status text; its wording and the spinner are left as they were.
     */
    fun setDevicePlayStatusTimeOut(deviceID:String) {
        val stateTV = deviceTextMap[deviceID]
        if (stateTV != null) {
            stateTV.visibility = View.VISIBLE
        }
    }

    //==================================================直播功能====================================
    fun onSnapshot( deviceIdSeleced:String?) {
        val view = deviceSnapshotMap.get(deviceIdSeleced)
        // Takes the snapshot natively, then fades the tile's overlay from 0.3 to 0 alpha over 300
        // ms as a flash.
        NativeAgent.getInstance().snapshot(deviceIdSeleced)
        val anim = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 0f)
        anim.duration = 300
        anim.start()
    }

    fun onRecordMp4( deviceIdSeleced:String?, bRecord:Boolean) {
        val recordImageView =  deviceRecordImageViewMap.get(deviceIdSeleced)
        val recordRL = deviceRecordMap.get(deviceIdSeleced)
        //改变状态
        if (bRecord) {
            // Resets the tick count so the earlier recording's length cannot keep a new short
            // clip.
            recordNum = 0
            recordDate = sDateFormat.format( Date())
            var path = FCI.getRecordPath()
            // The name is the prefix plus a timestamp plus ".mp4"; recordDate keeps that timestamp
            // so the stop branch can build the same path.
            val fileName = FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
            val dir = File(path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            path += "/$fileName"
            NativeAgent.getInstance().startRecordMP4(deviceIdSeleced, path)
            if (recordImageView != null) {
                recordImageView.visibility = View.VISIBLE
            }
            if (recordRL != null) {
                recordRL.visibility = View.VISIBLE
            }
        } else {
            NativeAgent.getInstance().stopRecordMP4(deviceIdSeleced)

            if (recordImageView != null) {
                recordImageView.visibility = View.INVISIBLE
            }
            if (recordRL != null) {
                recordRL.visibility = View.INVISIBLE
            }
            // Rebuilds the path from the saved recordDate rather than the current time, so it
            // points at the file that was started.
            val fileName = FCI.IPC_VIDEO_FILE_NAME + recordDate + ".mp4"
            var path = FCI.getRecordPath()
            path += "/$fileName"
            //录制时间小于3s则删除录制，否则刷新相册
            if (recordDate != null && recordNum < 3) {
                FCI.deleteFile(File(path))
            } else {
                val uri = Uri.fromFile(File(path))
                mContext.sendBroadcast( Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri) )//刷新一下相册
            }

        }
    }

    /**
     * Returns "0" only when the device's spinner is known and is GONE; an unbound device or a
     * VISIBLE or INVISIBLE spinner returns "1".
     */
    fun getBuffing(deviceId: String): String {
        val watingTV =  deviceIdsBuffMap[deviceId]
        return if (watingTV!=null&&watingTV.visibility== View.GONE) "0" else "1"
    }

    fun onRecordMp4Timer( deviceIdSeleced:String?, totalTime:Int) {
        val recordImageView = deviceRecordImageViewMap.get(deviceIdSeleced)
        // Stores the elapsed seconds that the stop branch of onRecordMp4 compares with 3.
        recordNum = totalTime
        val anim =
            ObjectAnimator.ofFloat(recordImageView, "alpha", 1f, 0.3f)
        anim.duration = 1200
        anim.start()

        val recTimeTV = deviceRecordTextViewViewMap.get(deviceIdSeleced)
        val recTimeStr = MyUtil.num2time(totalTime)
        recTimeTV?.setText(recTimeStr)
    }

    fun stopMic( deviceIdSeleced:String? ) {
        val view = deviceMicLadingImageViewMap.get(deviceIdSeleced)
        view?.visibility = View.INVISIBLE
    }

    fun startMic( deviceIdSeleced:String? ) {
        val view = deviceMicLadingImageViewMap.get(deviceIdSeleced)
        view?.visibility = View.VISIBLE
    }

    /**
     * Holds no view references; binding finds each view by id every time.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * 选择哪个设备
     */
    interface onCheckOneDeviceIdItem {
        fun onCallBackOneOnLongClick(bean: ListBean)
        fun onCallBackOneViewTwoCheck(mPos: Int, deviceId: String)
    }
}
