/*
 * Shows one device's cloud alarm videos in a RecyclerView with pull-to-refresh, load-more paging,
 * a calendar filter for one day or a range of days, and sharing of a downloaded clip. Each list
 * request goes through CloudVideoViewModel.sendGetCloudAlarm, and the alarmViewLiveData observer
 * then replaces dataList and the adapter's data and shows or hides the empty-list text. The
 * refresh and load-more handlers disable the header and footer, and the two pull LiveData
 * observers turn them back on and end the animation. The auto-fullscreen sensor listener is
 * registered in onResume, and onStop unregisters it and releases all players.
 */
package com.main.my.notification

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.PermissionUtils
import com.base.utils.ToastUtil
import com.zallano.CalendarDialog
import com.pellanor.JCCallBack
import com.pellanor.JCVideoPlayer
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.notification.adapter.CloudDecorationStickHeader
import com.main.my.notification.adapter.CloudVideoAdapter
import com.main.my.notification.mode.CloudBean
import com.main.my.notification.viewModel.CloudVideoViewModel
import com.main.view.RefreshHeaderFooter
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.smart.refresh.footer.BallPulseFooter
import com.smart.refresh.header.MaterialHeader
import com.smart.refresh.layout.SmartRefreshLayout
import com.alralix.DialogBuilder
import java.io.File

/**
 * The adapter receives this activity as its callback, and among the callback overrides shown only
 * onShareVideo does any work.
 */
class AlarmVideoActivity : BaseActivity(), JCCallBack {

    override fun getLayoutId() = R.layout.frag_alarm_video

    var devIdInt = 0
    var mAdapter: CloudVideoAdapter? = null
    private var sensorEventListener: JCVideoPlayer.JCAutoFullscreenListener? = null
    private var sensorManager: SensorManager? = null
    private var alias: String? = ""
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    /**
     * Epoch milliseconds divided by 1000 and truncated to Int; it is computed once, so every
     * request from this activity sends the same value.
     */
    var random = (System.currentTimeMillis() / 1000).toInt()
    lateinit var viewModel: CloudVideoViewModel
    private var isAllSecleted = false
    private var PackagePath: String? = null
    val LOG: LogCtrl = LogCtrl.getLog()

    override fun initView() {
        // With missing extras devIdInt stays 0 from getInt's default, and alias becomes null from
        // getString.
        intent?.extras?.apply {
            devIdInt = getInt("devIdInt")
            alias = getString("alias")
            LOG.d("devIdInt: $devIdInt")
        }

        mainCtrl.setBarColor(this, R.color.C8_color)
        findViewById<ImageButton>(R.id.alarmVideo_back_ibt).setOnClickListener {
            finish()
        }

        // The screen width in pixels is read here only so it can be passed to the adapter's
        // constructor.
        val outMetrics = DisplayMetrics()
        val windowManager = windowManager
        windowManager?.defaultDisplay?.getMetrics(outMetrics)
        val width = outMetrics.widthPixels

        // Created here but only active between onResume and onStop, where the listener is
        // registered and unregistered.
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        sensorEventListener = JCVideoPlayer.JCAutoFullscreenListener()
        mAdapter = CloudVideoAdapter(this, devIdInt, alias, width, this)

        // The adapter starts on the dataList instance, and the alarmViewLiveData observer later
        // swaps in each list the view model emits.
        mAdapter?.setData(dataList)
        initRecycleView()

        // Both this view and the cancel view run onCancleEdit, which clears every selection and
        // hides the bottom bar.
        findViewById<TextView>(R.id.cloudVideoDel_tv).setOnClickListener {
            onCancleEdit()
        }
        findViewById<TextView>(R.id.cloudVideoCancel_tv).setOnClickListener {
            onCancleEdit()
        }

        findViewById<ImageButton>(R.id.cloudVideoCanlar_ibn).setOnClickListener {
            CalendarDialog.showCalendarRangeBottomDialog(this,
                object : CalendarDialog.onCalendarCallBack {
                    override fun onCallBackDate(mStartTime: String) {
                        // Whole selected day: from 00:00:00 to 23:59:59
                        val startTimeToLong =
                            FCI.date2TimeStamp("${mStartTime}000000", "yyyyMMddHHmmss")
                        val endTimeToLong = FCI.date2TimeStamp("${mStartTime}235959", "yyyyMMddHHmmss")
                        // The adapter is emptied first, and the request gets a new empty list,
                        // while load-more passes dataList itself.
                        val list: MutableList<CloudBean.ItemsBean> = ArrayList()
                        mAdapter?.setDataList(list)
                        mAdapter?.notifyDataSetChanged()
                        // Alarm ID 0 starts from the first result, and both timestamps are cut to
                        // Int before sending.
                        viewModel.sendGetCloudAlarm(0, devIdInt, 0, 6, random, startTimeToLong.toInt(), endTimeToLong.toInt(), Config.EVENT_TYPE.all, Config.EVENT_TYPE.gLevelDef, list)
                    }

                    // The range starts at 00:00:00 of the start day and ends at 23:59:59 of the
                    // end day, so one day string D becomes D000000 and D235959 for its bounds.
                    override fun onCallBackRangeDate(mStartTime: String, mEndTime: String) {
                        LOG.d("mStartTime:$mStartTime mEndTime:$mEndTime")
                        val startTimeToLong =
                            FCI.date2TimeStamp("${mStartTime}000000", "yyyyMMddHHmmss")
                        val endTimeToLong = FCI.date2TimeStamp("${mEndTime}235959", "yyyyMMddHHmmss")
                        val list: MutableList<CloudBean.ItemsBean> = ArrayList()
                        mAdapter?.setDataList(list)
                        mAdapter?.notifyDataSetChanged()
                        viewModel.sendGetCloudAlarm(
                            0,
                            devIdInt,
                            0,
                            6,
                            random,
                            startTimeToLong.toInt(),
                            endTimeToLong.toInt(),
                            Config.EVENT_TYPE.all,
                            Config.EVENT_TYPE.gLevelDef,
                            list
                        )
                    }
                })
        }
    }

