/*
 * Builds the main settings menu for one hub device and runs a test-mode overlay on top of it.
 * initView reads deviceId and productId from the arguments and asks OV3Ctrl for the host
 * configuration. initData wires the menu rows so each sub-screen opens into R.id.Ov3Set_fram with
 * the same arguments. The test-mode overlay is shown and dismissed by clicks and by native device
 * messages, with isCheckTestMode shared between both paths. Results for connected accessories
 * reach the overlay through testBeanLiveData, and deleting the device goes through the view
 * model's delDeviceIdData.
 */
package com.ov3.setting.fragment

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
import androidx.fragment.app.FragmentTransaction

import com.am.AmApiUrlReq
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.task.StartModuleActivity
import com.base.utils.Config
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.OV3Ctrl
import com.ov3.setting.viewModel.SettingtOV3ViewModel
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils

class SettOV3MainFragment : SettOV3MvvmBaseFragment(), DeviceInfoCallBack {
    private var deviceId: String? = null
    private var productId: String? = null
    private val LOG = LogCtrl.getLog()
    /**
     * Assigned in initViewModel. The delete dialog and onDeviceInfo both use it, so reaching
     * either before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SettingtOV3ViewModel
    override fun getLayoutId(): Int {
        return R.layout.frag_ov3_set_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment as the device-info receiver each time it resumes, so native
        // messages reach onDeviceInfo and onDeviceStatus.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initData() {
        super.initData()
        //返回事件
        getView()!!.findViewById<ImageButton>(R.id.Ov3SetMainBack_llt).setOnClickListener {
            activity?.finish()
        }
        //设备名称
        getView()!!.findViewById<RelativeLayout>(R.id.Ov3SetName_rlt).setOnClickListener {
            starFragment(SettOV3DeviceNameFragment())
        }
        //设备信息
        getView()!!.findViewById<RelativeLayout>(R.id.Ov3DeviceInfo_rlt).setOnClickListener {
            starFragment(SetOV3DeviceInfoFragment())
        }
        //通用设置
        getView()!!.findViewById<RelativeLayout>(R.id.Ov3CurrencySet_rlt).setOnClickListener {
            // Clears this device's cached "host_confds" entry before general settings opens. The
            // key is deviceId plus a suffix, so a null deviceId gives "nullhost_confds".
            OV3Ctrl.mMemoryCache[deviceId+"host_confds"] = ""

            starFragment(SettOV3CurrencySetFragment())
        }
        //无线警笛
        getView()!!.findViewById<RelativeLayout>(R.id.Ov3WirelessSiren_rlt).setOnClickListener {
            starFragment(SettOV3WirelessSirenFragment())
        }
        //定时设置
        getView()!!.findViewById<RelativeLayout>(R.id.Ov3TimerDisarmArm_rlt).setOnClickListener {
            starFragment(SettOV3TimerFragment())
        }
        //延迟设置
        getView()!!.findViewById<RelativeLayout>(R.id.Ov3DelaySet_rlt).setOnClickListener {
            starFragment(SettOV3SetDelayFragment())
        }
        //删除设备
        getView()!!.findViewById<RelativeLayout>(R.id.delete_device_rlt).setOnClickListener {
            delDeviceBuilder()
        }

        /**
         * 测试入网
         * */
        getView()!!.findViewById<RelativeLayout>(R.id.Ov3OthersSet_rlt).setOnClickListener {
            // The flag is set before the overlay appears and before test mode 1 is sent, because
            // onDeviceInfo ignores test results while it is false.
            isCheckTestMode = true
            getView()!!.findViewById<RelativeLayout>(R.id.ov3_set_TestMode_dialog).visibility =  View.VISIBLE
            StatusBarUtils.setTransparent(activity!!)
            StatusBarUtils.setWindowStatusBarColor(activity!!, R.color.color_80141519)
            StatusBarUtils.setStatusBarWhite(activity!!)
            // Puts the overlay in its waiting state: the message and exit button are visible, and
            // the accessory result row and bottom buttons are hidden.
            getView()!!.findViewById<TextView>(R.id.dialog_content).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.OV3TestMode_access_lyt).visibility = View.GONE
            getView()!!.findViewById<Button>(R.id.custom_dialog_cancel_ouit).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.OV3TestMode_bottom_lyt).visibility = View.GONE
            OV3Ctrl.onSetHostStatusTestMode(productId, deviceId, 1)

        }

        // Both cancel buttons end the session the same way: they clear the flag, hide the overlay
        // and send test mode 0.
        getView()!!.findViewById<Button>(R.id.custom_dialog_cancel_ouit).setOnClickListener {
            isCheckTestMode = false
            hideTestModeDialog()
            OV3Ctrl.onSetHostStatusTestMode(productId, deviceId, 0)
        }


        getView()!!.findViewById<Button>(R.id.custom_dialog_cancel).setOnClickListener {
            isCheckTestMode = false
            hideTestModeDialog()
            OV3Ctrl.onSetHostStatusTestMode(productId, deviceId, 0)
        }

        getView()!!.findViewById<RelativeLayout>(R.id.ov3_Settings_FAQFeedbacko_rlt).setOnClickListener {
            val bundle = Bundle()
            val username = OV3Ctrl.mCache.username
            bundle.putString("deviceId", deviceId)
            bundle.putString("userEmail", username)
            StartModuleActivity.turn2Acitivity(activity, "smart/DeviceFeedbackActivity", bundle)
        }

        // Returns the overlay to its waiting state without sending a command, so test mode stays
        // on and the next accessory result fills the row again.
        getView()!!.findViewById<Button>(R.id.custom_dialog_ok).setOnClickListener {
            getView()!!.findViewById<TextView>(R.id.dialog_content).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.OV3TestMode_access_lyt).visibility = View.GONE
            getView()!!.findViewById<Button>(R.id.custom_dialog_cancel_ouit).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.OV3TestMode_bottom_lyt).visibility = View.GONE
        }
    }
    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        // Runs even when arguments is null, in which case both ids are passed as null.
        OV3Ctrl.onGetHostConf(productId, deviceId);
    }

    fun starFragment(frag: Fragment) {
        // Child screens get this fragment's own arguments Bundle, so they see the same deviceId
        // and productId.
        frag.arguments = arguments
        // The !! throws if the fragment is no longer attached to an activity.
        activity?.supportFragmentManager?.beginTransaction()!!.let { fragmentTransaction ->
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentTransaction.replace(R.id.Ov3Set_fram, frag)
            // Because of the back stack, pressing back on a sub-screen returns to this menu.
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
    }

    private fun delDeviceBuilder() {
        // Only the button labelled SH_Global_OK sends the delete request. The button labelled
        // SH_Global_Cancel only dismisses the dialog.
        DialogBuilder(activity!!)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_DeleteHubTip))
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog: DialogInterface?, which: Int -> dialog?.dismiss()}
            .setNegativeButton(R.string.SH_Global_OK) { dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
                viewModel.sendDelDevice(deviceId)
            }.create().show()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        viewModel.delDeviceIdData.observe(this) {
            // On success, this device's MQTT session is destroyed before the app jumps to the main
            // activity. Any other status shows a server-busy toast.
            if (it.status == AmApiUrlReq.SUCCESS) { //删除成功跳到主页面
                NativeAgent.getInstance().destroyMqtt(deviceId)
                StartModuleActivity.turn2Acitivity(activity, "smart/MainActivity")
            } else {
                ToastUtil.showToastCenter(activity, getString(R.string.SmartHome_HTTP_ServerBusy))
            }
        }

        viewModel.testBeanLiveData.observe(this){
            it?.apply {
                var name = name
                val type = type
                var test_change = test_change
                val signal = signal
                // When the bean has no name, a label is built from the OV300 type name for the
                // bean's type plus test_change, with test_change defaulting to "0". For example,
                // type 3 with a null test_change gives the type-3 name followed by " 0".
                if (name.isNullOrEmpty()) {
                    if (test_change.isNullOrEmpty()) {
                        test_change = "0"
                    }
                    name = OV3Ctrl.mCache.getConfigTypeName(
                        Integer.parseInt(Config.ProID.OV300ProID),
                        type.toString()
                    ) + " " + test_change
                }
                onUpdateAccessTest(name, signal)
            }
        }


        return viewModel
    }


    /**
     * Back finishes the whole activity and reports the event as handled, instead of popping to an
     * earlier screen.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }

    /**
     * True only while a test-mode session started from this screen is active. It gates both
     * branches of onDeviceInfo.
     */
    private var isCheckTestMode = false;

    /**
     * Maps signal to an icon: 5 gives signal01, 4 gives signal02, 3 gives signal03 and 2 gives
     * signal04. Any other value, such as 1, 0 or 6, falls to signal05. The overlay then switches
     * to its result state with the accessory row and bottom buttons visible.
     */
    fun onUpdateAccessTest(name: String, signal: Int) {
        getView()!!.findViewById<TextView>(R.id.OV3TestMode_access_Name_tv).setText(name);
        if (signal == 5) {
            getView()!!.findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(resources.getDrawable(R.drawable.alarm_settings_others_signal01));
        } else if (signal == 4) {
            getView()!!.findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(resources.getDrawable(R.drawable.alarm_settings_others_signal02));
        } else if (signal == 3) {
            getView()!!.findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(resources.getDrawable(R.drawable.alarm_settings_others_signal03));
        } else if (signal == 2) {
            getView()!!.findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(resources.getDrawable(R.drawable.alarm_settings_others_signal04));
        } else {
            getView()!!.findViewById<ImageView>(R.id.OV3TestMode_access_dignal_icon).setImageDrawable(resources.getDrawable(R.drawable.alarm_settings_others_signal05));
        }
        getView()!!.findViewById<TextView>(R.id.dialog_content).visibility = View.GONE
        getView()!!.findViewById<LinearLayout>(R.id.OV3TestMode_access_lyt).visibility = View.VISIBLE
        getView()!!.findViewById<Button>(R.id.custom_dialog_cancel_ouit).visibility = View.GONE
        getView()!!.findViewById<LinearLayout>(R.id.OV3TestMode_bottom_lyt).visibility = View.VISIBLE
    }

    fun hideTestModeDialog(){
        // Hides the overlay and sets the status bar back to the C8_color styling that opening the
        // overlay replaced.
        getView()!!.findViewById<RelativeLayout>(R.id.ov3_set_TestMode_dialog).visibility =  View.GONE
        StatusBarUtils.setTransparent(activity!!)
        StatusBarUtils.setWindowStatusBarColor(activity!!, R.color.C8_color)
        StatusBarUtils.setStatusBar(activity!!,255255255);
    }

    override fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        // A host_stat message carrying "test" closes the test-mode dialog when the cached
        // "host_stattest" value is "0", but only while isCheckTestMode is set. Only a message for
        // this fragment's device can close it.
        if (this.deviceId == deviceId && mMsg != null && mMsg.contains("test") && mMsg.contains("host_stat")) {
            // The decision uses the cached "host_stattest" value for this device, not the text of
            // the message.
            val test = OV3Ctrl.mMemoryCache[deviceId+"host_stattest"];
            if(test == "0"&&isCheckTestMode){
                isCheckTestMode = false;

                // The view change is posted with runOnUiThread, and nothing happens if the
                // fragment has no activity.
                activity?.runOnUiThread {
                    hideTestModeDialog()
                }
            }
        }
        // When the first branch has just closed the dialog, the flag is already false, so this
        // branch is skipped for the same message.
        if(this.deviceId == deviceId&&isCheckTestMode){
            if (mMsg != null && mMsg.contains("test_mode_info")) {
                val test = OV3Ctrl.mMemoryCache[deviceId+"host_stattest"];
                // Passes the cached test value to the view model. The testBeanLiveData observer in
                // initViewModel renders whatever that LiveData then carries.
                viewModel.onUpdateAccessTest(test, deviceId);
            }
        }

    }

    /**
     * Status changes are ignored on this screen.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

}
