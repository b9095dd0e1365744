/*
 * Advanced-settings screen for one camera, identified by the deviceId and productId taken from the
 * fragment arguments. upDeviceView fills the controls from values cached in ipcCtrl.mMemoryCache,
 * and the controls send changes through ipcCtrl's send methods. While the screen is resumed, it
 * receives native device-info callbacks; messages for this device go to the view model, whose
 * deviceInfoLiveData then makes upDeviceView run again. Sub-settings either open activities with
 * the ids in an extras bundle or replace the ipc_set_fram container through starFragment.
 */
package com.alvelor.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.alvelor.activity.AISettingActivity
import com.alvelor.activity.AiGuardPositionActivity
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.jallevan.ipcCtrl
import com.jallevan.setting.fragment.ChangeWiFiFragment
import com.jallevan.setting.fragment.CryDetFragment
import com.jallevan.setting.fragment.MovFragment
import com.jallevan.setting.fragment.SDSettingFragment
import com.jallevan.setting.fragment.SetMvvmBaseFragment
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import kotlinx.android.synthetic.main.frag_ai_ipc_set_advance.*

class AIAdvanceFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()

    // Assigned only in initViewModel, and onDeviceInfo reads it, so initViewModel must run before
    // any device-info callback arrives or the lateinit access throws.
    private lateinit var viewModel: SetVideoViewModel

    var deviceId: String? = null
    var productId: String? = null
    // Last cached night-vision mode: "0" auto, "1" on, "2" off; any other value, null included,
    // leaves the label unchanged and no menu item checked.
    var irEn: String? = null;


    override fun getLayoutId(): Int {
        return R.layout.frag_ai_ipc_set_advance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        // Registration here pairs with the unregister in onStop, and the view is refreshed from
        // the cache each time the screen comes back.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        upDeviceView()
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initView() {
        super.initView()

        // If no arguments are set, both ids stay null, and later cache keys start with the text
        // "null", for example "nullv_m_s".
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }

        set_advance_back_llt.setOnClickListener { getActivity()?.getSupportFragmentManager()?.popBackStack() }

        IPC_Advance_GuardPosition_rlt.setOnClickListener {
            val intent = Intent(activity, AiGuardPositionActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId);
            bundle.putString("productId", productId);
            intent.putExtras(bundle)
            startActivity(intent)
        }


        IPC_Advance_MotionDetection_rlt.setOnClickListener {
            val intent = Intent(activity, AISettingActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId);
            bundle.putString("productId", productId);
            intent.putExtras(bundle)
            startActivity(intent)
        }

        IPC_Advance_mov_rlt.setOnClickListener { starFragment(MovFragment()) }
        IPC_Advance_ku_rlt.setOnClickListener { starFragment(CryDetFragment()) }

        // Mirror and flip are always sent together with the same value, 1 and 1 when checked or 0
        // and 0 when not, matching upDeviceView, which checks the switch only when both cached
        // values are "1".
        IPC_Advance_VideoFlip_sbtn.setOnCheckedChangeListener { s, isCheckd ->
            if (isCheckd) {
                ipcCtrl.sendSetMirrorFlip(productId, deviceId, 1, 1)
            } else {
                ipcCtrl.sendSetMirrorFlip(productId, deviceId, 0, 0)
            }
        }

        // The check flags come from irEn so the current mode appears ticked; each menu index
        // equals the IR code sent, so index 1 sends 1 (on).
        ALVELOR_Advance_ye_rlt.setOnClickListener {
            var autoCheck = false
            var onCheck = false
            var offCheck = false
            if (irEn == "0") {
                autoCheck = true
            } else if (irEn == "1") {
                onCheck = true
            } else if (irEn == "2") {
                offCheck = true
            }

            BottomMenuFragment(activity, getString(R.string.SH_General_Cancel))
                .addMenuItems(MenuItem(getString(R.string.SH_IPCSet_NightVision_Auto), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, autoCheck))
                .addMenuItems(MenuItem(getString(R.string.SH_IPCSet_NightVision_On), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, onCheck))
                .addMenuItems(MenuItem(getString(R.string.SH_IPCSet_NightVision_Off), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, offCheck))
                .setOnItemClickListener { view, itemIndex ->
                if (itemIndex == 0) {
                    // The label changes at once, but irEn keeps its old value until upDeviceView
                    // reads the cache again.
                    ALVELOR_Advance_IrEn_tv.setText(getString(R.string.SH_IPCSet_NightVision_Auto));
                    ipcCtrl.sendSetIRcut(productId, deviceId, 0)
                } else if (itemIndex == 1) {
                    ALVELOR_Advance_IrEn_tv.setText(getString(R.string.SH_IPCSet_NightVision_On))
                    ipcCtrl.sendSetIRcut(productId, deviceId, 1)
                } else if (itemIndex == 2) {
                    ALVELOR_Advance_IrEn_tv.setText(getString(R.string.SH_IPCSet_NightVision_Off))
                    ipcCtrl.sendSetIRcut(productId, deviceId, 2)
                }
            }.show()
        }

        IPC_Advance_ChangeWiFi_rlt.setOnClickListener { starFragment(ChangeWiFiFragment()) }
        IPC_Advance_SDSettings_rlt.setOnClickListener { starFragment(SDSettingFragment()) }
    }

    // Passes this fragment's own arguments bundle so the child gets the same deviceId and
    // productId; the back-stack entry lets popBackStack return here. The !! throws if the fragment
    // has no activity.
    fun starFragment(starFragment: Fragment) {
        starFragment.arguments = arguments
        val transaction = getActivity()?.getSupportFragmentManager()?.beginTransaction()!!
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.replace(R.id.ipc_set_fram, starFragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }


    // Pops this screen off the back stack and reports the back press as handled by returning true.
    override fun onBack(): Boolean {
        getActivity()?.getSupportFragmentManager()?.popBackStack()
        return true
    }


    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)
        // The emitted value is ignored; each emission simply re-reads every setting from the
        // cache.
        viewModel.deviceInfoLiveData.observe(this@AIAdvanceFragment, Observer { aBoolean -> upDeviceView() })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        // Messages for other devices are logged and dropped.
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {}


    private fun upDeviceView() {
        // Cache keys are the deviceId followed by a suffix, so device "A1" reads "A1v_m_s" and
        // "A1v_f_s".
        val mMirror = ipcCtrl.mMemoryCache.get(deviceId + "v_m_s")
        val mFilp = ipcCtrl.mMemoryCache.get(deviceId + "v_f_s")
        IPC_Advance_VideoFlip_sbtn.setChecked(mMirror == "1" && mFilp == "1")

        irEn = ipcCtrl.mMemoryCache.get(deviceId + "ir_en");
        if (irEn == "0") {
            ALVELOR_Advance_IrEn_tv.setText(getString(R.string.SH_IPCSet_NightVision_Auto))
        } else if (irEn == "1") {
            ALVELOR_Advance_IrEn_tv.setText(getString(R.string.SH_IPCSet_NightVision_On))
        } else if (irEn == "2") {
            ALVELOR_Advance_IrEn_tv.setText(getString(R.string.SH_IPCSet_NightVision_Off))
        }

        // The guard-position row and its label are shown only when the cached "ptzhp_tm" value
        // passes FCI.isNumeric, and are hidden otherwise.
        if (FCI.isNumeric(ipcCtrl.mMemoryCache.get(deviceId + "ptzhp_tm"))) {
            IPC_Advance_GuardPosition_rlt.setVisibility(View.VISIBLE)
            ALVELOR_GuardPosition_tv.setVisibility(View.VISIBLE)
        } else {
            IPC_Advance_GuardPosition_rlt.setVisibility(View.GONE)
            ALVELOR_GuardPosition_tv.setVisibility(View.GONE)
        }

    }

}
