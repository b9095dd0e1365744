/*
 * Shows and edits the settings of one feed device, picked by the deviceId and productId that
 * initView reads from the fragment arguments. onResume reads cached state for that device from
 * FeedCtrl.mMemoryCache, using keys made of deviceId plus a suffix, then shows or hides setting
 * rows by online state and redraws the night-vision and lock controls. Row clicks either open
 * child fragments that get the same arguments, start activities with the ids in a bundle, or send
 * commands through FeedCtrl. Deleting goes through a confirm dialog, then viewModel.sendDelDevice,
 * then the delDeviceIdData observer. viewModel is lateinit, so initViewModel must assign it before
 * onResume or any handler uses it.
 */
package com.zalvovel.setting

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.zalvovel.FeedCtrl
import com.zalvovel.main.PartsRestActivity
import com.zalvovel.viewModel.FeedViewModel
import com.module.feed.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools
import kotlinx.android.synthetic.main.frag_setting_feed.*

class SettingFeedFragment : SetMvvmBaseFragment() ,DeviceInfoCallBack{
    private val LOG: LogCtrl = LogCtrl.getLog()
    private lateinit var viewModel: FeedViewModel

    private var deviceId: String? = null
    private var productId: String? = null
    private var time: String = "30"

    override fun getLayoutId(): Int {
        return R.layout.frag_setting_feed
    }

    override fun onResume() {
        super.onResume()
        // Registration lasts until onDestroy, so native device-info callbacks can still arrive
        // while the screen is paused; the onDeviceInfo override drops those for other devices.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)

        val deviceBean = FeedCtrl.getAccountMger()
            .getDeviceBeanFromHome(deviceId)
        // With no cached device bean, the name view keeps whatever text it already had.
        if (deviceBean != null) {
            val name: String? = deviceBean.alias
            if (name != null) setDeviceName_tv.text = name
        }
        NativeCallBackMsg.getInstance().registerDeviceInfo(this);
        // The cache key is deviceId joined to "online", e.g. "abc" gives "abconline"; a null
        // deviceId gives "nullonline". Online also asks for firmware info, whose answer drives the
        // new-version badge through fwInfoLiveData.
        if (FeedCtrl.mMemoryCache.get(deviceId+"online") == Config.DEVICE_STATE.ONLINE) {
            viewModel.sendGetFwInfo(deviceId);
            setWifi_rlt.setVisibility(View.VISIBLE);
            drier_rlt.setVisibility(View.VISIBLE);
            lock_rlt.setVisibility(View.VISIBLE);
            creatPlan_rlt.setVisibility(View.VISIBLE);
            pir_rlt.setVisibility(View.VISIBLE);
            audio_rlt.setVisibility(View.VISIBLE);
            deviceInfo_rlt.setVisibility(View.VISIBLE);
        } else {
            // This branch also hides autoMove_rlt and statusLight_rlt, which the online branch
            // never makes visible.
            deviceInfo_rlt.setVisibility(View.GONE);
            setWifi_rlt.setVisibility(View.GONE);
            drier_rlt.setVisibility(View.GONE);
            lock_rlt.setVisibility(View.GONE);
            creatPlan_rlt.setVisibility(View.GONE);
            autoMove_rlt.setVisibility(View.GONE);
            statusLight_rlt.setVisibility(View.GONE);
            pir_rlt.setVisibility(View.GONE);
            audio_rlt.setVisibility(View.GONE);
            drier_rlt.setVisibility(View.GONE);
        }
        // The delete row reads as deleting the device for an owner and as deleting a share
        // otherwise.
        if (CGI.isAuthOwner(deviceBean)) {
            deleteDevice_tv.setText(resources.getText(R.string.SmartHome_Home_IPC_Settings_Delete));
        } else {
            deleteDevice_tv.setText(resources.getText(R.string.SH_General_DeleteSharing));
        }
        // Redraws night vision and lock from the cache right away, without waiting for a device
        // callback.
        onDeviceInfo();
    }

