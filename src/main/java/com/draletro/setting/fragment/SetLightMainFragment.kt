/*
 * Drives the settings screen for one light device, identified by the deviceId and productId that
 * initView reads from the fragment arguments. Row clicks either open a sub-fragment inside the
 * lightSet_fram container, passing both ids along, or start an activity with the same ids. Each
 * onResume refreshes the shown name and registers for native device-info callbacks, which onStop
 * removes again. It also shows or hides rows by the user's rights and the cached online state. The
 * SettingViewModel wired in initViewModel reports delete results, the remote power-off flag and
 * firmware status back to the views.
 */
package com.draletro.setting.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.am.AmApiUrlReq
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
import com.draletro.lightCtrl
import com.draletro.setting.GroupsDeviceListActivity
import com.draletro.setting.LightMvvmBaseFragment
import com.draletro.setting.TimerSetActivity
import com.draletro.viewModel.SettingViewModel
import com.module.device.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools

class SetLightMainFragment : LightMvvmBaseFragment(), DeviceInfoCallBack {
    /**
     * Assigned only in initViewModel; onResume, the delete dialog and onDeviceInfo all use it, and
     * Kotlin throws UninitializedPropertyAccessException if they run before that assignment.
     */
    private lateinit var viewModel: SettingViewModel
    private val LOG = LogCtrl.getLog()
    /**
     * Both stay null until initView reads them from the arguments; every cache key, bundle and
     * request below is built from them.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.frag_light_set_main
    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        val deviceBeanFromHome =lightCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // Only a found device with a non-null alias replaces the name text, so otherwise the text
        // shown before stays.
        if(deviceBeanFromHome != null){
            if (deviceBeanFromHome.alias!=null){
                requireView().findViewById<TextView>(R.id.lightSetDeviceName_tv).text = deviceBeanFromHome.alias.toString()
            }
        }
        // Paired with the unregister in onStop, so this fragment receives onDeviceInfo only
        // between resume and stop.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        //判断设备权限 是普通用户 则隐藏定时 WiFi配置 远程断电//
        val deviceBeanForAuth =lightCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // Only an exact true hides the timer, Wi-Fi and remote power-off rows; any other result
        // makes them visible again, which matters because the same views are reused across
        // resumes.
        if (CGI.isAuthGeneral(deviceBeanForAuth)==true){
            requireView().findViewById<RelativeLayout>(R.id.lightSetTimer_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lightSetWifi_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lightSetDiscon_rlt).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.lightSetDiscon_tv).visibility = View.GONE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.lightSetTimer_rlt).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.lightSetWifi_rlt).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.lightSetDiscon_rlt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.lightSetDiscon_tv).visibility = View.VISIBLE
        }
        // Owners see the delete-device label, everyone else the delete-sharing label.
        if (CGI.isAuthOwner(deviceBeanForAuth)==true){
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text =  resources.getText(R.string.SH_Led_Set_Delete)
        }else{
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text =  resources.getText(R.string.SH_General_DeleteSharing)
        }
        //判断设备在线 如果是离线隐藏设置项 在线且非普通用户则查询固件信息//
        if (lightCtrl.mMemoryCache[deviceId + "online"] != Config.DEVICE_STATE.ONLINE){
            requireView().findViewById<RelativeLayout>(R.id.lightSetTimer_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lightSetWifi_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lightSetDeviceInfo_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lightSetOfflin_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lightSetDiscon_rlt).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.OfflineNotificationTip_tv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.lightSetDiscon_tv).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lightSetDiscon_rlt).visibility = View.GONE
        }else if (CGI.isAuthGeneral(deviceBeanForAuth)==false){
            var version_m = lightCtrl.mMemoryCache[deviceId + "m_v"]
            var version_w = lightCtrl.mMemoryCache[deviceId + "w_v"]
            // Strips every lowercase and uppercase v, so cached "v1.2.3" becomes "1.2.3" and
            // "V2.0" becomes "2.0" before both versions go to sendGetFwInfo; the answer arrives
            // through fwInfoLiveData.
            if (version_m.contains("v")){
                version_m = version_m.replace("v","")
            }
            if (version_m.contains("V")){
                version_m = version_m.replace("V","")
            }
            if (version_w.contains("v")){
                version_w = version_w.replace("v","")
            }
            if (version_w.contains("V")){
                version_w = version_w.replace("V","")
            }
            viewModel.sendGetFwInfo(deviceId,version_m,version_w)
        }
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }
    override fun initView() {
        super.initView()
        // Without arguments both ids stay null, and the requests and bundles below carry nulls.
        if (arguments !=null){
            deviceId  = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }

        // Asks for the current remote power-off setting once per view creation.
        lightCtrl.sendGetDisconEnable(productId, deviceId)
        requireView().findViewById<ImageButton>(R.id.lightSetMainBack_llt).setOnClickListener {
            activity?.finish()
        }
        //修改名称//
        requireView().findViewById<RelativeLayout>(R.id.lightSetName_rlt).setOnClickListener {
            val setLightDeviceNameFragment = SetLightDeviceNameFragment()
            starFragment(setLightDeviceNameFragment)
        }
        //定时//
        requireView().findViewById<RelativeLayout>(R.id.lightSetTimer_rlt).setOnClickListener {
            val intent = Intent(requireActivity(), TimerSetActivity::class.java)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        //创建群组//
        requireView().findViewById<RelativeLayout>(R.id.lightSetCeater_rlt).setOnClickListener {
            val intent = Intent(requireActivity(), GroupsDeviceListActivity::class.java)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            // The extra "CreatGroup" set to "1" travels with the ids to the group device list.
            bundle.putString("CreatGroup", "1")
            intent.putExtras(bundle)
            startActivity(intent)
        }
        //WiFi配置//
        requireView().findViewById<RelativeLayout>(R.id.lightSetWifi_rlt).setOnClickListener {
            val changeWiFiFragment = SetLightChangeWiFiFragment()
            starFragment(changeWiFiFragment)
        }
        //设备信息//
        requireView().findViewById<RelativeLayout>(R.id.lightSetDeviceInfo_rlt).setOnClickListener {
            val deviceInfoFragment = SetLightDeviceInfoFragment()
            starFragment(deviceInfoFragment)
        }
        //Feedback//
        requireView().findViewById<RelativeLayout>(R.id.lightSetFeedbacko_rlt).setOnClickListener {
            val bundle = Bundle()
            // The cached username goes out as userEmail, and the product id goes under the key
            // "proDuctId", so the receiving screen must read that exact key.
            var email = lightCtrl.mCache.username
            bundle.putString("deviceId", deviceId)
            bundle.putString("userEmail", email)
            bundle.putString("proDuctId", productId)
            StartModuleActivity.turn2Acitivity(requireActivity(), "main/DeviceFeedbackActivity", bundle)
        }
        //删除设备//
        requireView().findViewById<RelativeLayout>(R.id.delete_device_rlt).setOnClickListener {
            delDeviceBuilder()
        }
        //离线//
        requireView().findViewById<SwitchButton>(R.id.lightSetOffline_sbtn).setOnCheckedChangeListener { _, _ ->
        }
        // 远程断电开关//
        requireView().findViewById<SwitchButton>(R.id.lightSetDiscon_sbtn).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                lightCtrl.sendSetDisconEnable(productId, deviceId, 1)
            } else {
                lightCtrl.sendSetDisconEnable(productId, deviceId, 0)
            }
        }

    }

    /**
     * Gives each sub-fragment a fresh bundle with both ids, then hands it to FragmentTools with
     * lightSet_fram as the container.
     */
    fun starFragment(frag: Fragment) {
        val bundle = Bundle()
        bundle.putString("deviceId", deviceId)
        bundle.putString("productId", productId)
        frag.arguments = bundle
        FragmentTools.startFragment(activity, frag, R.id.lightSet_fram)
    }

