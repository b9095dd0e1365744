/*
 * Shows one alarm host's current mode, online state and paged accessory list, and sends mode
 * changes and accessory add, rename, on/off and pairing-exit requests through OV3Ctrl. initView
 * reads deviceId and productId from the intent extras and requests page 1. Replies come back
 * through MainViewModel LiveData observed in initViewModel, which replace dataBeanList and refresh
 * the adapter. page, isLoadMore and count are shared by the refresh and load-more listeners and
 * the list observer, and together decide when a "no more" toast appears. Device callbacks are
 * registered in onResume, as are the alarm and door event observers, which onRemoveAlarm
 * unregisters before leaving for settings or history and in onDestroy.
 */
package com.ov3.main

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.analysis.DevicesBean
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.FCI
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.alvovia.LiveEventBus
import com.module.ov3.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseActivity
import com.ov3.OV3Ctrl
import com.ov3.history.HistoryOv3Activity
import com.ov3.main.adapter.AccessAdapter
import com.ov3.main.mode.partDataBean
import com.ov3.main.viewModel.MainViewModel
import com.ov3.setting.activity.SettingtOV3Activity
import com.ov3.view.RefreshHeaderFooter
import com.smart.refresh.footer.BallPulseFooter
import com.smart.refresh.header.MaterialHeader
import com.smart.refresh.layout.api.RefreshLayout
import com.smart.refresh.layout.listener.OnLoadMoreListener
import com.smart.refresh.layout.listener.OnRefreshListener
import com.alralix.SlideSwitch
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_ov3_main.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 *OV300的主界面
 */
class Ov3MainActivity : MvvmBaseActivity(), DeviceInfoCallBack, AccessAdapter.onCallBack{

    /**
     * Assigned only in initViewModel, so the refresh listeners and onDeviceInfo depend on that
     * having run before they fire.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Both ids stay null when the activity starts without extras. They are passed into every
     * OV3Ctrl call and deviceId also prefixes the mMemoryCache keys read in onResume and
     * onModeStatus.
     */
    private var deviceId: String? = null
    private var productId:String? = null
    /**
     * Copied from the cached device bean and compared with an alarm's dcID. It stays 0 when no
     * bean is found.
     */
    private var devIdInt:Int = 0
    /**
     * Page last requested. It is reset to 1 on refresh and after a successful add or remove,
     * incremented on load more, and then overwritten by the page field of each list reply.
     */
    private var page:Int = 1
    /**
     * Copied from each list reply. A value of 1, with num 0 during a load more, is read as the end
     * of the list.
     */
    private var finish = 0
    private val LOG = LogCtrl.getLog()
    /**
     * Replaced as a whole by each reply's parts list. The positions sent to and returned from
     * AccessSetActivity index into this list.
     */
    var dataBeanList:ArrayList<partDataBean.MBean.ResBean.PartsBean> = ArrayList()
    private var mAdapter: AccessAdapter? = null
    /**
     * Latest list reply, passed along with every device message to the view model in onDeviceInfo.
     */
    var mDataBean = partDataBean.MBean.ResBean()
    /**
     * True only between a load-more request and the reply that either shows the end of the list or
     * adds no rows.
     */
    private var isLoadMore:Boolean = false
    /**
     * List size captured just before a load more. If the reply list has the same size, nothing new
     * arrived. Example: 20 rows, load more, reply with 20 parts shows "no more".
     */
    private var count = 0//接口数据的对象个数
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    private var UnclosedDialog: Dialog? = null
    /**
     * Bottom sheet shown while an accessory is being added. The add-status observer dismisses it
     * and sets it back to null.
     */
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int = R.layout.activity_ov3_main


