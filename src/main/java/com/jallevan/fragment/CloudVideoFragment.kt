/*
 * Shows a device's cloud alarm video history in a pull-to-refresh list, with date filtering,
 * paging and sharing of downloaded clips. The hosting framework supplies the view model through
 * initViewModel, and its three observers drive the screen. The initial load, pull-to-refresh, the
 * calendar picker and load-more each send a sendGetCloudAlarm request. Replies come back through
 * LiveData: one observer replaces dataList and redraws the adapter, and the other two re-enable
 * the header and footer and end the refresh or load-more animation. The accelerometer listener
 * that drives auto-fullscreen is registered in onResume and removed in onStop, where all players
 * are also released.
 */
package com.jallevan.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.PermissionUtils
import com.base.utils.ToastUtil
import com.zallano.CalendarDialog
import com.jallevan.adapter.CloudDecorationStickHeader
import com.jallevan.adapter.CloudVideoAdapter
import com.jallevan.fragment.viewmodel.CloudVideoViewModel
import com.jallevan.ipcCtrl
import com.jallevan.myview.RefreshHeaderFooter
import com.pellanor.CloudBean.ItemsBean
import com.pellanor.JCCallBack
import com.pellanor.JCVideoPlayer
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.smart.refresh.footer.BallPulseFooter
import com.smart.refresh.header.MaterialHeader
import com.smart.refresh.layout.SmartRefreshLayout
import com.smart.refresh.layout.api.RefreshLayout
import com.smart.refresh.layout.listener.OnLoadMoreListener
import com.smart.refresh.layout.listener.OnRefreshListener
import com.alralix.DialogBuilder
import kotlinx.android.synthetic.main.frag_cloud_video.*

import java.io.File

class CloudVideoFragment: MvvmBaseFragment(),JCCallBack {