    private fun delDeviceBuilder() {
        val deviceBeanFromHome: DevicesBean.ListBean? = lightCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // Picks the warning from userAuth equal to "owner"; a missing device or a null userAuth
        // falls to the sharing tip.
        val tip: String = if(deviceBeanFromHome != null && deviceBeanFromHome.userAuth != null && deviceBeanFromHome.userAuth.equals("owner")){
            getString(R.string.SH_Led_Set_DeleteTip)
        }else{
            getString(R.string.SH_General_DeleteSharing_Tip)
        }
        DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(tip)
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog, _ ->
                dialog?.dismiss()
            }
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                dialog?.dismiss()
                viewModel.sendDelDevice(deviceId)
            }
            .create()
            .show()
    }

    override fun initViewModel(): BaseViewModel? {
        // Observers use this fragment as LifecycleOwner, so they receive updates only while it is
        // at least started.
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.delDeviceIdData.observe(this) {
            // On success the UI refresh flag is set, the device's MQTT link is torn down and the
            // app returns to the main activity; any other status shows a timeout toast and the
            // device stays.
            if (it.status == AmApiUrlReq.SUCCESS) {
                BaseCtrl.setUpdateUi()
                NativeAgent.getInstance().destroyMqtt(deviceId)
                StartModuleActivity.turn2Acitivity(requireActivity(), "main/MainActivity")
            }else{
                ToastUtil.showToastCenter(requireActivity(),getString(R.string.SH_Global_TimeOut))
            }
        }
        viewModel.disconEnableLiveData.observe(this) {
            // Only the string "1" checks the switch; "0" or anything else unchecks it.
            if (it == "1"){
                requireView().findViewById<SwitchButton>(R.id.lightSetDiscon_sbtn).setChecked(true)
            }else{
                requireView().findViewById<SwitchButton>(R.id.lightSetDiscon_sbtn).setChecked(false)
            }
        }
        viewModel.fwInfoLiveData.observe(this){
            // Null or empty values leave the new-firmware badge as it is; "200" hides it and any
            // other text shows it.
            if (it !=null && it.isNotEmpty()){
                if (it == "200"){
                    requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.GONE
                }else{
                    requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.VISIBLE
                }
            }
        }
        return viewModel
    }

    override fun onBack(): Boolean {
        // Returning true marks the back press as handled after closing the whole activity.
        activity?.finish()
        return true
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        // Here deviceId is the callback's parameter, not the field, so the cache key is that
        // device's id plus "pton"; the update goes through only when the message contains "pton"
        // and user ids are cached under that key.
        if (mMsg != null && mMsg.contains("pton")){
            var mUserIds = lightCtrl.mMemoryCache[deviceId + "pton"]
            if (mUserIds != null){
                viewModel.onUpdateDisconEnable(deviceId, mMsg, mUserIds)
            }
        }
    }


}
