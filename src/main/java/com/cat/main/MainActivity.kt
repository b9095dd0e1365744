/*
 * Drives the main screen for one litter box: it reads the device ids from the launching intent,
 * shows live status, counters and a warning icon, sends clean, purify and pack commands, and lists
 * today's alarm history. Device messages arrive through onDeviceInfo and are passed to
 * CatViewModel. LiveData observers then redraw the screen through updateInfo, which reads its
 * values from CatCtrl and BaseCtrl. The view model is a lateinit field set in initViewModel, so
 * that must run before onResume, any click or any refresh callback touches it. The three action
 * buttons share one gate: device online, no job running, no do-not-disturb, then error and rubbish
 * checks.
 */
package com.cat.main

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.MyToast
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.Config.DEVICE_STATE
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.cat.RefreshHeaderFooter
import com.cat.history.HistoryActivity
import com.cat.main.mode.HistoryCloudBean
import com.cat.main.viewModel.CatViewModel
import com.cat.setting.SettingActivity
import com.module.cat.R
import com.lorvinix.BaseViewModel
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnRefreshListener
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils
import com.alralix.WhileDialogBuilder

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_cat_main.*

/**
 *  猫砂盆主页面
 */
class MainActivity : BaseActivity(), DeviceInfoCallBack {