    private val LOG = LogCtrl.getLog()
    /**
     * lateinit, so any use before initViewModel assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: CloudVideoViewModel
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    private var deviceId: String? = null
    private var productId: String? = null
    private var alias: String? = ""
    /**
     * Numeric device id sent with every request; it stays 0 when the home has no matching device
     * bean.
     */
    private var devIdInt: Int = 0
    private var sensorManager: SensorManager? = null
    private lateinit var sensorEventListener:JCVideoPlayer.JCAutoFullscreenListener
    private var mAdapter: CloudVideoAdapter? = null
    private var PackagePath: String? = null
    private var isAllSecleted = false
    /**
     * Backing list shared with the adapter; the alarm observer swaps in each emitted list, so
     * keeping a reference to the old one is not enough.
     */
    var dataList : MutableList<ItemsBean> = mutableListOf<ItemsBean>()
    /**
     * Drawn once per view creation in 0..999999 and passed unchanged with every request from this
     * fragment.
     */
    private var random= 0
    /**
     * Date filter bounds parsed from timestamp strings; the initial load and pull-to-refresh send
     * 0/0, the calendar sets them, and load-more reuses whatever is stored.
     */
    private var filterStartTime = 0
    private var filterEndTime = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.frag_cloud_video,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first request only goes out when arguments exist; without them, deviceId stays null
        // and devIdInt stays 0, and the list waits for a refresh.
        if (arguments!=null){
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            alias = arguments?.getString("alias")
            random = (Math.random() * 1000000).toInt()
            LOG.d("deviceId: ${deviceId} productId:${productId}")
            ipcCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)?.let {
                devIdInt = it.devIdInt
            }
            // Uses viewModel before initView runs, so initViewModel must already have been called
            // by the base class at this point.
            viewModel.sendGetCloudAlarm(
                1, devIdInt, 0, 6,
                random, 0, 0, Config.EVENT_TYPE.All, Config.EVENT_TYPE.GLevelDef, dataList)
        }
        initView()
    }

    /**
     * Needs an attached activity: the activity!! calls throw otherwise, and the adapter and sensor
     * manager are built here before the list is wired up.
     */
    fun initView() {
        ipcCtrl.setBarColor(activity!!,R.color.C8_color)
        val outMetrics = DisplayMetrics()
        activity?.apply {
            windowManager?.apply {
                defaultDisplay?.apply {
                    getMetrics(outMetrics)
                }
            }
        }
        // The screen width in pixels is handed to the adapter; it stays 0 if the activity or its
        // display is unavailable.
        val width = outMetrics.widthPixels
        sensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        sensorEventListener = JCVideoPlayer.JCAutoFullscreenListener()
        // The fragment passes itself as the JCCallBack, so the adapter's share requests come back
        // through onShareVideo.
        mAdapter = CloudVideoAdapter(activity!!, devIdInt, alias ,width, this)
        mAdapter?.apply {
            setData(dataList)
        }

        initRecycleView()

        // Both the delete and cancel labels are wired to leave edit mode the same way.
        cloudVideoDel_tv.setOnClickListener{
            onCancleEdit()
        }

        cloudVideoCancel_tv.setOnClickListener{
            onCancleEdit()
        }

        cloudVideoCanlar_ibn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                CalendarDialog.showCalendarRangeBottomDialog(activity!!,object : CalendarDialog.onCalendarCallBack{
                    // A single picked day becomes the window from 000000 to 235959 of that day,
                    // converted with the yyyyMMddHHmmss pattern.
                    override fun onCallBackDate(mStartTime: String) {
                        val mStartTimeStr = mStartTime +"000000"
                        val mEndTimeStr = mStartTime +"235959"
                        val start: String = FCI.date2TimeStamp(mStartTimeStr, "yyyyMMddHHmmss")
                        val end: String = FCI.date2TimeStamp(mEndTimeStr, "yyyyMMddHHmmss")
                        // A fresh empty list is given to the adapter first so old results
                        // disappear at once; the new results arrive through the alarm observer.
                        val list = mutableListOf<ItemsBean>()
                        mAdapter?.apply {
                            setDataList(list)
                        }
                        mAdapter?.notifyDataSetChanged()
                        // toInt throws NumberFormatException if the timestamp string is not a
                        // plain integer in Int range.
                        filterStartTime = start.toInt()
                        filterEndTime = end.toInt()
                        viewModel.sendGetCloudAlarm(1, devIdInt, 0, 6, random, start.toInt(), end.toInt(), Config.EVENT_TYPE.All, Config.EVENT_TYPE.GLevelDef, list)
                    }

                    // Same as the single-day case, except the window runs from the start of the
                    // first day to 23:59:59 of the last day.
                    override fun onCallBackRangeDate(mStartTime: String, mEndTime: String) {
                        LOG.d("mStartTime:${mStartTime} mEndTime:${mEndTime}")
                        val mStartTimeStr = mStartTime +"000000"
                        val mEndTimeStr = mEndTime +"235959"
                        val start: String = FCI.date2TimeStamp(mStartTimeStr, "yyyyMMddHHmmss")
                        val end: String = FCI.date2TimeStamp(mEndTimeStr, "yyyyMMddHHmmss")
                        filterStartTime = start.toInt()
                        filterEndTime = end.toInt()
                        val list = mutableListOf<ItemsBean>()
                        mAdapter?.apply {
                            setDataList(list)
                        }
                        mAdapter?.notifyDataSetChanged()
                        viewModel.sendGetCloudAlarm(1, devIdInt, 0, 6, random, start.toInt(), end.toInt(), Config.EVENT_TYPE.All, Config.EVENT_TYPE.GLevelDef, list)
                    }
                })
            }
        })
    }

    override fun setFullScreen() {

    }

    override fun onItemClickListener(position: Int) {

    }

    override fun onLongClickListener() {

    }

    override fun JcPlayVideoCallBack(mp4Time: Int, isPlay: Boolean) {

    }

    /**
     * Invoked by the adapter; the actual work is in shareMultipleHistory.
     */
    override fun onShareVideo(url: String, fileVideoUrl: String) {
        shareMultipleHistory(url, fileVideoUrl)
    }

    override fun onCallBackBookMark(bean: ItemsBean, view: ImageView) {

    }

    /**
     * Leaves checkbox mode by unchecking every item, hiding the checkboxes, re-enabling pull
     * gestures and hiding the bottom bar; view!! throws if the view is gone.
     */
    private fun onCancleEdit() {
        val size: Int = dataList.size
        for (i in 0..size-1) {
            dataList.get(i).setCheck(false)
        }
        mAdapter?.apply {
            setShowCheckbox(false)
        }
        mAdapter?.notifyDataSetChanged()
        view!!.findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).setEnabled(true)
        view!!.findViewById<RelativeLayout>(R.id.cloudVideoBottom_rt).visibility = View.GONE
    }
    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onStop; sensorManager!! throws if initView never set it,
        // and a missing accelerometer yields a null sensor.
        sensorManager!!.registerListener(sensorEventListener,  sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  SensorManager.SENSOR_DELAY_NORMAL)
    }

    private fun initRecycleView() {
        header = RefreshHeaderFooter.getHeader(activity!!,cloudVideo_smartRefresh)
        footer = RefreshHeaderFooter.getFooter(activity!!,cloudVideo_smartRefresh)
        RefreshHeaderFooter.initRefresh(cloudVideo_smartRefresh)
        cloudVideo_smartRefresh.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Header and footer are disabled while a request is pending and only re-enabled by
                // the LiveData observers in initViewModel.
                footer?.apply {
                    setEnabled(false)
                }
                header?.apply {
                    setEnabled(false)
                }
                viewModel.updatePullRefreshing(100)
                // A refresh clears the date filter, so later load-more pages are unfiltered too.
                filterStartTime = 0
                filterEndTime = 0
                val list = mutableListOf<ItemsBean>()
                viewModel.sendGetCloudAlarm(1, devIdInt, 0, 6, random, 0, 0, Config.EVENT_TYPE.All, Config.EVENT_TYPE.GLevelDef, list)
            }
        })
        cloudVideo_smartRefresh.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // 上拉加载分页
                viewModel.updatePullLoading(500)
                footer?.apply {
                    setEnabled(false)
                }
                header?.apply {
                    setEnabled(false)
                }
                // Paging cursor is the alarm ID of the last loaded item, for example 0 when the
                // list is empty, so an empty list requests from the start with the current filter.
                val size = dataList.size
                val endId: Int = if (size > 0) dataList.get(size - 1).getAlarmID() else 0
                // Passes dataList itself rather than a new list, unlike refresh and the date
                // picker.
                viewModel.sendGetCloudAlarm(1, devIdInt, endId, 6, random, filterStartTime, filterEndTime, Config.EVENT_TYPE.All, Config.EVENT_TYPE.GLevelDef, dataList)
            }
        })
        cloudVideo_recycleView.addItemDecoration(CloudDecorationStickHeader(activity!!))
        // The sticky-header decoration is added before the layout manager and adapter are
        // attached.
        cloudVideo_recycleView.layoutManager = LinearLayoutManager(cloudVideo_recycleView.context)
        cloudVideo_recycleView.adapter = mAdapter
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(CloudVideoViewModel::class.java)
        // Observers are bound to the fragment lifecycle; each emission's value is ignored and only
        // ends the refresh animation.
        viewModel.getPullRefreshingLiveData().observe(this, object : Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                footer?.apply {
                    setEnabled(true)
                }
                header?.apply {
                    setEnabled(true)
                }
                view!!.findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh)
                    .finishRefresh()
            }
        })
        // Same as the refresh observer but ends the load-more animation instead.
        viewModel.getPullLoadingLiveData().observe(this, object : Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                footer?.apply {
                    setEnabled(true)
                }
                header?.apply {
                    setEnabled(true)
                }
                view!!.findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh)
                    .finishLoadMore()
            }
        })
        // This observer is tied to the fragment's lifecycle. Each emission replaces dataList with the
        // emitted list (a null keeps the old one) and switches the empty-history text on when the
        // result is empty.
        viewModel.getAlarmViewLiveData().observe(this, object : Observer<MutableList<ItemsBean>>{
            override fun onChanged(t: MutableList<ItemsBean>?) {
                if (t != null) {
                    dataList = t
                }
                if (dataList.size==0){
                    view!!.findViewById<TextView>(R.id.cloudNoHistory_tv).visibility = View.VISIBLE
                }else{
                    view!!.findViewById<TextView>(R.id.cloudNoHistory_tv).visibility = View.GONE
                }
                mAdapter?.apply {
                    setData(dataList)
                }
                mAdapter?.notifyDataSetChanged()
            }
        })

        // The base fragment gets the same instance that the listeners above use.
        return viewModel
    }

    override fun onStop() {
        // Unregistering and releasing players in onStop means a backgrounded screen neither reacts
        // to rotation nor keeps playing.
        sensorManager?.unregisterListener(sensorEventListener)
        JCVideoPlayer.releaseAllVideos()
        super.onStop()
    }

    /**
     * Shares only a clip already saved on the device; fileVideoUrl is treated as a local path and
     * url is not used here.
     */
    fun shareMultipleHistory(url: String, fileVideoUrl: String) {
        val file = File(fileVideoUrl)
        if (!file.exists()) {
            showDownLoadVideoTips()
        } else {
            // Asks the media scanner to index the file before sharing, so galleries and receiving
            // apps can see it.
            val uri: Uri = Uri.parse(fileVideoUrl)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.setData(uri)
            activity!!.sendBroadcast(intent)
            var imageUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(activity!!, ConfigAPK.fileprovider, File(fileVideoUrl))
            } else {
                imageUri = Uri.fromFile(File(fileVideoUrl))
            }
            autoObtainContactsPermission(imageUri)
        }
    }

    private fun showDownLoadVideoTips() {
            DialogBuilder(activity!!)
                .setTitle(getString(R.string.SH_General_Reminder))
                .setMessage(getString(R.string.SmartHome_Home_IPC_History_NoVideo))
                .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { di, i -> di?.dismiss() })
                .create()
        .show()
    }

    /**
     * When the permission check fails, the toast is shown and nothing is sent; the user has to tap
     * share again after granting.
     */
    private fun autoObtainContactsPermission(imageUri: Uri) {
        if (!isContactPermission()) {
            ToastUtil.showToast(activity!!,  R.string.SH_IPC_ScrennshotVideoShare_ContactNotEnabled)
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            intent.type = "video/*"
            startActivity(Intent.createChooser(intent, ""))
        }
    }

    /**
     * Returns the current grant state; when it is not granted it also starts a request, but still
     * returns false for this call.
     */
    private fun isContactPermission():Boolean {

        val permission: Boolean = PermissionUtils.isPermissionOpen(activity, android.Manifest.permission.READ_CONTACTS)

        if (!permission) {
            PermissionUtils.onRequestPermissions(activity, android.Manifest.permission.READ_CONTACTS)
        }
        return permission
    }

}