    // Unregisters before super so no callback reaches a destroyed fragment.
    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    override fun initData() {
        super.initData()
        setMainBack_llt.setOnClickListener { onBack() }
        // starFragment passes this fragment's arguments on, so each child sees the same deviceId
        // and productId.
        setName_rlt.setOnClickListener { starFragment(DeviceNameFragment()) }
        deviceInfo_rlt.setOnClickListener { starFragment(DeviceInfoFragment()) }
        audio_rlt.setOnClickListener { starFragment(RecordAudioFragment()) }
        setWifi_rlt.setOnClickListener { starFragment(ChangeWiFiFragment()) }

        drier_rlt.setOnClickListener {
            val intent = Intent(activity, PartsRestActivity::class.java)
            val mBundle = Bundle()
            mBundle.putString("deviceId", deviceId)
            mBundle.putString("productId", productId)
            intent.putExtras(mBundle)
            startActivity(intent)
        }
        setFeedback_rlt.setOnClickListener {
            val mBundle = Bundle()
            // The cached username is sent under the "userEmail" key.
            val  userName =FeedCtrl.mCache.username
            mBundle.putString("deviceId", deviceId)
            mBundle.putString("userEmail", userName)
            StartModuleActivity.turn2Acitivity(
                activity,
                "main/DeviceFeedbackActivity", mBundle
            )
        }
        delete_device_rlt.setOnClickListener {
            delDeviceBuilder()
        }
        relationPets_rlt.setOnClickListener {
            val mBundle = Bundle()
            mBundle.putString("deviceId", deviceId)
            mBundle.putString("productId", productId)
            StartModuleActivity.turn2Acitivity(
                activity,
                "petInfo/PetsActivity", mBundle
            )
        }
        pir_rlt.setOnClickListener {
            // "Auto" stays checked unless the mode is explicitly on or off
            var autoFlag = true
            var onFlag = false
            var offFlag = false
            // Cached codes map as "0" to Auto, "1" to On and "2" to Off; null or any other value
            // leaves Auto checked.
            if (irEnable == "0") {
                autoFlag = true
            } else if (irEnable == "1") {
                onFlag = true
                autoFlag = false
            } else if (irEnable == "2") {
                offFlag = true
                autoFlag = false
            }
            // The clicked position is the menu index in the order Auto, On, Off, so 0, 1 and 2
            // match the codes read above.
            BottomMenuFragment(activity, getString(R.string.SH_General_Cancel))
                .addMenuItems(MenuItem(getString(R.string.SH_IPCSet_NightVision_Auto), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,autoFlag))
                .addMenuItems(MenuItem(getString(R.string.SH_IPCSet_NightVision_On), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,onFlag))
                .addMenuItems(MenuItem(getString(R.string.SH_IPCSet_NightVision_Off), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,offFlag))
                .setOnItemClickListener { view, position ->
                    // 修改夜视状态
                    FeedCtrl.sendSetIrFeed(productId, deviceId, position);
                }.show()

        }
        creatPlan_rlt.setOnClickListener {
            val intent = Intent(activity, FeedPlanActivity::class.java)
            // Without arguments the plan activity starts with no extras.
            if (arguments != null) {
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)
                val devId = FeedCtrl.mMemoryCache.get("devIdInt_"+deviceId)
                // devIdInt is added only when FCI.isNumeric accepts the cached value, which guards
                // the toInt call; a cached "42" becomes the int 42.
                if (FCI.isNumeric(devId)) {
                    bundle.putInt("devIdInt", devId!!.toInt())
                }
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        // Sends 1 to lock and 0 to unlock.
        lock_sbtn.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                FeedCtrl.sendSetLockFeed(productId, deviceId, 1);
            } else {
                FeedCtrl.sendSetLockFeed(productId, deviceId, 0);
            }
        }
    }


    override fun initView() {
        super.initView()
        // Every later cache key and command depends on deviceId, which is read only here.
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
    }


    fun starFragment(frag: Fragment) {
        frag.arguments = arguments
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    private fun delDeviceBuilder() {
        val deviceBean = FeedCtrl.getAccountMger()
            .getDeviceBeanFromHome(deviceId)
        // Only a userAuth of exactly "owner" gets the delete-device tip; a null bean or any other
        // role gets the delete-sharing tip.
        val tipStr: String = if (deviceBean != null && deviceBean.userAuth != null && deviceBean.userAuth == "owner") {
            getString(R.string.SH_General_DeleteDeviceTip);
        } else {
            getString(R.string.SH_General_DeleteSharing_Tip);
        }
        // The positive button is labelled Cancel and only dismisses; the negative button, labelled
        // OK, starts the delete.
        DialogBuilder(activity!!)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(tipStr)
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SH_Global_Cancel,
                DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setNegativeButton(R.string.SH_Global_OK,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                    // The result comes back through delDeviceIdData, which initViewModel observes.
                    viewModel.sendDelDevice(deviceId);
                }
            )
            .create()
            .show()
    }

    private var TimerModeDialog: Dialog? = null

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(FeedViewModel::class.java)
        // Each observer is tied to this fragment's lifecycle and runs on the main thread.
        viewModel.delDeviceIdData.observe(this, Observer {
            if (it.status == AmApiUrlReq.SUCCESS) {
                BaseCtrl.setUpdateUi();
                // After a successful delete, the device's MQTT link is torn down and the user is
                // sent to the main activity.
                NativeAgent.getInstance().destroyMqtt(deviceId);
                StartModuleActivity.turn2Acitivity(
                    activity,
                    "main/MainActivity"
                );
            } else {
                ToastUtil.showToastCenter(activity, getString(R.string.SmartHome_HTTP_ServerBusy))
            }
        })
        viewModel.fwInfoLiveData.observe(this, Observer {
            if (it.haveUpdateFlag) {
                deviceInfoNew_iv.visibility = View.VISIBLE;
            } else {
                deviceInfoNew_iv.visibility = View.GONE;
            }
        })
        viewModel.deviceInfoLiveData.observe(this, Observer {
            onDeviceInfo()
        })
        return viewModel
    }

    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }

    // Holds the last cached night-vision code; the pir row's click handler reads it to set the
    // checks, and onDeviceInfo overwrites it, possibly with null.
    private var irEnable: String? = "0";

    private fun onDeviceInfo() {
        irEnable = FeedCtrl.mMemoryCache.get(deviceId + "ir_en");
        // Cached "1" shows on and "2" shows off; anything else, including null, shows auto.
        if (irEnable == "1") {
            pirStatus_tv.text = "开启"
        } else if (irEnable == "2") {
            pirStatus_tv.text = "关闭"
        } else {
            pirStatus_tv.text = "自动"
        }

        // Only a cached "1" checks the lock switch; a missing value unchecks it.
        val kSw = FeedCtrl.mMemoryCache.get(deviceId + "k_sw")
        if (kSw == "1") {
            lock_sbtn.setChecked(true)
        }else{
            lock_sbtn.setChecked(false)
        }
    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, msg: String?) {
        // Callbacks for other devices are ignored, and only messages containing "dev_info" are
        // passed to the view model; the screen redraws when deviceInfoLiveData emits.
        if (this.deviceId != deviceId) return;
        if (msg != null) {
            if (msg.contains("dev_info")) {
                viewModel.onUpdateDeviceInfo(deviceId, msg)
            }
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

}
