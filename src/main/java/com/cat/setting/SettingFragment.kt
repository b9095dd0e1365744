/*
 * Shows the settings screen for one device and sends its actions to the view model or to other
 * screens. initView reads deviceId and productId from the arguments. initViewModel attaches
 * LiveData observers, and initData attaches click handlers. onResume shows or hides rows based on
 * online state and the user's authority. Native device-info messages for this device that contain
 * "dp_report" go to the view model, and its deviceInfoLiveData re-runs the private onDeviceInfo
 * refresh. A minute value chosen in the clean-timing dialog returns through onTimeBirthCallBack
 * and is sent to the device.
 */
package com.cat.setting

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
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
import com.cat.CatCtrl
import com.cat.main.PartsActivity
import com.cat.setting.viewModel.SettingViewModel
import com.module.cat.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools

/**
 * Acts as its own native device-info listener and as the callback for the clean-timing dialog it
 * opens.
 */
class SettingFragment : SetMvvmBaseFragment(),DeviceInfoCallBack,CleanTimingDialog.onSetCallBack  {

    private val LOG = LogCtrl.getLog()
    /**
     * Stays null until initView reads the arguments. Later calls use deviceId!!, so the arguments
     * must carry "deviceId".
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private lateinit var viewModel: SettingViewModel
    /**
     * Auto-clean minutes shown in the row and passed to the dialog as its starting value. It
     * starts at "30" until onDeviceInfo replaces it with the cached value, or "10" when that value
     * is empty.
     */
    private var time = "30"
    /**
     * Holds the open timer dialog so that another tap can dismiss it before a new one is built.
     */
    private var TimerModeDialog: Dialog? = null


    override fun getLayoutId(): Int {
        return R.layout.frag_setting_main
    }

