/*
 * Shows the settings screen for one sweeper device. initView reads deviceId and productId from the
 * fragment arguments, initViewModel attaches the delete and firmware observers, and initData wires
 * click handlers that open sub-fragments, activities or a delete dialog. Each onResume registers
 * for device-info callbacks, refreshes the alias, and shows or hides rows by product type, cached
 * online state and the user's authorization. onStop unregisters those callbacks. Device-info
 * messages for this deviceId go to the view model, and a successful delete sends the user back to
 * the main activity.
 */
package com.belbenia.setting

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.laser.FunctionSetFragment
import com.belbenia.laser.MapSetFragment
import com.belbenia.laser.history.HistoryLaserActivity
import com.belbenia.optical.history.HistoryActivity
import com.belbenia.setting.viewModel.SettingViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools

/**
 * Implements DeviceInfoCallBack so NativeCallBackMsg can push device messages here while the
 * fragment sits between onResume and onStop.
 */
class SettingFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    private lateinit var viewModel: SettingViewModel
    private val LOG = LogCtrl.getLog()
    /**
     * Set in initView from the arguments and stays null if the argument is absent; it keys the
     * account, memory-cache and MQTT lookups below.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.frag_set_main
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onResume, so onDeviceInfo cannot reach the view model
        // while the fragment is stopped.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // Yields null when the home holds no bean for this deviceId; the alias is then left
        // unchanged and both CGI auth checks receive null.
        val deviceBeanFromAccMgr = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        deviceBeanFromAccMgr?.let { deviceBean ->
            deviceBean.alias?.let {
                requireView().findViewById<TextView>(R.id.setDeviceName_tv).text = it
            }
        }
        SweeperCtrl.setBarColor(requireActivity(), R.color.C8_color)
        // The cache key is the device id with "online" appended, so deviceId "abc" reads
        // "abconline"; a null deviceId produces "nullonline".
        val online = SweeperCtrl.mMemoryCache[deviceId + "online"]
        // Sets the product-dependent rows first; for V2 devices the offline branch below overrides
        // them, hiding map, mode and find again and showing history.
        if (CGI.isSweeperV2(productId)) {
            requireView().apply {
                findViewById<RelativeLayout>(R.id.mapSet_rlt).isVisible = true//地图设置
                findViewById<RelativeLayout>(R.id.modeSet_rlt).isVisible = true//模式设置
                findViewById<RelativeLayout>(R.id.findSweep_rlt).isVisible = true//找到扫地机
                findViewById<RelativeLayout>(R.id.cleanHistory_rlt).isVisible = false//清除历史记录
            }
        } else {
            requireView().apply {
                findViewById<RelativeLayout>(R.id.mapSet_rlt).isVisible = false//地图设置
                findViewById<RelativeLayout>(R.id.modeSet_rlt).isVisible = false//模式设置
                findViewById<RelativeLayout>(R.id.findSweep_rlt).isVisible = false//找到扫地机
                findViewById<RelativeLayout>(R.id.cleanHistory_rlt).isVisible = true//清除历史记录
            }
        }
        if (online == Config.DEVICE_STATE.ONLINE) {
            // The Wi-Fi row appears only when the device is online, the auth check fails and the
            // product is not V2.
            if (CGI.isAuthGeneral(deviceBeanFromAccMgr)) {
                requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).isVisible = false
            } else if (CGI.isSweeperV2(productId)) {
                requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).isVisible = false
            } else {
                requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).isVisible = true
            }
            // Firmware info is requested only for online devices; the answer arrives through
            // fwInfoLiveData and toggles the new-version marker.
            viewModel.sendGetFwInfo(deviceId)
            requireView().findViewById<RelativeLayout>(R.id.deviceInfo_rlt).isVisible = true
        } else {
            if (CGI.isSweeperV2(productId)) {
                requireView().apply {
                    findViewById<RelativeLayout>(R.id.mapSet_rlt).isVisible = false//地图设置
                    findViewById<RelativeLayout>(R.id.modeSet_rlt).isVisible = false//模式设置
                    findViewById<RelativeLayout>(R.id.findSweep_rlt).isVisible = false//找到扫地机
                    findViewById<RelativeLayout>(R.id.cleanHistory_rlt).isVisible = true//清除历史记录
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.deviceInfo_rlt).isVisible = false
            requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).isVisible = false
        }
        // Owners see the remove label; everyone else, including a missing device bean, sees the
        // delete-sharing label.
        if (CGI.isAuthOwner(deviceBeanFromAccMgr)) {
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text = resources.getText(R.string.SH_General_Remove)
        } else {
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text = resources.getText(R.string.SH_General_DeleteSharing)
        }
    }

    override fun initData() {
        super.initData()
        requireView().apply {
            findViewById<ImageButton>(R.id.setMainBack_llt).setOnClickListener {
                onBack()
            }
            findViewById<RelativeLayout>(R.id.setName_rlt).setOnClickListener {
                // Every sub-fragment receives this fragment's own arguments bundle through
                // starFragment, so it sees the same deviceId and productId.
                starFragment(DeviceNameFragment())
            }
            findViewById<RelativeLayout>(R.id.deviceInfo_rlt).setOnClickListener {
                starFragment(DeviceInfoFragment())
            }
            findViewById<RelativeLayout>(R.id.setWifi_rlt).setOnClickListener {
                starFragment(ChangeWiFiFragment())
            }
            findViewById<RelativeLayout>(R.id.mapSet_rlt).setOnClickListener {
                starFragment(MapSetFragment())
            }
            findViewById<RelativeLayout>(R.id.modeSet_rlt).setOnClickListener {
                starFragment(FunctionSetFragment())
            }
            findViewById<RelativeLayout>(R.id.findSweep_rlt).setOnClickListener {
                // Sends the find-robot command straight away with no confirmation; the row is
                // visible only for V2 devices while online.
                BaseCtrl.sendLaserFindRobot(productId, deviceId)
            }
            findViewById<RelativeLayout>(R.id.setFeedback_rlt).setOnClickListener {
                val bundle = Bundle()
                val userEmail = SweeperCtrl.mCache.username
                bundle.putString("deviceId", deviceId)
                bundle.putString("userEmail", userEmail)
                // The receiving activity reads these exact keys, including the spelling
                // "proDuctId", so renaming one breaks the lookup there.
                bundle.putString("proDuctId", productId)
                StartModuleActivity.turn2Acitivity(activity, "main/DeviceFeedbackActivity", bundle)
            }
            findViewById<RelativeLayout>(R.id.delete_device_rlt).setOnClickListener {
                delDeviceBuilder()
            }
            findViewById<RelativeLayout>(R.id.cleanHistory_rlt).setOnClickListener {
                val intent = Intent()
                // V2 products open the laser history screen and all others the older history
                // screen; both receive the same extras.
                if (CGI.isSweeperV2(productId)) { //激光扫地机
                    intent.setClass(activity as FragmentActivity, HistoryLaserActivity::class.java)
                } else {//老版扫地机
                    intent.setClass(activity, HistoryActivity::class.java)
                }
                // Extras are attached only when arguments exist; otherwise the history activity
                // starts with no device ids.
                if (arguments != null) {
                    val bundle = Bundle()
                    bundle.putString("deviceId", deviceId)
                    bundle.putString("productId", productId)
                    val devIdInt = SweeperCtrl.mMemoryCache["devIdInt_$deviceId"]
                    // devIdInt is added only when the cached string passes the numeric check, so a
                    // missing or non-numeric value is skipped.
                    if (FCI.isNumeric(devIdInt)) {
                        bundle.putInt("devIdInt", devIdInt.toInt())
                    }
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }
        }
    }


    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
    }

    fun starFragment(frag: Fragment) {
        // Assigns the same Bundle object rather than a copy, so the new fragment and this one
        // share it.
        frag.arguments = arguments
        // Places the new fragment in the set_fragment container of the host activity.
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    private fun delDeviceBuilder() { // 发送删除设备请求后之后会有回调，更新设备节点等操作
        // Starts with the sharing tip so that a missing device bean still yields a message; only
        // userAuth "owner" switches to the delete-device tip.
        var delDeviceStr: String = getString(R.string.SH_General_DeleteSharing_Tip)
        SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)?.let {
            delDeviceStr = if (it.userAuth == "owner") {
                getString(R.string.SH_General_DeleteDeviceTip)
            } else {
                getString(R.string.SH_General_DeleteSharing_Tip)
            }
        }
        // The positive button, labelled Cancel, only dismisses; the negative button, labelled OK,
        // dismisses and sends the delete request.
        DialogBuilder(requireActivity())
                .setTitle(getString(R.string.SH_Global_Reminder)).setMessage(delDeviceStr)
                .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
                .setPositiveBtnTextColor(R.color.C3_color)
                .setPositiveButton(R.string.SH_Global_Cancel) { di, _ -> di?.dismiss() }
                .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
                .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6).setNegativeButton(R.string.SH_Global_OK) { di, _ ->
                    di?.dismiss()
                    viewModel.sendDelDevice(deviceId)
                }.create().show()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // On success the home list is refreshed, this device's MQTT session is torn down and the
        // main activity opens; any other status shows the server-busy toast.
        viewModel.delDeviceIdData.observe(this, Observer { bean: AmMsgRespBean ->
            if (bean.status == AmApiUrlReq.SUCCESS) {
                BaseCtrl.setUpdateUi() //更新Home节点
                NativeAgent.getInstance().destroyMqtt(deviceId)
                StartModuleActivity.turn2Acitivity(activity, "main/MainActivity")
            } else {
                ToastUtil.showToastCenter(activity, getString(R.string.SmartHome_HTTP_ServerBusy))
            }
        })
        viewModel.fwInfoLiveData.observe(this, Observer { updataInfo: FirmwareUpdataInfo ->
            LOG.e("======haveUpdateFlag " + updataInfo.haveUpdateFlag)
            // The new-version marker shows only when the firmware reply sets haveUpdateFlag.
            if (updataInfo.haveUpdateFlag) {
                requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).isVisible = true
            } else {
                requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).isVisible = false
            }
        })
        return viewModel
    }

    override fun onBack(): Boolean {
        // Finishes the whole host activity instead of popping a fragment; returning true marks
        // back as handled.
        activity?.finish()
        return true
    }

    /**
     * Status changes are ignored here; online state is read from the memory cache on each resume
     * instead.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        // The callback is registered globally, so messages for other devices arrive too and are
        // dropped by this id comparison.
        if (this.deviceId == deviceId){
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg)
        }
    }

}
