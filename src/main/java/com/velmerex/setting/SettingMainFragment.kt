/*
 * Shows the main settings page for one water device, taking deviceId and productId from the
 * fragment arguments. Each resume reads the device record and cached online state to fill in the
 * name, show or hide rows and pick the delete label, and registers for native device-info
 * callbacks, which onDestroy removes. Row clicks open sub-pages in the same container with the
 * same arguments. Results come back through SettingViewModel LiveData: the firmware answer toggles
 * the update badge, and a delete result either opens the main activity or shows a toast.
 */
package com.velmerex.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.module.water.R
import com.lorvinix.BaseViewModel
import com.velmerex.WaterCtrl
import com.velmerex.setting.viewModel.SettingViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools

class SettingMainFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()
    /**
     * Null until initView finds arguments; every lookup, request and callback filter below uses it
     * exactly as set there.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private lateinit var viewModel: SettingViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_set_water_main
    }

    override fun onResume() {
        super.onResume()
        //获取name
        val deviceBeanFromHome = WaterCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        deviceBeanFromHome?.let {
            it.alias?.let {
                // The name is only replaced when both the device record and its alias are
                // non-null; otherwise the layout's text stays.
                requireView().findViewById<TextView>(R.id.setDeviceName_tv).text = it
            }
        }

        //获取设备信息
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)

        //获取在线状态
        if (WaterCtrl.mMemoryCache.get("${deviceId}online") == Config.DEVICE_STATE.ONLINE) {
            //判断用户权限
            if (CGI.isAuthGeneral(deviceBeanFromHome)) {
                // Reached when the cached value under the key deviceId plus "online" equals ONLINE
                // (deviceId "abc" gives key "abconline", a null deviceId gives "nullonline") and
                // CGI.isAuthGeneral holds for the record, so the Wi-Fi row is hidden.
                requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).visibility = View.GONE
            } else {
                // Firmware info is requested only in this online, non-general case; the answer
                // arrives through fwInfoLiveData and sets the update badge.
                viewModel.sendGetFwInfo(deviceId)

                requireView().findViewById<RelativeLayout>(R.id.modeWater_rlt).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).visibility = View.VISIBLE
            }
            requireView().findViewById<RelativeLayout>(R.id.deviceInfo_rlt).visibility = View.VISIBLE
        } else {
            // Offline or with no cached state, the Wi-Fi, device-info and mode rows are all
            // hidden, so none of those sub-pages can be reached.
            requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.deviceInfo_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.modeWater_rlt).visibility = View.GONE
        }

        //删除键
        if (CGI.isAuthOwner(deviceBeanFromHome)) { //owner
            // The delete row reads as delete-device for an owner and as delete-sharing otherwise;
            // delDeviceBuilder picks its dialog tip with its own userAuth check.
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text = resources.getText(R.string.SmartHome_Home_IPC_Settings_Delete)
        } else { //general
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text = resources.getText(R.string.SH_General_DeleteSharing)
        }
    }

    override fun onDestroy() {
        // Undoes the registration made on each onResume before the fragment is torn down.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    override fun initData() {
        super.initData()
        //返回键
        requireView().findViewById<ImageButton>(R.id.setMainBack_llt).setOnClickListener {
            onBack()
        }
        //设备名称
        requireView().findViewById<RelativeLayout>(R.id.setName_rlt).setOnClickListener {
            starFragment(DeviceNameFragment())
        }
        //设备信息
        requireView().findViewById<RelativeLayout>(R.id.deviceInfo_rlt).setOnClickListener {
            starFragment(DeviceInfoFragment())
        }
        //切换模式
        requireView().findViewById<RelativeLayout>(R.id.modeWater_rlt).setOnClickListener {
            starFragment(ModeWaterFragment())
        }
        //wifi名称
        requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).setOnClickListener {
            starFragment(ChangeWiFiFragment())
        }
        //设备反馈
        requireView().findViewById<RelativeLayout>(R.id.setFeedback_rlt).setOnClickListener {
            // The feedback activity is opened by route string and gets the deviceId plus the
            // cached username under the key userEmail.
            val bundle = Bundle()
            val username: String = WaterCtrl.mCache.getUsername()
            bundle.putString("deviceId", deviceId)
            bundle.putString("userEmail", username)
            StartModuleActivity.turn2Acitivity(
                activity,
                "main/DeviceFeedbackActivity",
                bundle
            )
        }
        //设备删除
        requireView().findViewById<RelativeLayout>(R.id.delete_device_rlt).setOnClickListener {
            delDeviceBuilder()
        }
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            // Both ids stay null when the fragment was started without arguments.
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
    }

    fun starFragment(frag: Fragment) {
        // Gives the sub-page this fragment's own arguments, so it sees the same deviceId and
        // productId, then shows it in the set_fragment container.
        frag.arguments = arguments
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    private fun delDeviceBuilder() {
        //判断用户权限
        val deviceBeanFromHome = WaterCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // A missing device record counts as non-owner, so the sharing tip is shown.
        val tip: String = if (deviceBeanFromHome?.userAuth == "owner") { //owner
            getString(R.string.SH_General_DeleteDeviceTip)
        } else { //general
            getString(R.string.SH_General_DeleteSharing_Tip)
        }
        val builder = DialogBuilder(activity!!)
        // Only the negative button, labelled OK, deletes; the positive button, labelled Cancel,
        // just dismisses the dialog.
        builder.setTitle(getString(R.string.SH_Global_Reminder)).setMessage(tip)
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog, _ -> dialog?.dismiss() }
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                dialog?.dismiss()
                // The result comes back through delDeviceIdData, observed in initViewModel.
                viewModel.sendDelDevice(deviceId)
            }
            .create().show()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)

        viewModel.delDeviceIdData.observe(this) {
            // On success the UI is flagged for update, the device's MQTT link is destroyed and the
            // main activity is opened; any other status only shows a server-busy toast.
            if (it!!.status == AmApiUrlReq.SUCCESS) {
                BaseCtrl.setUpdateUi()
                NativeAgent.getInstance().destroyMqtt(deviceId)
                StartModuleActivity.turn2Acitivity(activity, "main/MainActivity")
            } else {
                ToastUtil.showToastCenter(activity, getString(R.string.SmartHome_HTTP_ServerBusy))
            }
        }

        viewModel.fwInfoLiveData.observe(this) { bean ->
            //版本更新
            if (bean.haveUpdateFlag) {
                // The badge on the device-info row follows haveUpdateFlag on every firmware
                // answer.
                requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.GONE
            }
        }

        return viewModel
    }

    override fun onBack(): Boolean {
        // Closes the whole settings activity instead of popping one sub-page, and returns true to
        // report the back press as handled.
        activity?.finish()
        return true
    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        // Callbacks can carry any device's id; only those matching this page's deviceId reach the
        // view model.
        if (this.deviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, state: Int) {

    }
}