    private var footer: BallPulseFooter? = null
    private var header: MaterialHeader? = null
    // Key for every CatCtrl and BaseCtrl lookup; device messages for any other id are dropped in
    // onDeviceInfo.
    private var deviceId: String? = null
    private var productId: String? = null
    // Numeric id for the cloud alarm query; stays 0 when there are no extras or the home device
    // list has no matching entry.
    private var devIdInt = 0
    private lateinit var viewModel: CatViewModel
    // Set once viewModel is assigned; onResume checks it so the first history request never reads
    // the lateinit field before it exists.
    private var initViewModleFlags = false
    private var mAdapter: MAdapter? = null
    // True from a sent purify command until airTimerLiveData fires or updateInfo sees cleaning or
    // packing; while true, all three action buttons refuse to act.
    private var isAirWorkFlag = false
    // Starts as online so the buttons work before the first onResume; onResume overwrites it from
    // the memory cache, and a missing entry gives null, which counts as offline.
    private var online: String? = DEVICE_STATE.ONLINE
    // Kept as a string by updateInfo, with non-numeric values turned into "0"; "0" blocks both
    // clean and pack.
    private var rubbishCount: String = "0"
    // This flag and isFilterRubbishCountFlag are shared by updateInfo and the fwInfo observer, and
    // each reads the other's flag, so whichever runs last decides the new-info badge.
    private var isHaveUpdaterFlag = false
    private var isFilterRubbishCountFlag = false
    // Epoch seconds at launch, passed unchanged into every cloud alarm request; stays 0 without
    // intent extras.
    private var random = 0
    // Cleared after the first resume-time history fetch, so later resumes do not fetch again;
    // pull-to-refresh still does.
    private var initGetHistory = true
    private val LOG = LogCtrl.getLog()
    // Latest alarm result; it is passed into each new request and replaced by the
    // alarmViewLiveData observer.
    private var dataBean: HistoryCloudBean = HistoryCloudBean()
    private var dataList: ArrayList<HistoryCloudBean.ItemsBean> = ArrayList()
    private var page = 1
    // Bounds of the day on which initView ran, computed once, so every later query uses that same
    // day.
    private var bTime = 0
    private var eTime = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_cat_main
    }

    override fun initView() {
        super.initView()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.C13_color)
        StatusBarUtils.setStatusBarBlack(this)
        // Extras are optional; without them deviceId and productId stay null and devIdInt and
        // random stay 0.
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            val deviceBeanFromHome = CatCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            if (deviceBeanFromHome != null) {
                devIdInt = deviceBeanFromHome.devIdInt
            }
            if (deviceBeanFromHome?.alias != null) {
                val alias = deviceBeanFromHome.alias
                val deviceNametv = findViewById<TextView>(R.id.deviceName_tv)
                deviceNametv.text = alias
            }
            random = (System.currentTimeMillis() / 1000).toInt()
        }
        // Builds the day's start and end as 14-character strings, the date followed by "000000" or
        // "235959", to match the yyyyMMddHHmmss pattern given to FCI.date2TimeStamp;
        // Integer.parseInt throws if a returned string is not a plain integer.
        val dateStr = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
        val beginTime = dateStr.toString() + "000000"
        val endTime = dateStr.toString() + "235959"
        val bTimeStr = FCI.date2TimeStamp(beginTime, "yyyyMMddHHmmss")
        bTime = Integer.parseInt(bTimeStr)
        val eTimeStr = FCI.date2TimeStamp(endTime, "yyyyMMddHHmmss")
        eTime = Integer.parseInt(eTimeStr)
        header = RefreshHeaderFooter.getHeader(this@MainActivity, refreshLayout)
        footer = RefreshHeaderFooter.getFooter(this@MainActivity, refreshLayout)
        RefreshHeaderFooter.initRefresh(refreshLayout)
        // Only pull-to-refresh is used; loading further pages is switched off.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Header and footer stay disabled while the request is pending; the
                // pullRefreshingLiveData and pullLoadingLiveData observers enable them again.
                footer?.isEnabled = false
                header?.isEnabled = false
                viewModel.updatePullRefreshing(2000)
                page = 1
                // Requests the same day range as the first load, reusing random and the current
                // dataBean.
                viewModel.sendGetCloudAlarm(
                    devIdInt, 0, 3,
                    random, bTime, eTime, dataBean, true
                )
            }
        })
        mAdapter = MAdapter(this@MainActivity)
        mainRecord_recy.layoutManager = LinearLayoutManager(this@MainActivity)
        mainRecord_recy.adapter = mAdapter
        // The list moves with the surrounding layout instead of scrolling on its own.
        mainRecord_recy.isNestedScrollingEnabled = false

        menu_ibtn.setOnClickListener {
            // Settings and history screens get the same extras this screen received, so they
            // address the same device.
            val intent = Intent(this@MainActivity, SettingActivity::class.java)
            if (bundle != null)
                intent.putExtras(bundle)
            startActivity(intent)
        }
        /**
         * 跳转到更多记录界面
         */
        moreTime_tv.setOnClickListener {
            val intent = Intent(this@MainActivity, HistoryActivity::class.java)
            if (bundle != null)
                intent.putExtras(bundle)
            startActivity(intent)
        }

        /**
         * 铲屎
         */
        clean_iv.setOnClickListener(View.OnClickListener {
            // Taps while offline do nothing and show no message.
            if (online == DEVICE_STATE.ONLINE) {
                val errorStatus = CatCtrl.getErrorStatus(deviceId)
                if (BaseCtrl.isWorkingCat(deviceId) || isAirWorkFlag) {/**如果此时正在铲屎或摇蚊子，则回到此页面时无法操作设备*/
                    ToastUtil.showToast(this@MainActivity, R.string.SH_LitterBox_Notification_Tip21)
                    return@OnClickListener
                }
                val allError = BaseCtrl.getAllError(errorStatus)
                val errorTxt = CatCtrl.getErrorTxt(deviceId)
                /**设备处于防打扰状态，这时无法进行任何操作*/
                if (BaseCtrl.isCatDisturb(deviceId)) {
                    ToastUtil.showToast(this@MainActivity, R.string.SH_LitterBox_Notification_Tip22)
                    return@OnClickListener
                }
                /**如果设备上的门被打开着，将提示用户*/
                if (Config.CatStatus.ERROR_TOP_DOOR == allError) {
                    // An open top door shows a tip and asks for fresh data points, but unlike pack
                    // it falls through to the checks below.
                    MyToast.showImageTopToast(
                        this@MainActivity,
                        getString(R.string.SH_LitterBox_Notification_Tip3)
                    )
                    CatCtrl.sendGetDeviceDp(productId, deviceId)
                }
                /**如果当前垃圾数量为0，将不执行铲屎动作，并且提醒用户当前垃圾数量为0*/
                if ("0" == rubbishCount || Config.CatStatus.ERROR_NO_RUBBISH == allError) {
                    MyToast.showImageTopToast(
                        this@MainActivity,
                        getString(R.string.SH_LitterBox_Notification_Tip19)
                    )
                } else {
                    if (errorTxt > 0) /**此时显示toast异常信息*/ {
                        ToastUtil.showToast(this@MainActivity, errorTxt)
                        return@OnClickListener
                    }
                    // Reached only when online, idle, not in do-not-disturb, rubbish count not
                    // "0", no ERROR_NO_RUBBISH, and errorTxt not above 0.
                    BaseCtrl.sendClean(productId, deviceId)
                }
            }
        })

        /**
         * 摇蚊子/通风
         */
        purify_iv.setOnClickListener(View.OnClickListener {

            if (online == DEVICE_STATE.ONLINE) {
                if (BaseCtrl.isWorkingCat(deviceId) || isAirWorkFlag) {/**如果此时正在铲屎或摇蚊子或猫砂盆打包成功，则回到此页面时无法操作设备*/
                    ToastUtil.showToast(this@MainActivity, R.string.SH_LitterBox_Notification_Tip21)
                    return@OnClickListener
                }
                val errorStatus = CatCtrl.getErrorStatus(deviceId)
                val allError = BaseCtrl.getAllError(errorStatus)
                val errorTxt = CatCtrl.getErrorTxt(deviceId)
                /**设备处于防打扰状态，这时无法进行任何操作*/
                if (BaseCtrl.isCatDisturb(deviceId)) {
                    ToastUtil.showToast(this@MainActivity, R.string.SH_LitterBox_Notification_Tip22)
                    return@OnClickListener
                }
                /**如果设备上的门被打开着，将提示用户*/
                if (Config.CatStatus.ERROR_TOP_DOOR == allError) {
                    MyToast.showImageTopToast(
                        this@MainActivity,
                        getString(R.string.SH_LitterBox_Notification_Tip3)
                    )
                    CatCtrl.sendGetDeviceDp(productId, deviceId)
                }
                /**如果异常中有 除了“您已经将垃圾装袋/内存已满需要打包” 的异常之外的异常，将提示此异常对应的文字*/
                if (errorTxt > 0 && Config.CatStatus.ERROR_NO_RUBBISH != allError) {
                    // For example, with errorTxt above 0 and allError equal to ERROR_NO_RUBBISH,
                    // this branch is skipped and the purify command is still sent.
                    ToastUtil.showToast(this@MainActivity, errorTxt)
                } else {
                    // The purifying look is applied right after sending, without waiting for a
                    // device report; the airTimerLiveData observer undoes it once the timer
                    // started with 3000 fires.
                    BaseCtrl.sendPurify(productId, deviceId)
                    purify_iv.setImageResource(R.drawable.page_select_purify)
                    status_tv.setText(R.string.SH_LitterBox_Status_2)
                    purify_tv.setText(R.string.SH_LitterBox_Status_2)
                    onGlideGif(R.drawable.gif_purify)
                    clean_iv.setImageResource(R.drawable.page_unchecked_shovel)
                    isAirWorkFlag = true
                    viewModel.updateTimerAirView(3000)
                }
            }
        })

        /**
         * 新封包
         */
        pack_iv.setOnClickListener(View.OnClickListener {
            if (online == DEVICE_STATE.ONLINE) {
                val errorStatus = CatCtrl.getErrorStatus(deviceId)
                val allError = BaseCtrl.getAllError(errorStatus)
                if (BaseCtrl.isWorkingCat(deviceId) || isAirWorkFlag) {/**如果此时正在铲屎或摇蚊子或猫砂盆打包成功，则回到此页面时无法操作设备*/
                    ToastUtil.showToast(this@MainActivity, R.string.SH_LitterBox_Notification_Tip21)
                    return@OnClickListener
                }
                val errorTxt = CatCtrl.getErrorTxt(deviceId)
                /**设备处于防打扰状态，这时无法进行任何操作*/
                if (BaseCtrl.isCatDisturb(deviceId)) {
                    ToastUtil.showToast(this@MainActivity, R.string.SH_LitterBox_Notification_Tip22)
                    return@OnClickListener
                }
                /**如果设备上的门被打开着，将提示用户并且不执行打包动作*/
                if (Config.CatStatus.ERROR_TOP_DOOR == allError) {
                    MyToast.showImageTopToast(
                        this@MainActivity,
                        getString(R.string.SH_LitterBox_Notification_Tip3)
                    )
                    CatCtrl.sendGetDeviceDp(productId, deviceId)
                    return@OnClickListener
                }
                /**如果当前垃圾数量为0，将不执行打包动作，并且提醒用户当前垃圾数量为0*/
                if ("0" == rubbishCount || Config.CatStatus.ERROR_NO_RUBBISH == allError) {
                    MyToast.showImageTopToast(
                        this@MainActivity,
                        getString(R.string.SH_LitterBox_Notification_Tip19)
                    )
                } else {
                    if (errorTxt > 0) /**此时显示toast异常信息*/ {
                        ToastUtil.showToast(this@MainActivity, errorTxt)
                        return@OnClickListener
                    }
                    // Pack is only sent after the user confirms in this dialog.
                    BagBuilder()
                }
            }
        })
        back_ibt.setOnClickListener { finish() }

        warning_iv.setOnClickListener {
            /**
             * 获取预警结果值，根据预警结果值获取对应的描述，然后弹窗提示
             */
            val errorStatus = CatCtrl.getErrorStatus(deviceId)
            // getDeviceErrorTxt yields a string resource id; 0 or less means no text, so no dialog
            // opens.
            val deviceError = BaseCtrl.getDeviceError(errorStatus)
            val deviceErrorTxt = CatCtrl.getDeviceErrorTxt(deviceError)
            if (deviceErrorTxt > 0) {
                WarningDialog(deviceErrorTxt)
            }
        }
    }

    // Shows the animation container and plays a drawable resource as a GIF in gif_iv; Glide's
    // memory cache is cleared first, which Glide requires on the main thread, so call this only
    // from UI code.
    fun onGlideGif(gifView: Int) {
        gifbg_rlt.visibility = View.VISIBLE
        Glide.get(this).clearMemory()
        val options: RequestOptions =
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        Glide.with(this)
            .asGif()
            .load(gifView)
            .apply(options)
            .into(gif_iv)
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume and removed only in onDestroy, so device reports keep
        // arriving while the activity is stopped.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this);
        CatCtrl.sendGetDeviceDp(productId, deviceId)
        // The alias is read again on each resume, so a name changed elsewhere shows here.
        val mDeviceBean = CatCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if (mDeviceBean?.alias != null) {
            val alias = mDeviceBean.alias
            val deviceNametv = findViewById<TextView>(R.id.deviceName_tv)
            deviceNametv.text = alias
        }
        // Online state comes from the memory cache under deviceId + "online"; a null deviceId
        // makes the key "nullonline".
        online = CatCtrl.mMemoryCache.get(deviceId + "online")

        if (online == DEVICE_STATE.ONLINE) {
            mainOffLineBg_rlt.visibility = View.GONE
            status_llt.visibility = View.VISIBLE
            // Firmware info is requested only when CGI.isAuthGeneral is false, and the update flag
            // stays cleared until the fwInfo observer sets it again.
            if (!CGI.isAuthGeneral(mDeviceBean)) {
                viewModel.sendGetFwInfo(deviceId)
                isHaveUpdaterFlag = false
            }

            // When offline, updateInfo is skipped and the status area keeps whatever it last
            // showed, hidden behind the offline background.
            updateInfo()
        } else {
            mainOffLineBg_rlt.visibility = View.VISIBLE
            status_llt.visibility = View.GONE
        }
        // First resume only: fetches today's alarms once the view model exists.
        if (initViewModleFlags && initGetHistory){
            initGetHistory = false
            viewModel.sendGetCloudAlarm(
                devIdInt, 0, 3,
                random, bTime, eTime, dataBean, true
            )
        }
    }

    // Creates the view model and binds every observer to this activity's lifecycle; a lateinit
    // read before this runs throws UninitializedPropertyAccessException.
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(CatViewModel::class.java)
        initViewModleFlags = true
        viewModel.pullRefreshingLiveData.observe(this, Observer {
            footer?.isEnabled = true
            header?.isEnabled = true
            refreshLayout.finishRefresh()
        })
        viewModel.pullLoadingLiveData.observe(this, Observer {
            footer?.isEnabled = true
            header?.isEnabled = true
            refreshLayout.finishLoadMore()
        })
        /**获取设备固件版本升级信息*/
        viewModel.fwInfoLiveData.observe(this, Observer {
            // Shows the badge for an update or for the low-level flag set by updateInfo, but not
            // when CGI.isAuthGeneral is true, in which case its visibility is left as it was.
            isHaveUpdaterFlag = it.haveUpdateFlag
            if (it.haveUpdateFlag || isFilterRubbishCountFlag) {
                if (!CGI.isAuthGeneral(CatCtrl.accountMger.getDeviceBeanFromHome(deviceId))) {
                    deviceInfoNew_iv.visibility = View.VISIBLE
                }
            } else {
                deviceInfoNew_iv.visibility = View.GONE
            }
        })

        // These observers are tied to this activity's lifecycle. They pause after onStop and are
        // removed when the activity is destroyed.
        viewModel.deviceInfoLiveData.observe(this, Observer {
            // Each device report redraws the whole status area from CatCtrl values.
            updateInfo()
        })

        viewModel.airTimerLiveData.observe(this, Observer {
            // Ends the purify look started by the purify button; does nothing if cleaning or
            // packing already cleared the flag.
            if (isAirWorkFlag) {
                gifbg_rlt.visibility = View.GONE
                isAirWorkFlag = false
                status_tv.setText(R.string.SH_General_Online)
                purify_iv.setImageResource(R.drawable.page_unchecked_purify)
                purify_tv.setText(R.string.SH_LitterBox_Purify)
            }
        })

        viewModel.alarmViewLiveData.observe(this, Observer {
            // The new result becomes the base for the next request and the adapter's data.
            dataBean = it
            dataList = dataBean.items as ArrayList<HistoryCloudBean.ItemsBean>
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            // An empty result shows the no-history view.
            if (dataList.size == 0) hisNo_llt.visibility =
                View.VISIBLE else hisNo_llt.visibility = View.GONE
            viewModel.onStopTimer()
        })
        return viewModel
    }

    // Redraws job icons, animation, counters, level colours, the new-info badge and the warning
    // icon; packing is checked after cleaning, so if both report active, status_tv and the
    // animation show packing.
    private fun updateInfo() {
        /*接受到设备上报数据*/

        /*铲屎状态*/
        val cleanStatus = CatCtrl.getCleanStatus(deviceId)
        if (cleanStatus == Config.CatStatus.cleanCatCleanStarting || cleanStatus == Config.CatStatus.cleanCatCleaning) {
            clean_iv.setImageResource(R.drawable.page_select_shovel)
            status_tv.setText(R.string.SH_LitterBox_Status_1)
            clean_tv.setText(R.string.SH_LitterBox_Status_1)
            onGlideGif(R.drawable.gif_shovel)
            // A clean reported by the device overrides a pending purify look.
            isAirWorkFlag = false
        } else {
            clean_tv.setText(R.string.SH_LitterBox_Clean)
            clean_iv.setImageResource(R.drawable.page_unchecked_shovel)
        }
        /*打包*/
        val backageStatus = CatCtrl.getBackageStatus(deviceId)
        if (backageStatus == Config.CatStatus.backageStarting || backageStatus == Config.CatStatus.backaging) {
            pack_iv.setImageResource(R.drawable.page_select_pack)
            status_tv.setText(R.string.SH_LitterBox_Status_3)
            onGlideGif(R.drawable.gif_bag)
            clean_iv.setImageResource(R.drawable.page_unchecked_shovel)
            purify_iv.setImageResource(R.drawable.page_unchecked_purify)
            isAirWorkFlag = false
            pack_tv.setText(R.string.SH_LitterBox_Status_3)
        } else {
            pack_iv.setImageResource(R.drawable.page_unchecked_pack)
            pack_tv.setText(R.string.SH_LitterBox_Pack)
        }
        /**
         * 设备空闲时隐藏动画并显示在线状态
         */
        if ((!isAirWorkFlag) && (!BaseCtrl.isWorkingCat(deviceId))) {
            // Hidden only when no purify is pending and BaseCtrl reports no running job.
            gifbg_rlt.visibility = View.GONE
            status_tv.setText(R.string.SH_General_Online)
        }
        /**
         * 垃圾量
         */
        rubbishCount = CatCtrl.getRubbishCount(deviceId)

        // Non-numeric values are replaced with "0", which also blocks clean and pack.
        if (!FCI.isNumeric(rubbishCount)) {
            rubbishCount = "0"
        }
        rubbishCount_tv.setText(rubbishCount)
        /**滤芯寿命  滤芯天数 ： 天**/
        var filterDay = CatCtrl.getFilterDay(deviceId)
        if (!FCI.isNumeric(filterDay)) {
            filterDay = "0"
        }
        filterDay_tv.setText(filterDay)

        var wcCount = CatCtrl.getWcCount(deviceId)
        if (!FCI.isNumeric(wcCount)) {
            wcCount = "0"
        }
        wcCount_tv.setText(wcCount)

        if (CatCtrl.mMemoryCache.get(deviceId + "online") == DEVICE_STATE.ONLINE) {
            // The badge is hidden only when filter days and rubbish count are both at least 6 and
            // no update is known; for example, filterDay 5 with rubbish 10 shows the badge and
            // turns the filter texts red, while the rubbish texts keep C4_color.
            if (filterDay.toInt() >= 6 && rubbishCount.toInt() >= 6 && !isHaveUpdaterFlag) {/**滤芯时间和垃圾量小于6或有固件更新时显示*/
                isFilterRubbishCountFlag = false
                deviceInfoNew_iv.visibility = View.GONE
            } else {
                deviceInfoNew_iv.visibility = View.VISIBLE
                isFilterRubbishCountFlag = true
            }
            if (filterDay.toInt() < 6) {
                filterDayDays_tv.setTextColor(getColor(R.color.color_FF0C16))
                filterDay_tv.setTextColor(getColor(R.color.color_FF0C16))
                filter_tv.setTextColor(getColor(R.color.color_FF0C16))
            } else {
                filterDayDays_tv.setTextColor(getColor(R.color.C4_color))
                filterDay_tv.setTextColor(getColor(R.color.C4_color))
                filter_tv.setTextColor(getColor(R.color.C4_color))
            }
            if (rubbishCount.toInt() < 6) {
                rubbishCount_tv.setTextColor(getColor(R.color.color_FF0C16))
                rubbishPiece_tv.setTextColor(getColor(R.color.color_FF0C16))
                rubbish_tv.setTextColor(getColor(R.color.color_FF0C16))
            } else {
                rubbishCount_tv.setTextColor(getColor(R.color.C4_color))
                rubbishPiece_tv.setTextColor(getColor(R.color.C4_color))
                rubbish_tv.setTextColor(getColor(R.color.C4_color))
            }
        } else {
            // Offline clears the flag, so the fwInfo observer then shows the badge only for an
            // update.
            isFilterRubbishCountFlag = false
            deviceInfoNew_iv.visibility = View.GONE
        }
        /*DeviceErrorbyte*/
        val errorStatus = CatCtrl.getErrorStatus(deviceId)
        val deviceError = BaseCtrl.getDeviceError(errorStatus)
        // Any positive device error shows the warning icon and its label; tapping the icon opens
        // the matching dialog.
        if (deviceError > 0) {
            warning_iv.visibility = View.VISIBLE
            warning_iv_word.visibility = View.VISIBLE
        } else {
            warning_iv.visibility = View.GONE
            warning_iv_word.visibility = View.GONE
        }
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Called through NativeCallBackMsg; only messages for this deviceId containing "dp_report"
        // reach the view model, and everything else is just logged.
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        if (mDeviceId == deviceId && mMsg != null) {
            if (mMsg.contains("dp_report")) {
                viewModel.onUpdateDeviceInfo(deviceId, mMsg)
            }
        }
    }

    override fun onDeviceStatus(mDeviceId: String?, online: Int) {
        if (mDeviceId == deviceId) {

        }
    }

    /**
     * 新封包弹框
     */
    private fun BagBuilder() {
        // The positive button is labelled Cancel and only dismisses; the negative button, labelled
        // OK, sends the pack command.
        WhileDialogBuilder(this)
            .setTitle(getString(R.string.SH_LitterBox_Pack_Notification_1))
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                { dialog, _ -> dialog?.dismiss() })
            .setNegativeButton(
                R.string.SH_Global_OK,
                { dialog, _ ->
                    dialog?.dismiss()
                    BaseCtrl.sendPack(productId, deviceId)
                }
            )
            .setNegativeBtnTextColor(R.color.C10_color).create().show()
    }

    private fun WarningDialog(value: Int) {
        // Shows the error text given as a string resource id; the negative button also requests
        // fresh data points after closing.
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_LitterBox_Notification_Type2))
            .setMessage(getString(value))
            .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
            .setPositiveBtnTextColor(R.color.C9_color)
            .setPositiveButton(
                R.string.SH_LitterBox_Notification_Button2,
                { dialog, _ ->
                    dialog?.dismiss()
                }
            )
            .setNegativeButton(R.string.SH_LitterBox_Notification_Button1, { dialog, _ ->
                dialog?.dismiss()
                CatCtrl.sendGetDeviceDp(productId, deviceId)
            })
            .setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
            .setNegativeBtnTextColor(R.color.C3_color)
            .create().show()
    }

    override fun onBackPressed() {
        // Closes the screen directly instead of using the superclass back handling.
        finish()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in onResume.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }
}
