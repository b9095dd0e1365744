/*
 * Shows the main screen of one hub device: its arm, disarm, home and SOS mode controls, its paired
 * accessories in a paged, pull-to-refresh list, and an online or offline overlay. User actions go
 * out as HubCtrl requests. Replies come back through MainViewModel LiveData streams, which
 * initViewModel observes, and through the DeviceInfoCallBack methods, which are registered in
 * onResume and removed in onStop. Alarm and unclosed-door events arrive on LiveEventBus through
 * forever-observers that onResume adds and onRemoveAlarm removes. State shared across these paths
 * includes page, isLoadMore, count, dataBeanList and mDataBean.
 */
package com.lorrodex.main

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.app.Dialog
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.ConfigApk
import com.base.LogCtrl
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.lorrodex.HubCtrl
import com.lorrodex.history.HistoryActivity
import com.lorrodex.main.adapter.AccessAdapter
import com.lorrodex.main.mode.partDataBean
import com.lorrodex.main.viewModel.MainViewModel
import com.lorrodex.setting.activity.SettingActivity
import com.lorrodex.view.RefreshHeaderFooter
import com.alvovia.LiveEventBus
import com.module.hub.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseActivity
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener
import com.alralix.SlideSwitch
import com.alralix.StatusBarUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import kotlin.TypeCastException

/**
 * Hosts the screen and serves as the native device-info listener and as the accessory adapter's
 * callback for switch and rename actions.
 */
class MainActivity : MvvmBaseActivity(), DeviceInfoCallBack, AccessAdapter.onCallBack {
    /**
     * Both ids come from the launching intent's extras and are passed unchanged to every HubCtrl
     * request and cache key used here.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Assigned only in initViewModel; the refresh listeners and onResume dereference it, so it
     * must be set before they run.
     */
    private lateinit var viewModel: MainViewModel
    private var mAdapter: AccessAdapter? = null
    private val LOG = LogCtrl.getLog()
    /**
     * Holds the list size when a load-more starts, so the parts observer can tell whether the next
     * response added any rows.
     */
    private var count = 0
    private var footer: BallPulseFooter? = null
    private var header: MaterialHeader? = null
    /**
     * True while a load-more request is outstanding; it chooses between the "no more" toast and
     * replacing the list in the parts observer.
     */
    private var isLoadMore = false
    /**
     * The page requested next; reset to 1 on refresh, resume and add or remove success, raised by
     * one on load-more, and overwritten by the page each response reports.
     */
    private var page = 1
    /**
     * The add-accessory sheet; the addPartStatusLiveData observer dismisses it and clears it once
     * any add status arrives.
     */
    private var dialog: Dialog? = null
    private var UnclosedDialog: Dialog? = null
    /**
     * Mirrors the finish flag of the last parts response; together with a num of 0 it marks an
     * empty final page.
     */
    private var finish = 0

    /**
     * Backs the adapter; responses replace it wholesale, so each replacement must be handed to the
     * adapter again through setData.
     */
    var dataBeanList: ArrayList<partDataBean.MBean.ResBean.PartsBean> = ArrayList()
    var mDataBean: partDataBean.MBean.ResBean = partDataBean.MBean.ResBean()
    private val sDateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
    /**
     * Numeric id of this device, compared against each alarm's getDcID(); it stays 0 when the home
     * has no device bean for deviceId.
     */
    private var devIdInt: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_hub_main

    override fun initView() {
        super.initView()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        val bundle = intent.extras
        // With no extras, deviceId and productId stay null, and that null is forwarded to every
        // later request.
        bundle?.let { extras ->
            deviceId = extras.getString("deviceId")
            productId = extras.getString("productId")
            HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)?.let {
                devIdInt = it.getDevIdInt()
            }
        }