    override fun onResume() {
        super.onResume()
        // The listener stays registered from resume until onDestroy, so device messages can still
        // arrive while the fragment is paused.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        val deviceBean = CatCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        deviceBean?.let {
            deviceBean.alias?.let {
                requireView().findViewById<TextView>(R.id.setDeviceName_tv).text = it
            }
        }
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // The online flag is cached under deviceId followed by "online". For deviceId "d1", the
        // key is "d1online".
        val onLine = CatCtrl.mMemoryCache.get(deviceId + "online")
        // When offline, every device-control row is hidden. When online, general users lose the
        // Wi-Fi, parts, timer and disturb rows but keep device info. Other users trigger a
        // firmware query whose answer sets the new-version badge.
        if (onLine == Config.DEVICE_STATE.ONLINE) {
            //普通用户只显示基本的信息，不显示提示信息
            if (CGI.isAuthGeneral(deviceBean)) {
                requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.parts_rlt).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.autoCleanTime_rlt).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.disturb_rlt).visibility = View.GONE
            } else {
                viewModel.sendGetFwInfo(deviceId!!)
                requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).visibility = View.VISIBLE
            }
            requireView().findViewById<RelativeLayout>(R.id.deviceInfo_rlt).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.deviceInfo_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.parts_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.autoCleanTime_rlt).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.disturb_rlt).visibility = View.GONE
        }
        // Owners see a delete label; other users see a label for removing the share.
        if (CGI.isAuthOwner(deviceBean)) {
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text = resources.getText(R.string.SmartHome_Home_IPC_Settings_Delete)
        } else {
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text = resources.getText(R.string.SH_General_DeleteSharing)
        }
        // Refreshes the accessory badge and the timer text on every resume, not only when a device
        // report arrives.
        onDeviceInfo()
    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    override fun initData() {
        super.initData()
        requireView().findViewById<ImageButton>(R.id.setMainBack_llt).setOnClickListener { onBack() }
        requireView().findViewById<RelativeLayout>(R.id.setName_rlt).setOnClickListener {
            starFragment(DeviceNameFragment())
        }
        requireView().findViewById<RelativeLayout>(R.id.deviceInfo_rlt).setOnClickListener {
            starFragment(DeviceInfoFragment())
        }
        requireView().findViewById<RelativeLayout>(R.id.setWifi_rlt).setOnClickListener {
            starFragment(ChangeWiFiFragment())
        }
        // Passes both ids to the parts screen as extras.
        requireView().findViewById<RelativeLayout>(R.id.parts_rlt).setOnClickListener {
            val intent = Intent(activity, PartsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.setFeedback_rlt).setOnClickListener {
            val bundle = Bundle()
            // The cached username is sent as "userEmail" to the feedback screen.
            val userName = CatCtrl.mCache.username
            bundle.putString("deviceId", deviceId)
            bundle.putString("userEmail", userName)
            StartModuleActivity.turn2Acitivity(activity, "main/DeviceFeedbackActivity", bundle)
        }
        requireView().findViewById<RelativeLayout>(R.id.delete_device_rlt).setOnClickListener {
            delDeviceBuilder()
        }
        requireView().findViewById<RelativeLayout>(R.id.relationPets_rlt).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            StartModuleActivity.turn2Acitivity(activity, "petInfo/PetsActivity", bundle)
        }
        requireView().findViewById<RelativeLayout>(R.id.disturb_rlt).setOnClickListener {
            val disturb = Intent(activity, DisturbActivity::class.java)
            // Extras are added only when this fragment has arguments. "devIdInt" is added only if
            // the cached "devIdInt_<deviceId>" value is numeric, so a missing value never reaches
            // parseInt.
            if (arguments != null) {
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)
                val devIdInt = CatCtrl.mMemoryCache.get("devIdInt_$deviceId")
                if (FCI.isNumeric(devIdInt)) {
                    bundle.putInt("devIdInt", Integer.parseInt(devIdInt))
                }
                disturb.putExtras(bundle)
            }
            startActivity(disturb)
        }
        requireView().findViewById<RelativeLayout>(R.id.autoCleanTime_rlt).setOnClickListener {
            // Drops any earlier dialog first so that only one timer dialog is held. The new one
            // opens at the current time and reports back to this fragment.
            if(TimerModeDialog!=null){
                TimerModeDialog?.dismiss()
                TimerModeDialog=null
            }
            TimerModeDialog = CleanTimingDialog().InitDialog(activity,this,time)
            TimerModeDialog?.show()
        }
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: " + deviceId + " productId:" + productId)
        }
    }

    /**
     * Gives the child fragment this fragment's own arguments bundle, so it sees the same deviceId
     * and productId. The child is shown in the set_fragment container.
     */
    fun starFragment(frag: Fragment) {
        frag.arguments = arguments
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    /**
     * 删除设备提示
     */
    private fun delDeviceBuilder() {
        // Ownership here is a direct check that userAuth equals "owner"; a null device or null
        // authority counts as shared.
        val device = CatCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        val string: String = if (device != null && device.userAuth != null && device.userAuth == "owner") {
            getString(R.string.SH_General_DeleteDeviceTip)
        } else {
            getString(R.string.SH_General_DeleteSharing_Tip)
        }
        // The positive button is labelled Cancel and only dismisses. The negative button, labelled
        // OK, requests deletion, and the result arrives through delDeviceIdData.
        DialogBuilder(requireActivity())
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(string)
                .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
                .setPositiveBtnTextColor(R.color.C3_color)
                .setPositiveButton(R.string.SH_Global_Cancel, DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })
                .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
                .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
                .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                    viewModel.sendDelDevice(deviceId!!)
                })
                .create()
                .show()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // On success, the UI is flagged for update, this device's MQTT link is torn down and the
        // app returns to the main activity. Any other status shows a server-busy toast.
        viewModel.delDeviceIdData.observe(this, Observer { bean ->
            if (bean.status == AmApiUrlReq.SUCCESS) {
                BaseCtrl.setUpdateUi()
                NativeAgent.getInstance().destroyMqtt(deviceId)
                StartModuleActivity.turn2Acitivity(activity, "main/MainActivity")
            } else {
                ToastUtil.showToastCenter(activity, getString(R.string.SmartHome_HTTP_ServerBusy))
            }
        })
        // Shows the new-firmware badge on the device-info row only when the report says an update
        // exists.
        viewModel.fwInfoLiveData.observe(this, Observer<FirmwareUpdataInfo> { bean ->
            if (bean.haveUpdateFlag) {
                requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.GONE
            }
        })
        // The emitted value is ignored; any change simply re-reads the cached counters.
        viewModel.deviceInfoLiveData.observe(this, Observer { onDeviceInfo() })
        return viewModel
    }
    /**
     * Closes the whole hosting activity and reports the back press as handled.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }

    private fun onDeviceInfo() {
        // Non-numeric counters become "0", so missing data shows the accessory badge.
        var mAvailable = CatCtrl.getRubbishCount(deviceId)
        if (!FCI.isNumeric(mAvailable)) {
            mAvailable = "0"
        }
        var mAvailableMop = CatCtrl.getFilterDay(deviceId)
        if (!FCI.isNumeric(mAvailableMop)) {
            mAvailableMop = "0"
        }

        // The badge hides only when both values are at least 6. For example, rubbish "8" and
        // filter "5" give 5 < 6, so it stays visible.
        if (Integer.parseInt(mAvailable) >= 6 && Integer.parseInt(mAvailableMop) >= 6) {
            requireView().findViewById<ImageView>(R.id.accessories_iv).visibility=View.GONE
        }else{
            requireView().findViewById<ImageView>(R.id.accessories_iv).visibility=View.VISIBLE
        }
        // Assumes the cache never returns null for the clean time. An empty value falls back to
        // "10", which shows as 10 followed by the minute label.
        time = CatCtrl.getCleanTime(deviceId)!!
        if(time.isEmpty()){
            time = "10"
        }
        requireView().findViewById<TextView>(R.id.autoCleanTime_tv).text ="$time${getString(R.string.SH_General_Time_Minute)}"
    }

    override fun onDeviceInfo(proId: String?, deviceId: String, mMsg: String?) {
        // Ignores messages for other devices and any message without "dp_report", so only status
        // reports update the view model.
        if (this.deviceId == deviceId) {
            if (mMsg != null && mMsg.contains("dp_report")) {
                viewModel.onUpdateDefDeviceInfo(deviceId, mMsg)
            }
        }
    }

    /**
     * Status changes are not used by this screen.
     */
    override fun onDeviceStatus(deviceId: String, status: Int) {

    }

    override fun onTimeBirthCallBack(minute: String) {
       // Storing the minute makes the next dialog open at it before the device report confirms it.
       // The command goes out with the product and device ids.
       time = minute
      CatCtrl.sendSetCleanTime(productId,deviceId,minute)
    }




}