    override fun onShareVideo(url: String, fileVideoUrl: String) {
        shareMultipleHistory(url,fileVideoUrl)
    }

    override fun setFullScreen() {

    }

    override fun onItemClickListener(position: Int) {
    }

    override fun onLongClickListener() {
    }

    /**
     * Leaves selection mode by unchecking every item in dataList, hiding the checkboxes, turning
     * pulling back on and hiding the bottom bar.
     */
    private fun onCancleEdit() {
        dataList.forEach {
            it.isCheck = false
        }

        mAdapter?.isShowCheckbox = false
        mAdapter?.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).setEnabled(true)
        findViewById<RelativeLayout>(R.id.cloudVideoBottom_rt).visibility = View.GONE
    }

    override fun JcPlayVideoCallBack(mp4Time: Int, isPlay: Boolean) {
    }

    override fun onCallBackBookMark(bean: com.pellanor.CloudBean.ItemsBean, view: ImageView) {
    }

    /**
     * This registration pairs with the unregisterListener call in onStop.
     */
    override fun onResume() {
        super.onResume()
        sensorManager!!.registerListener(
            sensorEventListener,
            sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    /**
     * Connects the refresh layout to the view model: each gesture disables the header and footer,
     * and the matching pull LiveData observer in initViewModel re-enables them.
     */
    private fun initRecycleView() {
        val context: Context = this
        header = RefreshHeaderFooter.getHeader(context, findViewById(R.id.cloudVideo_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(context, findViewById(R.id.cloudVideo_smartRefresh))
        RefreshHeaderFooter.initRefresh(findViewById(R.id.cloudVideo_smartRefresh))
        findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh)
            .setOnRefreshListener {
                footer?.setEnabled(false)
                header?.setEnabled(false)
                viewModel.updatePullRefreshing(100L)
                val list: MutableList<CloudBean.ItemsBean> = ArrayList()
                // A refresh restarts at alarm ID 0 with zeros in place of the time range the
                // calendar sends, and it hands over a new empty list.
                viewModel.sendGetCloudAlarm(0, devIdInt, 0, 6, random, 0, 0, Config.EVENT_TYPE.all, Config.EVENT_TYPE.gLevelDef, list)
            }
            .setOnLoadMoreListener {
                viewModel.updatePullLoading(500L)
                footer?.setEnabled(false)
                header?.setEnabled(false)
                // Continue after the last loaded alarm; start from the beginning when nothing is loaded yet
                val alarmID = if (dataList.isEmpty()) 0 else dataList[dataList.size - 1].alarmID
                // Passes dataList itself along with the last alarm ID, which is the paging point.
                viewModel.sendGetCloudAlarm(0, devIdInt, alarmID, 6, random, 0, 0, Config.EVENT_TYPE.all, Config.EVENT_TYPE.gLevelDef, dataList)
            }
        // Sticky section headers are drawn by this decoration over the list.
        findViewById<RecyclerView>(R.id.cloudVideo_recycleView).addItemDecoration(
            CloudDecorationStickHeader(
                this
            )
        )
        findViewById<RecyclerView>(R.id.cloudVideo_recycleView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }
    }

    /**
     * The alarmViewLiveData observer reassigns this to each emitted list, so load-more and
     * onCancleEdit always work on the most recent result.
     */
    var dataList:MutableList<CloudBean.ItemsBean> = ArrayList()
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(CloudVideoViewModel::class.java)
        // The first page is requested as soon as the view model is created, using devIdInt as it
        // is at that moment.
        viewModel.sendGetCloudAlarm(0, devIdInt, 0, 6, random, 0, 0, Config.EVENT_TYPE.all, Config.EVENT_TYPE.gLevelDef, dataList)
        viewModel.pullRefreshingLiveData.observe(this, androidx.lifecycle.Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            // Completes the refresh animation that the refresh listener started.
            findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).finishRefresh()
        })
        viewModel.pullLoadingLiveData.observe(this, androidx.lifecycle.Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).finishLoadMore()
        })
        // Each emitted list becomes both dataList and the adapter's data, and an empty list shows
        // the no-history text.
        viewModel.alarmViewLiveData
            .observeForever(androidx.lifecycle.Observer {
                dataList = it
                mAdapter?.setData(it)
                mAdapter?.notifyDataSetChanged()
                if (dataList.size == 0) {
                    findViewById<TextView>(R.id.cloudNoHistory_tv).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.cloudNoHistory_tv).visibility = View.GONE
                }
            })

        return viewModel
    }

    /**
     * Unregisters the accelerometer listener and stops every player before the activity is
     * stopped.
     */
    override fun onStop() {
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(sensorEventListener)
        }
        JCVideoPlayer.releaseAllVideos()
        super.onStop()
    }

    /**
     * If the local file is missing, a dialog asks for the video to be downloaded first; otherwise
     * the file is passed to a media scan broadcast and then shared.
     */
    fun shareMultipleHistory(url: String, fileVideoUrl: String) {
        if (!File(fileVideoUrl).exists()) {
            showDownLoadVideoTips()
        }else{
            val uri = Uri.parse(fileVideoUrl)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = uri
            this@AlarmVideoActivity.sendBroadcast(intent)

            val contentUri: Uri

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(this, ConfigAPK.fileprovider, File(fileVideoUrl))
            } else {
                contentUri = Uri.fromFile(File(fileVideoUrl))
            }

            autoObtainContactsPermission(contentUri)
        }
    }
    private fun showDownLoadVideoTips() {
        DialogBuilder(this).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SmartHome_Home_IPC_History_NoVideo))
            .setNegativeButton(
                R.string.SH_Global_OK,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                }).create().show()
    }

    /**
     * The share chooser opens only when READ_CONTACTS is already granted, so on the first attempt
     * the user sees a toast, a permission request is made, and the user must tap share again.
     */
    private fun autoObtainContactsPermission(imageUri: Uri) {
        var isRequest: Boolean = isContactPermission()
        if (!isRequest) {
            ToastUtil.showToast(this, R.string.SH_IPC_ScrennshotVideoShare_ContactNotEnabled)
        } else {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            // Any video MIME type is declared so that the chooser lists apps that accept video
            // streams.
            shareIntent.type = "video/*"
            startActivity(Intent.createChooser(shareIntent, ""))
        }
    }

    /**
     * Returns the state before any request, so a grant made in the dialog only counts on the next
     * call.
     */
    private fun isContactPermission(): Boolean {
        var isOpen =
            PermissionUtils.isPermissionOpen(this, Manifest.permission.READ_CONTACTS)
        if (!isOpen) {
            PermissionUtils.onRequestPermissions(this, Manifest.permission.READ_CONTACTS)
        }
        return isOpen
    }

    /**
     * Back only finishes the activity; onStop then unregisters the sensor and releases the
     * players.
     */
    override fun onBackPressed() {
        finish()
    }
}