        // The header and footer are kept so the LiveData observers can re-enable them after each
        // refresh or load finishes.
        header = RefreshHeaderFooter.getHeader(
            this,
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        )
        footer = RefreshHeaderFooter.getFooter(
            this,
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        )
        RefreshHeaderFooter.initRefresh(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        // A refresh clears mDataBean and asks for page 1 again; the list itself only changes when
        // partsListLiveData delivers the reply.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Hands 500L to the view model, whose pullRefreshingLiveData observer in
                // initViewModel then ends the refresh animation.
                viewModel.updatePullRefreshing(500L)
                page = 1
                mDataBean = partDataBean.MBean.ResBean()
                HubCtrl.onGetPartsList(productId, deviceId, page)
                isLoadMore = false
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            // Records the current size before the request, so that a response with the same size
            // (for example 20 rows before and 20 after) is treated as having no further page.
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                isLoadMore = true
                count = dataBeanList.size
                viewModel.updatePullLoading(1000L)
                page += 1
                HubCtrl.onGetPartsList(productId, deviceId, page)
            }
        })


        // In the APP_3C_OV300 build each mode button first checks control rights for the cached
        // username; on failure it shows a toast and sends nothing. The new mode appears only when
        // hostModeLiveData reports back.
        findViewById<ImageView>(R.id.ov3DeviceHome_iv).setOnClickListener {
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.getUsername()) == false) {
                    ToastUtil.showToast(this, "没有权限")
                    return@setOnClickListener
                }
            }
            HubCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.HOME)
        }
        findViewById<ImageView>(R.id.ov3DeviceDisarm_iv).setOnClickListener {
            if (ConfigApk.APP_3C_OV300) {
                // Disarm has a stricter rule: a user who passes the control check is still refused
                // when the cached per-user auth string marks a set-up user.
                val authStr =
                    HubCtrl.mMemoryCache
                        .get(HubCtrl.mCache.getUserId().toString() + "Auth")
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.getUsername()) == false ||
                    BaseCtrl.isAuthSetUpUser_3C(authStr) == true
                ) {
                    ToastUtil.showToast(this, "没有权限")
                    return@setOnClickListener
                }
            }

            HubCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.DISARM)
        }
        findViewById<ImageView>(R.id.ov3DeviceArm_iv).setOnClickListener {
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.getUsername()) == false) {
                    ToastUtil.showToast(this, "没有权限")
                    return@setOnClickListener
                }
            }
            HubCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.ARM)
        }
        // An ON switch requests SOS mode and an OFF switch requests disarm.
        findViewById<SlideSwitch>(R.id.device_sswch).setOnStateChangedListener { isChecked ->
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.getUsername()) == false) {
                    ToastUtil.showToast(this, "没有权限")
                    // The refused toggle is flipped back after 500 ms so the switch shows the
                    // state that was never sent.
                    findViewById<SlideSwitch>(R.id.device_sswch).postDelayed(Runnable {
                        findViewById<SlideSwitch>(R.id.device_sswch).setCheck(!isChecked)
                    }, 500)
                    return@setOnStateChangedListener
                }
            }
            if (isChecked) {
                HubCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.SOS)
            } else {
                HubCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.DISARM)
            }
        }
        // Removes the alarm observers before leaving, since onResume adds them again on return,
        // and forwards the original extras so the next screen gets the same device ids.
        findViewById<ImageButton>(R.id.ov3_menu_ibt).setOnClickListener {
            onRemoveAlarm()
            val intent = Intent(this, SettingActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle);
            }
            startActivity(intent)
        }
        // Applies the same permission gate as the mode buttons, then hands this screen's extras to
        // the history screen.
        findViewById<ImageButton>(R.id.ov3_history_ibt).setOnClickListener {
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.getUsername()) == false) {
                    ToastUtil.showToast(this, "没有权限")
                    return@setOnClickListener
                }
            }
            onRemoveAlarm()
            val intent = Intent(this, HistoryActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle);
            }
            startActivity(intent)
        }
        // Deferred by 200 so the SOS row has been laid out and its height is no longer zero. For
        // example, a 120 px row at density 3 gives the background a height of 120 and the label a
        // left margin of 120 + 30 = 150 px.
        findViewById<SlideSwitch>(R.id.device_sswch).postDelayed(Runnable {
            LOG.e("device_sswch " + findViewById<SlideSwitch>(R.id.device_sswch).height)
            // Match the switch background height to the SOS row
            val linearParams: RelativeLayout.LayoutParams =
                findViewById<RelativeLayout>(R.id.videoDeviceSos_sswch_bg).layoutParams as RelativeLayout.LayoutParams
            linearParams.height = findViewById<RelativeLayout>(R.id.videoDeviceSos_rt).height
            findViewById<RelativeLayout>(R.id.videoDeviceSos_sswch_bg).layoutParams =
                linearParams
            // Shift the label past the switch background
            val deviceSswch_tv: RelativeLayout.LayoutParams =
                findViewById<TextView>(R.id.device_sswch_tv).layoutParams as RelativeLayout.LayoutParams
            deviceSswch_tv.leftMargin =
                findViewById<RelativeLayout>(R.id.videoDeviceSos_rt).height + FCI.dip2px(
                    this,
                    10f
                )
            findViewById<TextView>(R.id.device_sswch_tv).layoutParams =
                deviceSswch_tv
        }, 200)

        // Underlines the optional-accessories link and turns on anti-aliasing for its text.
        findViewById<TextView>(R.id.OptinalAccessories_tv).getPaint().flags =
            Paint.UNDERLINE_TEXT_FLAG //下划线
        findViewById<TextView>(R.id.OptinalAccessories_tv).getPaint().isAntiAlias = true //抗锯齿
        findViewById<TextView>(R.id.OptinalAccessories_tv).setOnClickListener {
            onRemoveAlarm()
            val intent = Intent(this, OptinalActivity::class.java)
            bundle?.let {
                intent.putExtras(bundle);
            }
            startActivity(intent)
        }


        // The rec button sends the RENEW mode through the same gated path as the other mode
        // buttons.
        findViewById<Button>(R.id.rec_btn).setOnClickListener {
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.getUsername()) == false) {
                    ToastUtil.showToast(this, "没有权限")
                    return@setOnClickListener
                }
            }
            HubCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.RENEW)
        }

    }


    /**
     * Wires the back button and the accessory list. Items that have not loaded yet are empty,
     * because dataBeanList starts empty.
     */
    override fun initData() {
        super.initData()
        findViewById<ImageButton>(R.id.Ov3MainBack_llt).setOnClickListener {
            finish()
        }
        // A null or empty productId gives 3. Any other value must parse as an Int, because toInt
        // throws NumberFormatException on non-numeric text.
        val devID: Int = productId?.takeIf { it.isNotEmpty() }?.toInt() ?: 3
        mAdapter = AccessAdapter(this, this, devID)
        // The adapter gets the same list instance, so in-place edits in onActivityResult need only
        // a notifyDataSetChanged.
        mAdapter!!.setData(dataBeanList)
        val mainAccess = findViewById<RecyclerView>(R.id.mainAccess_recy)
        mainAccess.layoutManager = LinearLayoutManager(this)
        mainAccess.adapter = mAdapter
        mainAccess.isNestedScrollingEnabled = false
        mAdapter?.let { mAdapter ->
            mAdapter.setMItemClickListener(object :
                BaseRecyclerViewAdapter.OnItemClickListener<partDataBean.MBean.ResBean.PartsBean> {
                // Opens the accessory settings screen with the item and its list position; that
                // position comes back in onActivityResult to find the row again.
                override fun onItemClick(item: partDataBean.MBean.ResBean.PartsBean, position: Int) {
                    if (ConfigApk.APP_3C_OV300) {
                        if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.getUsername()) == false) {
                            ToastUtil.showToast(this@MainActivity, "没有权限")
                            return
                        }
                    }
                    val bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    bundle.putInt("position", position)
                    bundle.putSerializable("PartsBean", item)

                    val intent = Intent(this@MainActivity, AccessSetActivity::class.java)
                    intent.putExtras(bundle)
                    // Request code 111 is the one onActivityResult checks.
                    startActivityForResult(intent, 111)
                }
            })
        }
        // Sends the start-pairing request and then shows a sheet that stays up until a status from
        // addPartStatusLiveData or the cancel button closes it.
        findViewById<ImageView>(R.id.addAccess_iv).setOnClickListener {
            LOG.e("BaseCtrl :" + BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.getUsername()))
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.getUsername()) == false) {
                    ToastUtil.showToast(this, "没有权限")
                    return@setOnClickListener
                }
            }
            HubCtrl.onAddPart(productId, deviceId)
            addAccessDialog()
        }
    }

    /**
     * Applies the settings screen's result to the local list without a reload. Positions outside 0
     * until size, including the -1 default for a missing extra, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data == null) return

            try {
                val status = data.getStringExtra("status")
                if (status == "modify_parts") {
                    // The list keeps its existing item, and only n, ss, z and status are copied
                    // onto it from the returned bean.
                    val modifiedBean =
                        data.getSerializableExtra("partsBean") as partDataBean.MBean.ResBean.PartsBean
                    val position = data.getIntExtra("position", -1)

                    if (position >= 0 && position < dataBeanList.size) {
                        dataBeanList[position].n = modifiedBean.n
                        dataBeanList[position].ss = modifiedBean.ss
                        dataBeanList[position].z = modifiedBean.z
                        dataBeanList[position].status = modifiedBean.status
                        mAdapter?.notifyDataSetChanged()
                    }
                } else if (status == "remove_parts") {
                    // The row is removed locally; a later reload of the list replaces it anyway.
                    val position = data.getIntExtra("position", -1)
                    if (position >= 0 && position < dataBeanList.size) {
                        dataBeanList.removeAt(position)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            } catch (e: TypeCastException) {
            }
        }
    }

    /**
     * Runs on every return to the screen. It registers for native device callbacks (undone in
     * onStop), reloads page 1 and the host mode, then rebuilds visibility from the cached mode,
     * online state and auth.
     */
    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        page = 1

        HubCtrl.onGetPartsList(productId, deviceId, page)
        HubCtrl.onGetHostStatus(productId, deviceId)

        // The cached mode fills the buttons at once, and the hostModeLiveData reply to
        // onGetHostStatus replaces it later.
        val host_statmode = HubCtrl.mMemoryCache.get(deviceId + "host_statmode")
        val uInfo = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if (uInfo != null) {
            if (uInfo.getAlias() != null) {
                findViewById<TextView>(R.id.ov3DeviceName_tv).text = uInfo.getAlias()
            }
        }
        // A device judged general-auth by CGI hides the accessory title, list and
        // optional-accessory link; the 3C branch below may change this again.
        if (CGI.isAuthGeneral(uInfo)) {
            findViewById<RelativeLayout>(R.id.accessTitle_rl).visibility = View.GONE
            findViewById<RecyclerView>(R.id.mainAccess_recy).visibility = View.GONE
            findViewById<LinearLayout>(R.id.OptinalAccessories_llt).visibility = View.GONE

        } else {
            findViewById<RelativeLayout>(R.id.accessTitle_rl).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.mainAccess_recy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.OptinalAccessories_llt).visibility = View.VISIBLE
        }
        onModeStatus(host_statmode)
        // When online in the 3C build, the optional link is always hidden and the rec button
        // shown, and the cached per-user auth string picks one of three layouts.
        if (HubCtrl.mMemoryCache.get(deviceId + "online") == Config.DEVICE_STATE.ONLINE) {
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.GONE
            if (ConfigApk.APP_3C_OV300) {
                findViewById<LinearLayout>(R.id.OptinalAccessories_llt).visibility = View.GONE
                findViewById<Button>(R.id.rec_btn).visibility = View.VISIBLE
                val authStr =
                    HubCtrl.mMemoryCache
                        .get(HubCtrl.mCache.getUserId().toString() + "Auth")
                // A make user loses the whole refresh area, history and accessory views, and sees
                // the cccAuth_tv text instead.
                if (BaseCtrl.isAuthMakeUser_3C(authStr) == true) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.cccAuth_tv).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.ov3_history_ibt).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.accessTitle_rl).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.mainAccess_recy).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.OptinalAccessories_llt).visibility = View.GONE
                } else {
                    if (BaseCtrl.isAuthGeneralUser_3C(authStr) == true) {
                        findViewById<RelativeLayout>(R.id.accessTitle_rl).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.mainAccess_recy).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.OptinalAccessories_llt).visibility =
                            View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.accessTitle_rl).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.mainAccess_recy).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.cccAuth_tv).visibility = View.GONE
                }
            } else {
                // Outside the 3C build, a non-general user asks for firmware info, and
                // fwInfoLiveData then shows or hides the update badge.
                if (!CGI.isAuthGeneral(uInfo)) {
                    viewModel.sendGetFwInfo(deviceId)
                }
            }
        } else {
            // When offline, only the overlay is shown; the controls are not disabled here.
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.VISIBLE
        }


        //添加告警监听
        LiveEventBus.get<AlarmBean>("key_alarm_event", AlarmBean::class.java)
            .observeForever(alarmEventObserver)
        // Both observers are forever-observers, so they do not stop with the lifecycle;
        // onRemoveAlarm detaches them on navigation and in onDestroy.
        LiveEventBus.get<UncloseDoorBean>("key_UncloseDoor_event", UncloseDoorBean::class.java)
            .observeForever(uncloseEventObserver)

    }

    /**
     * Renders one of four modes by setting the status background, title, tip and the three button
     * icons, where the active button uses its 02 drawable. Any other value, null included, leaves
     * the views unchanged. The switch is set ON only for SOS and OFF for the other three modes.
     */
    fun onModeStatus(host_statmode: String?) {
        if (host_statmode == Config.OV300Mode.ARM) {
            findViewById<LinearLayout>(R.id.ov3AlarmStatusBg_llt).setBackgroundResource(R.drawable.ov3_arm_bg_shape)
            findViewById<TextView>(R.id.ov3AlarmStatusName_tv).setText(R.string.SH_OV300_Arm)
            findViewById<TextView>(R.id.ov3AlarmStatusTip_tv).setText(R.string.SH_OV300_ArmTip)
            findViewById<ImageView>(R.id.ov3DeviceHome_iv).setImageResource(R.drawable.alarm_home_home01)
            findViewById<ImageView>(R.id.ov3DeviceDisarm_iv).setImageResource(R.drawable.alarm_home_disarm01)
            findViewById<ImageView>(R.id.ov3DeviceArm_iv).setImageResource(R.drawable.alarm_home_arm02)
            findViewById<SlideSwitch>(R.id.device_sswch).setCheck(false)
        } else if (host_statmode == Config.OV300Mode.DISARM) {
            findViewById<LinearLayout>(R.id.ov3AlarmStatusBg_llt).setBackgroundResource(R.drawable.ov3_disarm_bg_shape)
            findViewById<TextView>(R.id.ov3AlarmStatusName_tv).setText(R.string.SH_OV300_Disarm)
            findViewById<TextView>(R.id.ov3AlarmStatusTip_tv).setText(R.string.SH_OV300_DisarmTip)
            findViewById<ImageView>(R.id.ov3DeviceHome_iv).setImageResource(R.drawable.alarm_home_home01)
            findViewById<ImageView>(R.id.ov3DeviceDisarm_iv).setImageResource(R.drawable.alarm_home_disarm02)
            findViewById<ImageView>(R.id.ov3DeviceArm_iv).setImageResource(R.drawable.alarm_home_arm01)
            findViewById<SlideSwitch>(R.id.device_sswch).setCheck(false)
        } else if (host_statmode == Config.OV300Mode.HOME) {
            findViewById<LinearLayout>(R.id.ov3AlarmStatusBg_llt).setBackgroundResource(R.drawable.ov3_home_bg_shape)
            findViewById<TextView>(R.id.ov3AlarmStatusName_tv).setText(R.string.SH_OV300_HomeArm)
            findViewById<TextView>(R.id.ov3AlarmStatusTip_tv).setText(R.string.SH_OV300_HomearmTip)
            findViewById<ImageView>(R.id.ov3DeviceHome_iv).setImageResource(R.drawable.alarm_home_home02)
            findViewById<ImageView>(R.id.ov3DeviceDisarm_iv).setImageResource(R.drawable.alarm_home_disarm01)
            findViewById<ImageView>(R.id.ov3DeviceArm_iv).setImageResource(R.drawable.alarm_home_arm01)
            findViewById<SlideSwitch>(R.id.device_sswch).setCheck(false)
        } else if (host_statmode == Config.OV300Mode.SOS) {
            // SOS reuses the arm background and shows the SOS string as both title and tip, and
            // leaves the button icons in their 01 form.
            findViewById<LinearLayout>(R.id.ov3AlarmStatusBg_llt).setBackgroundResource(R.drawable.ov3_arm_bg_shape)
            findViewById<SlideSwitch>(R.id.device_sswch).setCheck(true)
            findViewById<TextView>(R.id.ov3AlarmStatusName_tv).setText(R.string.SH_OV300_SOS)
            findViewById<TextView>(R.id.ov3AlarmStatusTip_tv).setText(R.string.SH_OV300_SOS)
            findViewById<ImageView>(R.id.ov3DeviceHome_iv).setImageResource(R.drawable.alarm_home_home01)
            findViewById<ImageView>(R.id.ov3DeviceDisarm_iv).setImageResource(R.drawable.alarm_home_disarm01)
            findViewById<ImageView>(R.id.ov3DeviceArm_iv).setImageResource(R.drawable.alarm_home_arm01)
        }
    }

    /**
     * Registers every view-model observer against this activity and returns the model to the base
     * class.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(MainViewModel::class.java)
        // Refresh and load-more completion both re-enable the header and footer before ending
        // their own animation.
        viewModel.pullRefreshingLiveData.observe(this, Observer {
            footer?.let {
                footer!!.isEnabled = true
            }
            header?.let {
                header!!.isEnabled = true
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        })
        viewModel.pullLoadingLiveData.observe(this, Observer {
            footer?.let {
                footer!!.isEnabled = true
            }
            header?.let {
                header!!.isEnabled = true
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        })
        // Mode changes from the host are drawn through the same onModeStatus used for the cached
        // value in onResume.
        viewModel.hostModeLiveData.observe(this, Observer {
            host_statmode ->
            onModeStatus(host_statmode)
        })

        // Bound to this activity's lifecycle like the other LiveData here, so it is removed
        // when the activity is destroyed.
        viewModel.removePartStatusLiveData.observe(this, Observer { status ->
            if (status == "success") {
                page = 1
                HubCtrl.onGetPartsList(productId, deviceId, page)
            }
        })
        // Success reloads page 1 and shows a toast. Timeout, repeat and over each show their own
        // toast, while fail and canceled show nothing. The sheet is closed for every status,
        // unknown ones included.
        viewModel.addPartStatusLiveData.observe(this, Observer { status ->
            when (status) {
                "success" -> {
                    page = 1
                    HubCtrl.onGetPartsList(productId, deviceId, page)
                    ToastUtil.showToast(this, getString(R.string.SH_OV300_AccessoryAdd_Success))
                }
                "timeout" -> {
                    ToastUtil.showToast(this, getString(R.string.SH_OV300_AccessoryAdd_Timeout))
                }
                "repeat" -> {
                    ToastUtil.showToast(this, getString(R.string.SH_OV300_AccessoryAdd_Paired))
                }
                "over" -> {
                    ToastUtil.showToast(this, getString(R.string.SH_OV300_AccessoryAdd_Limited))
                }
                "fail" -> {
                }
                "canceled" -> {
                }
            }
            if (dialog != null) {
                dialog?.dismiss();
                dialog = null
            }
        })
        // Stops the view model's timer, then adopts finish and page from the response, so the next
        // load-more asks for the reported page plus one.
        viewModel.partsListLiveData.observe(this, Observer { bean: partDataBean.MBean.ResBean ->
            viewModel.onStopTimer()
            mDataBean = bean
            val num = mDataBean.num
            finish = mDataBean.finish
            page = mDataBean.page

            LOG.d("finsh:$finish num:$num page:$page")

            // An empty final page during load-more only shows "no more" and keeps the rows;
            // outside load-more it replaces the list with the empty parts.
            if (num == 0 && finish == 1) {
                if (isLoadMore) {
                    ToastUtil.showToast(this, R.string.SH_Global_NoMore)
                } else {
                    // Replacing the reference means the adapter must get the new list through
                    // setData before the notify.
                    dataBeanList = mDataBean.parts
                    if (mAdapter != null) {
                        mAdapter!!.setData(dataBeanList)
                    }
                    if (mAdapter != null) {
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
            } else {
                dataBeanList = mDataBean.parts
                if (mAdapter != null) {
                    mAdapter!!.setData(dataBeanList)
                }

                if (mAdapter != null) {
                    mAdapter!!.notifyDataSetChanged()
                }
                // If a load-more ends with the same size as saved in count, it is treated as the
                // end and isLoadMore is cleared. A load-more that adds rows leaves isLoadMore set
                // until the next refresh.
                if (count == dataBeanList.size && isLoadMore) {
                    isLoadMore = false
                    ToastUtil.showToast(this, R.string.SH_Global_NoMore)
                }
            }
        })

        // Toggles the new-firmware badge from the flag in the info that sendGetFwInfo produced.
        viewModel.fwInfoLiveData.observe(this, Observer { info: FirmwareUpdataInfo ->
            if (info.haveUpdateFlag) {
                findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.GONE
            }
        })


        return viewModel
    }


    /**
     * Builds the bottom sheet shown while pairing. It is full width with wrap-content height,
     * padded 50 on the sides and bottom, and cannot be closed by touching outside.
     */
    private fun addAccessDialog() {
        dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_hub_add_access, null)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setContentView(view)
        val dialogWindow = dialog!!.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle) // 添加动画

        val lp = dialogWindow.attributes
        lp.gravity = Gravity.CENTER_HORIZONTAL
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT // 高度
        dialogWindow.decorView.setPadding(50, 0, 50, 50)
        dialogWindow.attributes = lp

        dialog?.findViewById<View>(R.id.addItemCancle_btn)?.setOnClickListener {
            if (dialog != null) {
                dialog?.dismiss();
            }
            // Cancelling tells the host to leave pairing mode as well as closing the sheet.
            HubCtrl.onSetHostExitAddPart(productId, deviceId)
        }
        dialog?.show()
    }

    /**
     * Ignores messages for other devices; for this device the raw message and the current
     * mDataBean go to the view model to update the data.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg, mDataBean)
        }
    }

    /**
     * Views may only change on the main thread, so the overlay toggle is posted through
     * runOnUiThread. An online value of 1 hides it and any other value shows it.
     */
    override fun onDeviceStatus(mDeviceId: String?, online: Int) {
        if (mDeviceId == deviceId) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (online == 1) {
                        findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility =
                            View.GONE

                    } else {
                        findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility =
                            View.VISIBLE
                    }
                }
            })

        }


    }

    /**
     * Closes the screen directly instead of using the base back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Sets the bean's status to 1 or 0 in place (the same object the list holds) and sends it as a
     * one-element list; the list is not reloaded here.
     */
    override fun onCallBackSwitchButton(
        bean: partDataBean.MBean.ResBean.PartsBean,
        position: Int,
        isChecked: Boolean
    ) {
        val partsList = ArrayList<partDataBean.MBean.ResBean.PartsBean>()
        if (isChecked) {
            bean.status = 1
        } else {
            bean.status = 0
        }
        partsList.add(bean)
        HubCtrl.onModifyPartsOnOff(productId, deviceId, partsList)
    }

    /**
     * Sends the renamed bean as a one-element list; the name was already set on it by the
     * adapter's caller.
     */
    override fun onSetName(bean: partDataBean.MBean.ResBean.PartsBean) {
        val partsList = ArrayList<partDataBean.MBean.ResBean.PartsBean>()
        partsList.add(bean)
        HubCtrl.onModifyPartsName(productId, deviceId, partsList)
    }

    // 添加告警监听处理逻辑
    private val alarmEventObserver = object : Observer<AlarmBean> {
        // The SOS dialog helper is called for every alarm, whatever its device. The tip text
        // changes only for this device's alarms with IE 11 whose name, time and IE are all
        // non-null.
        override fun onChanged(bean: AlarmBean?) {
            HubCtrl.onShowAlarmOv300SosDialog(this@MainActivity, bean, R.color.C8_color)
            if (bean?.getDcID() == devIdInt) {
                val name = bean?.getName()
                val time = bean?.getTime()
                val alarm = bean?.getIE()

                if (name != null && time != null && alarm != null) {
                    // The tip becomes the alarm name and time on two lines; the next onModeStatus
                    // call puts the mode tip back.
                    if (alarm == 11) {
                        findViewById<TextView>(R.id.ov3AlarmStatusTip_tv).setText(
                            name + "\n" + time
                        )
                    }
                }
            }
        }

    }

    // 添加告警监听处理逻辑
    private val uncloseEventObserver = object : Observer<UncloseDoorBean> {
        // Every unclosed-door event goes straight to the HubCtrl dialog, with no device filter.
        override fun onChanged(bean: UncloseDoorBean?) {
            HubCtrl.onShowOv300UncloseDoorDialog(this@MainActivity, bean)
        }
    }

    /**
     * Detaches both bus observers so a hidden or destroyed screen no longer reacts to events;
     * onResume adds them again.
     */
    fun onRemoveAlarm() {
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(
            uncloseEventObserver
        )
    }

    /**
     * Pairs with the registerDeviceInfo call in onResume, so device callbacks stop while the
     * screen is not visible.
     */
    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        onRemoveAlarm()
    }
}
