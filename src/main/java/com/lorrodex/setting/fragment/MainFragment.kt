/*
 * Drives a hub's main settings screen. initView reads deviceId and productId from the arguments.
 * Each onResume then refreshes the name, the arm/disarm-notify switch and which setting rows show,
 * based on online state and the user's role. Row clicks open child fragments that get the same
 * arguments. A test-mode overlay is opened here, closed by its buttons, by testModeLiveData or by
 * native device-info messages, and filled from TestBeanLiveData. Deletion goes through a confirm
 * dialog, and its result arrives on delDeviceIdData.
 */
package com.lorrodex.setting.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.custom.SwitchButton
import com.lorrodex.HubCtrl
import com.lorrodex.setting.mode.TestBean
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools
import com.alralix.StatusBarUtils

/**
 * Implements DeviceInfoCallBack so native device messages reach onDeviceInfo, but only while
 * registered, which is from onResume until onStop.
 */
class MainFragment :SetMvvmBaseFragment(),DeviceInfoCallBack {
    /**
     * Null until initView reads the "deviceId" argument. It is also the prefix of memory-cache
     * keys such as deviceId + "online", so a device "abc" is looked up under "abconline"; a null
     * id becomes the prefix "null".
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: SettingtOV3ViewModel
    /**
     * True only while this screen has opened test mode. It gates both closing the overlay and
     * forwarding test_mode_info in onDeviceInfo, and every close path resets it.
     */
    private var isCheckTestMode = false
    /**
     * Refetched on each onResume. The notify switch listener does nothing while it is null.
     */
    var ac: DevicesBean.ListBean? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_hub_set_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Reads the device bean twice, once for the name and once into ac, and asks HubCtrl for the
     * host config on every resume.
     */
    override fun onResume() {
        super.onResume()
        var devBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if(devBean!=null){
            val name = devBean.getAlias()
            if (name != null) {
                requireView().findViewById<TextView>(R.id.Ov3SetDeviceName_tv).setText(name)
            }
        }

        // Paired with unregisterDeviceInfo in onStop so callbacks stop once the screen is no
        // longer visible.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        val state = HubCtrl.mMemoryCache.get(deviceId + "online")
        ac = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        HubCtrl.onGetHostConf(productId, deviceId)

        // The switch is checked only when hmodePushEn equals 1, and the same value is stored in
        // mCache under the device's devIdInt.
        if(ac!=null){
            val armOrDisarmValue =  ac!!.hmodePushEn
            requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_ArmOrDisarmNotify_sbtn).setChecked(armOrDisarmValue!=null && armOrDisarmValue==1)
            HubCtrl.mCache.setArmOrDisarmNotify(ac!!.devIdInt,armOrDisarmValue!!)
        }
        // Offline hides device info and all four setting rows. Online first decides by
        // CGI.isAuthGeneral, and in the APP_3C_OV300 build the role checks below then override
        // that choice.
        if (state == Config.DEVICE_STATE.ONLINE) {
            if (CGI.isAuthGeneral(ac)) {
                requireView().findViewById<RelativeLayout>(R.id.Ov3CurrencySet_rlt).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.Ov3TimerDisarmArm_rlt).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.Ov3DelaySet_rlt).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.Ov3OthersSet_rlt).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.generalDisarmNotification_ll).setVisibility(View.VISIBLE)
            } else {
                requireView().findViewById<RelativeLayout>(R.id.Ov3CurrencySet_rlt).setVisibility(View.VISIBLE)
                requireView().findViewById<RelativeLayout>(R.id.Ov3TimerDisarmArm_rlt).setVisibility(View.VISIBLE)
                requireView().findViewById<RelativeLayout>(R.id.Ov3DelaySet_rlt).setVisibility(View.VISIBLE)
                requireView().findViewById<RelativeLayout>(R.id.Ov3OthersSet_rlt).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.generalDisarmNotification_ll).setVisibility(View.GONE)
            }
            requireView().findViewById<RelativeLayout>(R.id.Ov3DeviceInfo_rlt).setVisibility(View.VISIBLE)
            if (ConfigApk.APP_3C_OV300) {
                // The role comes from the memory cache under userId + "Auth". An owner sees
                // currency, timer and delay but not others. A setup user sees all four rows.
                // General and make users see none of them, nor the notification row, and a make
                // user also triggers a firmware-info request. Any other role keeps the choice made
                // above.
                var roleInfo = HubCtrl.mMemoryCache.get(HubCtrl.mCache.getUserId().toString() + "Auth")
                if(BaseCtrl.isOwner_3C(roleInfo)){
                    requireView().findViewById<RelativeLayout>(R.id.Ov3CurrencySet_rlt).setVisibility(View.VISIBLE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3TimerDisarmArm_rlt).setVisibility(View.VISIBLE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3DelaySet_rlt).setVisibility(View.VISIBLE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3OthersSet_rlt).setVisibility(View.GONE)
                }else if(BaseCtrl.isAuthSetUpUser_3C(roleInfo)){
                    requireView().findViewById<RelativeLayout>(R.id.Ov3OthersSet_rlt).setVisibility(View.VISIBLE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3CurrencySet_rlt).setVisibility(View.VISIBLE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3TimerDisarmArm_rlt).setVisibility(View.VISIBLE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3DelaySet_rlt).setVisibility(View.VISIBLE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3OthersSet_rlt).setVisibility(View.VISIBLE)
                } else if (BaseCtrl.isAuthGeneralUser_3C(roleInfo) || BaseCtrl.isAuthMakeUser_3C(roleInfo)) {
                    if (BaseCtrl.isAuthMakeUser_3C(roleInfo)){
                        viewModel.sendGetFwInfo(deviceId)
                    }
                    requireView().findViewById<RelativeLayout>(R.id.Ov3CurrencySet_rlt).setVisibility(View.GONE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3TimerDisarmArm_rlt).setVisibility(View.GONE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3DelaySet_rlt).setVisibility(View.GONE)
                    requireView().findViewById<RelativeLayout>(R.id.Ov3OthersSet_rlt).setVisibility(View.GONE)
                    requireView().findViewById<LinearLayout>(R.id.generalDisarmNotification_ll).setVisibility(View.GONE)
                }
            } else {
                // Outside the 3C build, firmware info is requested only for non-general users; the
                // answer sets the "new" badge in the fwInfoLiveData observer.
                if(!CGI.isAuthGeneral(ac)){
                    viewModel.sendGetFwInfo(deviceId)
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.Ov3DeviceInfo_rlt).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.Ov3CurrencySet_rlt).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.Ov3TimerDisarmArm_rlt).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.Ov3DelaySet_rlt).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.Ov3OthersSet_rlt).setVisibility(View.GONE)
        }
        // Owners get the delete-hub label; every other case, including a null ac, gets the
        // delete-sharing label.
        if (CGI.isAuthOwner(ac)) {
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).setText(resources.getText(R.string.SH_OV300_Set_DeleteHub))
        } else {
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).setText(resources.getText(R.string.SH_General_DeleteSharing))
        }
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    /**
     * Wires every click handler once. The handlers read deviceId and ac when clicked, so they see
     * the values set by initView and the latest onResume.
     */
    override fun initData() {
        super.initData()
        requireView().findViewById<ImageButton>(R.id.Ov3SetMainBack_llt).setOnClickListener {
            onBack()
        }

        requireView().findViewById<RelativeLayout>(R.id.Ov3SetName_rlt).setOnClickListener {
            starFragment(DeviceNameFragment())
        }

        requireView().findViewById<RelativeLayout>(R.id.Ov3DeviceInfo_rlt).setOnClickListener {
            starFragment(DeviceInfoFragment())
        }

        // In the 3C build, the currency, timer, delay and others rows and the quit button each
        // check isCtrlAuth_3C against the cached username first; on failure they show a toast and
        // return without acting.
        requireView().findViewById<RelativeLayout>(R.id.Ov3CurrencySet_rlt).setOnClickListener {
            if (ConfigApk.APP_3C_OV300){
                val deviceBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                deviceBean.devIdInt
                if (!BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)) {
                    ToastUtil.showToast(activity, "没有权限")
                    return@setOnClickListener
                }
            }
            // Empties the cached entry deviceId + "host_confds" before the currency screen opens.
            HubCtrl.mMemoryCache.set(deviceId + "host_confds", "")
            starFragment(CurrencySetFragment())
        }

        requireView().findViewById<RelativeLayout>(R.id.Ov3TimerDisarmArm_rlt).setOnClickListener {
            if(ConfigApk.APP_3C_OV300){
                val deviceBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                deviceBean.devIdInt
                if (!BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)) {
                    ToastUtil.showToast(activity, "没有权限")
                    return@setOnClickListener
                }
            }
            starFragment(TimerFragment())
        }

        requireView().findViewById<RelativeLayout>(R.id.Ov3DelaySet_rlt).setOnClickListener {
            if(ConfigApk.APP_3C_OV300){
                val deviceBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                deviceBean.devIdInt
                if (!BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)) {
                    ToastUtil.showToast(activity, "没有权限")
                    return@setOnClickListener
                }
            }
            starFragment(DelayFragment())
        }

        requireView().findViewById<RelativeLayout>(R.id.delete_device_rlt).setOnClickListener {
            delDeviceBuilder()
        }

        requireView().findViewById<RelativeLayout>(R.id.Ov3OthersSet_rlt).setOnClickListener {
            if (ConfigApk.APP_3C_OV300){
                val deviceBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                deviceBean.devIdInt
                if (!BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)) {
                    ToastUtil.showToast(activity, "没有权限")
                    return@setOnClickListener
                }
            }
            // Starting test mode sets the flag and shows the overlay in its waiting state: message
            // visible, access row and bottom bar hidden, quit button visible. It also darkens the
            // status bar and sends test mode 1.
            isCheckTestMode = true
            requireView().findViewById<RelativeLayout>(R.id.ov3_set_TestMode_dialog).setVisibility(View.VISIBLE)
            StatusBarUtils.setTransparent(requireActivity())
            StatusBarUtils.setWindowStatusBarColor(requireActivity(), R.color.color_80141519)
            StatusBarUtils.setStatusBarWhite(requireActivity())
            requireView().findViewById<TextView>(R.id.dialog_content).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.OV3TestMode_access_lyt).setVisibility(View.GONE)
            requireView().findViewById<Button>(R.id.custom_dialog_cancel_ouit).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.OV3TestMode_bottom_lyt).setVisibility(View.GONE)
            HubCtrl.onSetHostStatusTestMode(productId, deviceId, 1)
            // The timer is stopped and then started again at 10 * 60 * 1000 = 600000 ms, that is
            // ten minutes.
            viewModel.onStopTimer()
            viewModel.startTimeTestMode(10 * 60 * 1000L)
        }

        requireView().findViewById<Button>(R.id.custom_dialog_cancel_ouit).setOnClickListener {
            if (ConfigApk.APP_3C_OV300){
                val deviceBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                deviceBean.devIdInt
                if (!BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)) {
                    ToastUtil.showToast(activity, "没有权限")
                    return@setOnClickListener
                }
            }
            // Quit and cancel both clear the flag, hide the overlay and send test mode 0; only
            // quit is role-checked in the 3C build.
            isCheckTestMode = false
            hideTestModeDialog()
            HubCtrl.onSetHostStatusTestMode(productId, deviceId, 0)
        }

        requireView().findViewById<Button>(R.id.custom_dialog_cancel).setOnClickListener {
            isCheckTestMode = false
            hideTestModeDialog()
            HubCtrl.onSetHostStatusTestMode(productId, deviceId, 0)
        }

        requireView().findViewById<RelativeLayout>(R.id.ov3_Settings_FAQFeedbacko_rlt).setOnClickListener {
            var bundle = Bundle()
            var email = HubCtrl.mCache.getUsername()
            bundle.putString("deviceId", deviceId)
            bundle.putString("userEmail", email)
            bundle.putString("proDuctId", productId)
            StartModuleActivity.turn2Acitivity(activity, "main/DeviceFeedbackActivity", bundle)
        }

        requireView().findViewById<Button>(R.id.custom_dialog_ok).setOnClickListener {
            // Puts the overlay back into the waiting state it had when test mode started, without
            // sending anything to the device.
            requireView().findViewById<TextView>(R.id.dialog_content).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.OV3TestMode_access_lyt).setVisibility(View.GONE)
            requireView().findViewById<Button>(R.id.custom_dialog_cancel_ouit).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.OV3TestMode_bottom_lyt).setVisibility(View.GONE)
        }
        // Sends 1 when checked and 0 when unchecked through setDeviceHmodeEn, for the bean fetched
        // in the last onResume.
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_Gneral_ArmOrDisarmNotify_sbtn).setOnCheckedChangeListener{btn,isChecked->
            if(isChecked){
                if(ac != null)viewModel.setDeviceHmodeEn(ac!!,1)
            }else{
                if(ac != null)viewModel.setDeviceHmodeEn(ac!!,0)
            }
        }

        // swallows clicks so they don't reach the views behind the dialog
        requireView().findViewById<RelativeLayout>(R.id.ov3_set_TestMode_dialog).setOnClickListener {

        }
    }

    /**
     * Supplies the ids that onResume, the click handlers and onDeviceInfo compare and prefix cache
     * keys with; without arguments both stay null.
     */
    override fun initView() {
        super.initView()
        if (getArguments() != null) {
            deviceId = getArguments()?.getString("deviceId")
            productId = getArguments()?.getString("productId")
            LOG.d("deviceId: " + deviceId + " productId:" + productId)
        }
    }

    /**
     * Hands the child this fragment's own arguments Bundle, so it sees the same deviceId and
     * productId, and shows it in the R.id.Ov3Set_fram container.
     */
    fun starFragment(frag: Fragment) {
        frag.arguments = arguments
        FragmentTools.startFragment(activity, frag, R.id.Ov3Set_fram)
    }

    /**
     * Chooses the tip by the bean's user auth: "owner" gets the delete-hub tip, and anything else,
     * including a null bean or auth, gets the sharing tip.
     */
    private fun delDeviceBuilder() {
        val bean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        var tipContent = getString(R.string.SH_General_DeleteSharing_Tip)
        if (bean != null && bean.getUserAuth() != null) {
            if (bean.getUserAuth() == "owner") {
                //主人
                tipContent = getString(R.string.SH_OV300_Set_DeleteHubTip)
            } else {
                //分享好友
                tipContent = getString(R.string.SH_General_DeleteSharing_Tip)
            }
        }
        // The positive button is labelled Cancel and only dismisses. The negative button is
        // labelled OK, dismisses and asks the view model to delete, with the outcome observed on
        // delDeviceIdData.
        DialogBuilder(requireActivity()).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(tipContent).setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(
                R.string.SH_Global_Cancel,
                DialogInterface.OnClickListener { di, i -> di?.dismiss() })
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setNegativeButton(
                R.string.SH_Global_OK,
                DialogInterface.OnClickListener { di, i ->
                    di?.dismiss()
                    viewModel.sendDelDevice(deviceId)
                }).create().show()
    }

    /**
     * Registers every observer with this fragment as lifecycle owner and stores the view model in
     * the lateinit field that onResume and the handlers use.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        viewModel.delDeviceIdData.observe(this) {
            // On success it flags a UI update, tears down the device's MQTT link and opens the
            // main activity; any other status shows the server-busy toast.
            if (it.getStatus() == AmApiUrlReq.SUCCESS) {
                BaseCtrl.setUpdateUi()
                NativeAgent.getInstance().destroyMqtt(deviceId)
                StartModuleActivity.turn2Acitivity(activity, "main/MainActivity")
            } else {
                ToastUtil.showToastCenter(
                    activity,
                    getString(R.string.SmartHome_HTTP_ServerBusy)
                )
            }
        }
        // Null beans are ignored. An empty or null name is rebuilt from the configured type name
        // plus the change value, which defaults to "0": type 3 with no change gives
        // getConfigTypeName(cid, "3") + " 0".
        viewModel.TestBeanLiveData.observe(this, Observer<TestBean?> { testBean ->
            if (testBean == null) return@Observer
            var name = testBean.getName()
            val type = testBean.getType()
            var change = testBean.getTest_change()
            val signal = testBean.getSignal()
            if (name == null || name.length == 0) {
                if (change == null || change.length == 0) change = "0"
                name =
                    HubCtrl.mCache.getConfigTypeName(ConfigApk.CompanyCid, type.toString()) + " " + change
            }
            onUpdateAccessTest(name, signal)
        })

        // Any emission closes the overlay and clears the flag, whatever its value.
        viewModel.testModeLiveData.observe(this){
            isCheckTestMode = false
            hideTestModeDialog()
        }
        // Shows the "new" badge next to device info only when haveUpdateFlag is set.
        viewModel.fwInfoLiveData.observe(this) { fwInfoBeanBean ->
            if (fwInfoBeanBean.haveUpdateFlag) {
                requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).setVisibility(View.VISIBLE)
            } else {
                requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).setVisibility(View.GONE)
            }
        }
        return viewModel
    }

   /**
    * Finishes the activity and, if test mode was opened here, stops the timer and closes the
    * overlay; it always reports the back press as handled.
    */
   override fun onBack() :Boolean{
        activity?.finish()
       if (isCheckTestMode) {
           viewModel.onStopTimer()
           isCheckTestMode = false
           hideTestModeDialog()
       }
        return true
    }

    /**
     * Maps signal 5 to signal01, 4 to signal02, 3 to signal03 and 2 to signal04; every other
     * value, such as 1, 0 or a negative, gets signal05. It then switches the overlay to its result
     * state, the opposite of the waiting state.
     */
    fun onUpdateAccessTest(name: String?, signal: Int) {
        requireView().findViewById<TextView>(R.id.OV3TestMode_access_Name_tv).setText(name)
        if (signal == 5) {
            requireView().findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(
                resources.getDrawable(
                    R.drawable.alarm_settings_others_signal01
                )
            )
        } else if (signal == 4) {
            requireView().findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(
                resources.getDrawable(
                    R.drawable.alarm_settings_others_signal02
                )
            )
        } else if (signal == 3) {
            requireView().findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(
                resources.getDrawable(
                    R.drawable.alarm_settings_others_signal03
                )
            )
        } else if (signal == 2) {
            requireView().findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(
                resources.getDrawable(
                    R.drawable.alarm_settings_others_signal04
                )
            )
        } else {
            requireView().findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(
                resources.getDrawable(
                    R.drawable.alarm_settings_others_signal05
                )
            )
        }
        requireView().findViewById<TextView>(R.id.dialog_content).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.OV3TestMode_access_lyt).setVisibility(View.VISIBLE)
        requireView().findViewById<Button>(R.id.custom_dialog_cancel_ouit).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.OV3TestMode_bottom_lyt).setVisibility(View.VISIBLE)

    }

    /**
     * Undoes the look set when test mode starts: hides the overlay and resets the status bar
     * colour and style.
     */
    fun hideTestModeDialog() {
       requireView().findViewById<RelativeLayout>(R.id.ov3_set_TestMode_dialog).setVisibility(View.GONE)
        StatusBarUtils.setTransparent(requireActivity())
        StatusBarUtils.setWindowStatusBarColor(requireActivity(), R.color.C8_color)
        StatusBarUtils.setStatusBar(
            requireActivity(),
            255255255
        )
    }

    override fun onDeviceStatus(deviceid: String?, status: Int) {

    }

    /**
     * Ignores messages for other devices. A null message skips the first check, and the second
     * check tests for null itself.
     */
    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        if (mMsg != null) {
           // A message for this device that mentions both "test" and "host_stat" is checked against
           // the cached test flag. A cached "0" closes the dialog only when this
           // screen opened test mode.
           if (this.deviceId == deviceId && mMsg.contains("test") && mMsg.contains("host_stat")) {
                // A cached "0" closes the overlay only when this screen opened test mode. The
                // close and the timer stop run through runOnUiThread.
                if (HubCtrl.mMemoryCache.get(deviceId + "host_stattest") == "0") {
                    if (isCheckTestMode) {
                        isCheckTestMode = false
                        activity?.runOnUiThread {

                            hideTestModeDialog()
                            viewModel.onStopTimer()
                        }
                    }
                }
            }

        }
        // While test mode is open, a test_mode_info message passes the cached deviceId +
        // "host_stattest" value to the view model, whose result comes back on TestBeanLiveData.
        if (this.deviceId == deviceId) {
            if (isCheckTestMode && mMsg != null && mMsg.contains("test_mode_info")) {
                val testValue = HubCtrl.mMemoryCache.get(deviceId + "host_stattest")
                viewModel.onUpdateAccessTest(testValue,deviceId)
            }
        }

    }
}