    override fun initView() {
        super.initView()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        // Without extras no list request is made and devIdInt stays 0.
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            LOG.e(" deviceId :" + deviceId+"productId:"+productId)
            this.page=1
            OV3Ctrl.onGetPartsList(productId,deviceId,page)
            // The numeric id taken from the bean is needed to match incoming alarms against this
            // host.
            val mDeviceBean: DevicesBean.ListBean? = OV3Ctrl.getAccountMger().getDeviceBean(deviceId)
            mDeviceBean?.let {
                this.devIdInt = it.devIdInt
            }
        }

        //初始化下拉刷新控件
        header = RefreshHeaderFooter.getHeader(this, refreshLayout)
        footer = RefreshHeaderFooter.getFooter(this, refreshLayout)
        RefreshHeaderFooter.initRefresh(refreshLayout)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // The pullRefreshingLiveData observer in initViewModel is what ends the refresh
                // animation and re-enables header and footer.
                viewModel.updatePullRefreshing(500)
                page = 1
                OV3Ctrl.onGetPartsList(productId,deviceId,page)
                // Clearing the flag keeps the reply to this page-1 request from triggering the
                // load-more "no more" checks.
                isLoadMore = false
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                isLoadMore = true
                // The size must be captured before the request so the list observer can compare it
                // with the reply size.
                count = dataBeanList.size
                viewModel.updatePullLoading(1000)
                page += 1
                //网络查询
                OV3Ctrl.onGetPartsList(productId, deviceId, page)
            }
        })

        // The mode buttons only send a request. Their images change when hostModeLiveData reports
        // the new mode and onModeStatus runs.
        ov3DeviceHome_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                OV3Ctrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.HOME)
            }
        })

        ov3DeviceDisarm_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                OV3Ctrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.DISARM)
            }
        })
        ov3DeviceArm_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                OV3Ctrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.ARM)
            }
        })


        // A view holds one click listener, so whichever of this and the listener set in initData
        // runs last decides whether the add dialog also opens.
        addAccess_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                OV3Ctrl.onAddPart(productId, deviceId)
            }
        })


        device_sswch.setOnStateChangedListener(object : SlideSwitch.OnStateChangedListener{
            override fun onStateChanged(isOpen: Boolean) {
                // Turning the switch on requests SOS mode, and turning it off requests DISARM
                // rather than the mode used before.
                if (isOpen) {
                    OV3Ctrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.SOS)
                } else {
                    OV3Ctrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.DISARM)
                }
            }

        })

        ov3_menu_ibt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The event observers are removed before leaving so alarms are not handled by this
                // screen while another is in front. onResume registers them again when the user
                // returns.
                onRemoveAlarm()
                val intent: Intent = Intent(this@Ov3MainActivity, SettingtOV3Activity::class.java)
                // Forwards the same extras, so the next screen receives the same deviceId and
                // productId.
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                startActivity(intent)

            }
        })

        ov3_history_ibt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onRemoveAlarm()
                val intent: Intent = Intent(this@Ov3MainActivity, HistoryOv3Activity::class.java)
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }
        })


        //动态设置SOS开关背景的高度和文字的左边距
        device_sswch.postDelayed(Runnable {
            LOG.e("device_sswch " + device_sswch.height)
            var params: RelativeLayout.LayoutParams = videoDeviceSos_sswch_bg.layoutParams as RelativeLayout.LayoutParams
            params.height = videoDeviceSos_rt.height
            videoDeviceSos_sswch_bg.layoutParams = params
            params = device_sswch_tv.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = videoDeviceSos_rt.height + FCI.dip2px(this@Ov3MainActivity,10f)
            device_sswch_tv.layoutParams = params
        }, 200)
    }

    override fun initData() {
        super.initData()

        Ov3MainBack_llt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        //初始化列表
        mAdapter = AccessAdapter(this, this)
        mAdapter?.setData(dataBeanList)
        mainAccess_recy.layoutManager = LinearLayoutManager(this)
        mainAccess_recy.adapter = mAdapter
        mainAccess_recy.isNestedScrollingEnabled = false
        // The row position travels to AccessSetActivity and comes back in the result, letting
        // onActivityResult update or remove that same row under request code 111.
        mAdapter?.setMItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<partDataBean.MBean.ResBean.PartsBean> {
            override fun onItemClick(item: partDataBean.MBean.ResBean.PartsBean, position: Int) {
                val bundle =  Bundle()
                bundle.putString("productId",productId)
                bundle.putString("deviceId",deviceId)
                bundle.putInt("position",position)
                bundle.putSerializable("PartsBean",item)
                val intent: Intent = Intent(this@Ov3MainActivity, AccessSetActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent,111)
            }
        })

        // This listener also opens the add dialog, which stays open until addPartStatusLiveData
        // reports an outcome or the user cancels.
        addAccess_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                OV3Ctrl.onAddPart(productId, deviceId)
                addAccessDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the accessory screen with RESULT_OK are handled. A null intent is
        // ignored.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data == null){
                return
            }

            val status = data.getStringExtra("status")
            if (status == "modify_parts"){
                val partsBean : partDataBean.MBean.ResBean.PartsBean = data.getSerializableExtra("partsBean") as partDataBean.MBean.ResBean.PartsBean
                // The position defaults to -1 when missing. The bounds check skips the update if
                // the list has shrunk or been replaced since the item was opened.
                val position = data.getIntExtra("position",-1)
                LOG?.e("position:"+position+" partsBean.n:"+partsBean.n)
                if (position>= 0 && position < dataBeanList.size){
                    // Only n, ss, z and status are copied into the existing row object, so its
                    // other fields keep their current values.
                    dataBeanList[position].n = partsBean.n
                    dataBeanList[position].ss = partsBean.ss
                    dataBeanList[position].z = partsBean.z
                    dataBeanList[position].status = partsBean.status
                    mAdapter?.notifyDataSetChanged()
                }
            }else if (status == "remove_parts"){
                val position = data.getIntExtra("position",-1)
                if (position >= 0 && position < dataBeanList.size){
                    // The row is removed locally without a new list request.
                    dataBeanList.removeAt(position)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }



    override fun onResume() {
        super.onResume()
        // The activity is registered again on every resume so it receives onDeviceInfo and
        // onDeviceStatus while in front.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        // The cached mode string is applied at once. A value that matches none of the four modes
        // leaves the status area unchanged.
        val mHostStatus = OV3Ctrl.mMemoryCache.get(deviceId+"host_statmode")
        val mDevices = OV3Ctrl.getAccountMger().getDeviceBean(deviceId)
        mDevices?.let {
            if (mDevices.alias != null) {
                ov3DeviceName_tv.text = mDevices.alias
            }
        }
        onModeStatus(mHostStatus)
        val onlineStatus = OV3Ctrl.mMemoryCache.get(deviceId+"online")
        // Only the cached string "1" counts as online. null or any other value shows the offline
        // overlay.
        if (onlineStatus == "1"){
            mainOffLineBg_rlt.visibility = View.GONE
        }else{
            mainOffLineBg_rlt.visibility = View.VISIBLE
        }
        //注册告警通知
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).observeForever(alarmEventObserver)
        //门磁告警通知
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).observeForever(uncloseEventObserver)
    }

    /**
     * 模式的显示
     */
    fun onModeStatus(mHostStatus:String?){
        // Each branch sets the status background and texts and gives the 02 image to the active
        // mode's button, with the 01 image for the others. Every non-SOS mode also turns the SOS
        // switch off.
        if (mHostStatus == Config.OV300Mode.ARM){
            ov3AlarmStatusBg_llt.setBackgroundResource(R.drawable.ov3_arm_bg_shape)
            ov3AlarmStatusName_tv.setText(R.string.SH_OV300_Arm)
            ov3AlarmStatusTip_tv.setText(R.string.SH_OV300_ArmTip)
            ov3DeviceHome_iv.setImageResource(R.drawable.alarm_home_home01)
            ov3DeviceDisarm_iv.setImageResource(R.drawable.alarm_home_disarm01)
            ov3DeviceArm_iv.setImageResource(R.drawable.alarm_home_arm02)
            device_sswch.setCheck(false)
        }else if (mHostStatus == Config.OV300Mode.DISARM){
            ov3AlarmStatusBg_llt.setBackgroundResource(R.drawable.ov3_disarm_bg_shape)
            ov3AlarmStatusName_tv.setText(R.string.SH_OV300_Disarm)
            ov3AlarmStatusTip_tv.setText(R.string.SH_OV300_DisarmTip)
            ov3DeviceHome_iv.setImageResource(R.drawable.alarm_home_home01)
            ov3DeviceDisarm_iv.setImageResource(R.drawable.alarm_home_disarm02)
            ov3DeviceArm_iv.setImageResource(R.drawable.alarm_home_arm01)
            device_sswch.setCheck(false)
        }else if (mHostStatus == Config.OV300Mode.HOME){
            ov3AlarmStatusBg_llt.setBackgroundResource(R.drawable.ov3_home_bg_shape)
            ov3AlarmStatusName_tv.setText(R.string.SH_OV300_Zone_Deactive)
            ov3AlarmStatusTip_tv.setText(R.string.SH_OV300_HomearmTip)
            ov3DeviceHome_iv.setImageResource(R.drawable.alarm_home_home02)
            ov3DeviceDisarm_iv.setImageResource(R.drawable.alarm_home_disarm01)
            ov3DeviceArm_iv.setImageResource(R.drawable.alarm_home_arm01)
            device_sswch.setCheck(false)
        }else if (mHostStatus == Config.OV300Mode.SOS){
            ov3AlarmStatusBg_llt.setBackgroundResource(R.drawable.ov3_arm_bg_shape)
            var defDateTime: String = ""
            // The cached host time is read as seconds since the epoch and formatted as HH:mm:ss in
            // GMT+0. Example: "3600" becomes "01:00:00", followed by a space and the current time
            // zone text.
            val hostTime = OV3Ctrl.mMemoryCache.get(deviceId+"host_stattime")
            val defTimeZone = FCI.getCurrentTimeZone()
            //设备信息时区
            val srcTimeZone = TimeZone.getTimeZone("GMT+0")
            sDateFormat.timeZone = srcTimeZone
            defDateTime = sDateFormat.format(Date(hostTime.toLong()*1000)) + " " + defTimeZone
            // Only this branch turns the switch on. The tip text keeps whatever was last set.
            device_sswch.setCheck(true)
            ov3AlarmStatusName_tv.text = "SOS"
            ov3DeviceHome_iv.setImageResource(R.drawable.alarm_home_home01)
            ov3DeviceDisarm_iv.setImageResource(R.drawable.alarm_home_disarm01)
            ov3DeviceArm_iv.setImageResource(R.drawable.alarm_home_arm01)
        }
    }

    //设备信息时间
    private val sDateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
    /**
     * 实例化ViewModel
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(MainViewModel::class.java)

        //刷新通知
        viewModel.pullRefreshingLiveData.observe(this, object : Observer<Boolean>{
            // Either value of the LiveData ends the refresh animation. Header and footer are
            // re-enabled so further pulls work.
            override fun onChanged(t: Boolean?) {
                //打开首页的下拉刷新
                if (footer != null) {
                    footer?.setEnabled(true);
                }
                if (header != null) {
                    header?.setEnabled(true);
                }
                refreshLayout.finishRefresh()
            }

        })

        //加载更多的通知
        viewModel.pullLoadingLiveData.observe(this, object : Observer<Boolean>{
            // Same handling as the refresh observer, but it ends the load-more animation.
            override fun onChanged(t: Boolean?) {
                //打开首页的下拉刷新
                if (footer != null) {
                    footer?.setEnabled(true);
                }
                if (header != null) {
                    header?.setEnabled(true);
                }
                refreshLayout.finishLoadMore()
            }

        })


        //主页模式的更新
        viewModel.hostModeLiveData.observe(this, object :  Observer<String>{
            override fun onChanged(t: String?) {
                onModeStatus(t)
            }
        })

        // Registered with observeForever, so it is not tied to this activity's lifecycle. On
        // "success" it reloads the list from page 1.
        viewModel.removePartStatusLiveData.observeForever(object  : Observer<String>{
            override fun onChanged(t: String?) {
                if (t == "success"){
                    //刷新当前列表
                    this@Ov3MainActivity.page = 1
                    OV3Ctrl.onGetPartsList(productId, deviceId, page)
                }
            }
        })


        //添加配件
        viewModel.addPartStatusLiveData.observe(this, object :  Observer<String>{
            // Each known status shows its toast, while "fail" and "canceled" show nothing. After
            // any status the add dialog is dismissed and cleared.
            override fun onChanged(t: String?) {
                if (t == "success"){
                    //刷新当前列表
                    this@Ov3MainActivity.page = 1
                    OV3Ctrl.onGetPartsList(productId, deviceId, page)
                    ToastUtil.showToast(this@Ov3MainActivity, this@Ov3MainActivity.getString(R.string.SH_OV300_AccessoryAdd_Success))
                }else if (t == "timeout"){
                    ToastUtil.showToast(this@Ov3MainActivity, this@Ov3MainActivity.getString(R.string.SH_OV300_AccessoryAdd_Timeout))
                }else if (t == "repeat"){
                    ToastUtil.showToast(this@Ov3MainActivity, this@Ov3MainActivity.getString(R.string.SH_OV300_AccessoryAdd_Paired))
                }else if (t == "over"){
                    ToastUtil.showToast(this@Ov3MainActivity, this@Ov3MainActivity.getString(R.string.SH_OV300_AccessoryAdd_Limited))
                }else if (t == "fail"){
                }else if (t == "canceled"){
                }
                if (dialog != null) {
                    dialog?.dismiss()
                    dialog = null
                }
            }
        })

        //配件列表返回
        viewModel.partsListLiveData.observe(this, object : Observer<partDataBean.MBean.ResBean>{
            override fun onChanged(t: partDataBean.MBean.ResBean) {
                // A reply has arrived, so the view model's timer is stopped before the data is
                // applied.
                viewModel.onStopTimer()
                mDataBean = t
                val num = mDataBean.num
                finish = mDataBean.finish
                // The page number reported by the reply replaces the local one, so the next load
                // more continues from the page actually returned.
                page = mDataBean.page
                LOG.d("finsh:" + finish + " num:" + num)
                // An empty, finished reply to a load more only shows "no more". The shown list is
                // kept and isLoadMore stays true.
                if (num == 0 && finish == 1 && isLoadMore) {
                    ToastUtil.showToast(this@Ov3MainActivity, R.string.SH_Global_NoMore)
                } else {
                    // The list is replaced, not appended, by the reply's parts. On a refresh
                    // isLoadMore is false, so no toast can follow.
                    dataBeanList = mDataBean.parts
                   mAdapter?.setData(dataBeanList)
                   mAdapter?.notifyDataSetChanged()
                    // Example: count was 20 and the reply holds 20 parts, so nothing was added.
                    // The toast shows and load-more mode ends.
                    if (count == dataBeanList.size && isLoadMore) {
                        isLoadMore = false
                        ToastUtil.showToast(this@Ov3MainActivity, R.string.SH_Global_NoMore)
                    }
                }
            }
        })

        return viewModel
    }

    /**
     * 添加配件对话框
     */
    private fun addAccessDialog(){
        // Builds a new bottom-aligned dialog on every call and stores it in the shared dialog
        // field that the add-status observer dismisses.
        dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        val style = View.inflate(this@Ov3MainActivity, R.layout.dialog_add_access, null)
        dialog?.setContentView(style)
        val dialogWindow = dialog?.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle) //添加动画

        dialog?.findViewById<View>(R.id.addItemCancle_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel dismisses the sheet without clearing the field. It then tells the host to
                // leave accessory pairing.
                if (dialog != null) {
                    dialog?.dismiss()
                }

                OV3Ctrl.onSetHostExitAddPart(productId, deviceId)
            }
        })

        dialog?.show()
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :" + java.lang.String.valueOf(mDeviceId) + " mMsg: " + java.lang.String.valueOf(mMsg))
        // Messages for other devices are ignored. Matching ones go to the view model together with
        // the latest list reply.
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg, mDataBean)
        }
    }

    //设备在线信息
    override fun onDeviceStatus(mDeviceId: String?, online: Int) {
        if (mDeviceId == deviceId) {
            // The view change is posted to the UI thread, so it runs there whatever thread the
            // callback arrives on. online 1 hides the overlay, and any other value shows it.
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (online == 1) {
                        mainOffLineBg_rlt.visibility = View.GONE
                    } else {
                        mainOffLineBg_rlt.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     *          返回页面
     *1.点击物理返回键
     */
    override fun onBackPressed() {
        // Closes the screen directly without calling super.
        finish()
    }

    override fun onCallBackSwitchButton(
        bean: partDataBean.MBean.ResBean.PartsBean,
        position: Int,
        isChecked: Boolean
    ) {
        //配件的开关
        val mList = ArrayList<partDataBean.MBean.ResBean.PartsBean>()
        if (isChecked) {
            // The row's bean is modified in place before the request, so the list already holds
            // the new status. It is sent as a one-element list.
            bean.status = 1
        } else {
            bean.status = 0
        }
        mList.add(bean)
        OV3Ctrl.onModifyPartsOnOff(productId, deviceId, mList)
    }

    override fun onSetName(bean: partDataBean.MBean.ResBean.PartsBean) {
        // The bean, carrying its new name, is sent as a one-element list.
        val nameList = ArrayList<partDataBean.MBean.ResBean.PartsBean>()
        nameList.add(bean)
        OV3Ctrl.onModifyPartsName(productId, deviceId, nameList)
    }

    //告警的观察者
    private val alarmEventObserver: Observer<AlarmBean> = object : Observer<AlarmBean> {
        // Every alarm opens the SOS dialog, whatever device it comes from.
        override fun onChanged(bean: AlarmBean?) {
            //告警弹窗显示
            OV3Ctrl.onShowAlarmOv300SosDialog(this@Ov3MainActivity,bean,R.color.C8_color)

            //本设备的告警更新提示文字
            val dcID = bean?.dcID
            // The tip text changes only for this host's dcID, when name, time and IE are all
            // present and IE equals 11.
            if (devIdInt == dcID) {
                val name = bean?.name
                val time = bean?.time
                val IE = bean?.IE
                if (name != null && time != null && IE != null) {
                    if (IE == 11) {
                        ov3AlarmStatusTip_tv.text = name + "\n" + time
                    }
                }
            }
        }
    }

    //门磁
    private val uncloseEventObserver: Observer<UncloseDoorBean> = object : Observer<UncloseDoorBean> {
        override fun onChanged(bean: UncloseDoorBean?) {
            // Every door event opens the unclosed-door dialog, with no device check.
            OV3Ctrl.onShowOv300UncloseDoorDialog(this@Ov3MainActivity,bean)
        }
    }

    /**
     * Removes both observers registered in onResume. It runs before opening settings or history
     * and in onDestroy.
     */
    fun onRemoveAlarm(){
        //移除观察者
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        //移除观察者
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(uncloseEventObserver)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The forever observers would otherwise keep referencing this activity after it is
        // destroyed.
        onRemoveAlarm()
    }
}
