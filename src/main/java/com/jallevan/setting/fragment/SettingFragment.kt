/*
 * Runs the settings screen for a single device. initView reads deviceId and productId from the
 * arguments and wires each row's click handler. onResume refreshes the name, the delete label and
 * the visibility of the advanced and device-info rows, using the account manager and the memory
 * cache, whose keys are deviceId plus a suffix. The firmware versions go to the view model, and
 * fwInfoLiveData toggles the new-firmware badge. A confirmed delete calls sendDelDevice, and the
 * delDeviceIdData observer then either leaves for the main activity or shows a toast.
 */
package com.jallevan.setting.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.alvelor.fragment.AIAdvanceFragment
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.jninative.NativeAgent
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.ToastUtil
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

class SettingFragment : SetMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()
    /**
     * Stays null until initView reads the arguments; it is the prefix for the cache keys, so
     * deviceId "abc" reads "abconline", "abcw_v" and "abcm_v".
     */
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Assigned in initViewModel; onResume and the delete confirmation throw if they run before
     * that assignment.
     */
    private lateinit var viewModel: SetVideoViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_ipc_set_main
    }

    override fun onResume() {
        super.onResume()
        // The alias replaces the name text only when the bean exists and its alias is non-null;
        // otherwise the current text stays.
        var listBean = ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if (listBean != null) {

            listBean.alias?.let {
                requireView().findViewById<TextView>(R.id.deviceName_tv).text = it
            }
        }
        //是否显示删除设备还是取消分享
        listBean = ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // Owners see the delete-device label; every other result of the check shows the
        // delete-sharing label.
        if (CGI.isAuthOwner(listBean)) {
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text =
                resources.getText(R.string.SmartHome_Home_IPC_Settings_Delete)
        } else {
            requireView().findViewById<TextView>(R.id.deleteDevice_tv).text =
                resources.getText(R.string.SH_General_DeleteSharing)
        }
        //设备在线时允许对其操作
        if (ipcCtrl.mMemoryCache[deviceId + "online"] == "1") {
            //是否显示高级设置
            if (CGI.isAuthGeneral(listBean)) {
                // Users who pass the general-authority check never see the advanced row.
                requireView().findViewById<RelativeLayout>(R.id.IPC_Settings_Advance_rlt).visibility =
                    View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.IPC_Settings_Advance_rlt).visibility =
                    View.VISIBLE

                var fw_wifi =
                    ipcCtrl.mMemoryCache[deviceId + "w_v"]
                var fw_Mcu =
                    ipcCtrl.mMemoryCache[deviceId + "m_v"]

                // Each version falls back to the other when empty, and both cache entries must be
                // non-null or !! throws; with w_v "" and m_v "V1.2", both become "V1.2".
                if (fw_wifi!!.isEmpty())
                    fw_wifi = fw_Mcu
                if (fw_Mcu!!.isEmpty())
                    fw_Mcu = fw_wifi


                // Only the wifi version loses its 'v' and 'V' characters, so "V1.2" becomes "1.2"
                // while the MCU value is passed unchanged.
                if (fw_wifi!!.contains("v")) {
                    fw_wifi = fw_wifi.replace("v", "")
                }
                if (fw_wifi.contains("V")) {
                    fw_wifi = fw_wifi.replace("V", "")
                }

                // The reply comes back asynchronously through fwInfoLiveData, which initViewModel
                // observes.
                viewModel.sendGetFwInfo(deviceId, fw_Mcu, fw_wifi)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.IPC_Settings_DeviceInfo_rlt).visibility =
                View.GONE

            requireView().findViewById<RelativeLayout>(R.id.IPC_Settings_Advance_rlt).visibility =
                View.GONE
        }
    }

    override fun initView() {
        super.initView()

        // starFragment passes these same arguments on unchanged, so child fragments can read the
        // same keys.
        if (arguments != null) {
            deviceId = requireArguments().getString("deviceId")
            productId = requireArguments().getString("productId")
        }
        requireView().findViewById<ImageButton>(R.id.set_main_back_llt).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<RelativeLayout>(R.id.device_ipc_set_name_rlt).setOnClickListener {
            starFragment(DeviceNameFragment())
        }

        requireView().findViewById<RelativeLayout>(R.id.IPC_Settings_DeviceInfo_rlt)
            .setOnClickListener {
                // Online state is checked again at click time, because the cache may have changed
                // since onResume.
                if (ipcCtrl.mMemoryCache[deviceId + "online"] == "1") {
                    starFragment(DeviceInfoFragment())
                } else {
                    ToastUtil.showToastCenter(activity, getString(R.string.SH_OV300_DeviceOff))
                }
            }

        requireView().findViewById<RelativeLayout>(R.id.IPC_Settings_Advance_rlt)
            .setOnClickListener {

                if (ipcCtrl.mMemoryCache[deviceId + "online"] == "1") {
                    // When the device is online but the product check fails, the click does
                    // nothing.
                    if (CGI.isPT300q(productId)) {
                        starFragment(AIAdvanceFragment())
                    }
                } else {
                    ToastUtil.showToastCenter(activity, getString(R.string.SH_OV300_DeviceOff))
                }
            }

        requireView().findViewById<RelativeLayout>(R.id.IPC_Settings_VAS_rlt).setOnClickListener {

        }
        requireView().findViewById<RelativeLayout>(R.id.IPC_Settings_FAQFeedbacko_rlt)
            .setOnClickListener {
                // The keys are passed as written, including "proDuctId", which differs in case
                // from the "productId" key read in initView.
                val bundle = Bundle()
                var userEmail: String = ipcCtrl.mCache.username
                bundle.putString("deviceId", deviceId)
                bundle.putString("userEmail", userEmail)
                bundle.putString("proDuctId", productId)

                StartModuleActivity.turn2Acitivity(
                    activity,
                    "main/DeviceFeedbackActivity",
                    bundle
                )
            }

        requireView().findViewById<RelativeLayout>(R.id.delete_device_rlt).setOnClickListener {
            delDeviceBuilder()
        }
    }

    /**
     * Gives the child this fragment's Bundle, replaces the ipc_set_fram container with a fade and
     * adds the change to the back stack so back returns here; !! throws when the fragment has no
     * activity.
     */
    fun starFragment(starFragment: Fragment) {

        starFragment.arguments = this.arguments

        val fm: FragmentManager? = activity?.supportFragmentManager
        val fragmentTransaction: FragmentTransaction? = fm?.beginTransaction()
        fragmentTransaction!!.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragmentTransaction.replace(R.id.ipc_set_fram, starFragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    private
    fun delDeviceBuilder() {
        var listBean = ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)

        // Uses the same owner check as the delete label in onResume, so the warning matches the
        // row's wording.
        val message =
            if (CGI.isAuthOwner(listBean)) {
                getString(R.string.SH_General_DeleteDeviceTip)
            } else {
                getString(R.string.SH_General_DeleteSharing_Tip)
            }


        val builder = DialogBuilder(requireActivity())
        val title = getString(R.string.SH_General_Reminder)
        // The positive button is labelled Cancel and only dismisses the dialog; the negative
        // button, labelled OK, dismisses it and requests the deletion.
        val irBuilder = builder.setTitle(title)
            .setMessage(message)
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SH_General_Cancel,
                DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setNegativeButton(
                R.string.SH_Global_OK,
                DialogInterface.OnClickListener { dialogInterface, b ->
                    dialogInterface?.dismiss()
                    viewModel.sendDelDevice(deviceId)
                })
        irBuilder.create().show()
    }

    /**
     * Back closes the whole hosting activity instead of popping the settings back stack.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)
        // Bound to the fragment's own lifecycle; a null bean makes !! throw, and any status other
        // than SUCCESS shows the timeout toast.
        viewModel.delDeviceIdData.observe(this, Observer<AmMsgRespBean> { _bean ->
            if (_bean!!.status == AmApiUrlReq.SUCCESS) {
                // On success the guide flag is cleared, a UI update is triggered and the device's
                // MQTT session is torn down before navigating to the main activity.
                ipcCtrl.mCache.setAlveLorGuideUi(deviceId, false)
                BaseCtrl.setUpdateUi()
                NativeAgent.getInstance().destroyMqtt(deviceId)
                StartModuleActivity.turn2Acitivity(
                    activity,
                    "main/MainActivity"
                )
            } else {
                ToastUtil.showToastCenter(
                    activity,
                    getString(R.string.SmartHome_HTTP_TimeOut)
                )
            }
        })

        viewModel.fwInfoLiveData.observe(this, Observer { fwInfo ->
            if (fwInfo != null && fwInfo!!.length > 0) {
                if (fwInfo == "200")
                    requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility =
                        View.GONE
                else
                    requireView().findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility =
                        View.VISIBLE
            }
        })

        // The same instance is returned, so the base class and this fragment share one view model.
        return viewModel
    }
}
