/*
 * Shows the laser sweeper's function settings menu for the device named in the fragment arguments.
 * initView reads deviceId and productId, asks FCI for the device configuration, and wires each row
 * either to start an activity with those ids as extras or to show a sub-screen in the set_fragment
 * container through starFragment, which hands over this fragment's own arguments. The auto boost
 * switch sends "1" or "0" when clicked and is redrawn from BaseCtrl's stored status in onResume
 * and whenever deviceDpInfoLiveData emits true. onResume also sends the BaseCtrl requests for
 * voice package, consumable and timer information each time the menu is shown.
 */
package com.garvaro.setting.laser

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.custom.SwitchButton
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.SweeperCtrl
import com.garvaro.laser.history.HistoryLaserActivity
import com.garvaro.setting.SetMvvmBaseFragment
import com.garvaro.setting.laser.timer.TimerV2Activity
import com.garvaro.setting.viewModel.SettingViewModel
import com.alralix.FragmentTools

class FunctionSetFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Last auto boost value sent or read; "0" means off and any other value, null included, is
     * shown as on.
     */
    private var autoBoostSwitch: String? = null
    private lateinit var viewModel: SettingViewModel
    override fun getLayoutId(): Int {
        return R.layout.frag_mode_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            val bundle = arguments
            deviceId = bundle?.getString("deviceId")
            productId = arguments?.getString("productId")
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener { this.onBack() }
        requireView().findViewById<RelativeLayout>(R.id.makeMode_rlt).setOnClickListener {
        }
        requireView().findViewById<SwitchButton>(R.id.landMode_sbtn).setOnClickListener {
            // Maps the switch state read at click time to "1" when checked and "0" when not, and
            // sends that value for this device.
            autoBoostSwitch = if (requireView().findViewById<SwitchButton>(R.id.landMode_sbtn).isChecked) {
                "1"
            } else {
                "0"
            }
            BaseCtrl.sendLaserAutoBoost(productId, deviceId, autoBoostSwitch)
        }
        requireView().findViewById<RelativeLayout>(R.id.cleanHistory_rlt).setOnClickListener {
            val intent = Intent(activity, HistoryLaserActivity::class.java)
            // Extras are added only when this fragment received arguments; otherwise the history
            // activity starts with no ids at all.
            if (arguments != null) {
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.timerClean_rlt).setOnClickListener {
            // Unlike the other rows, the timer extras are always attached, even when deviceId and
            // productId are null, and isAdd is always true.
            val intent = Intent(activity, TimerV2Activity::class.java)

            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            bundle.putBoolean("isAdd", true)

            intent.putExtras(bundle)
            startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.disturb_rlt).setOnClickListener {
            val intent = Intent(activity, DisturbActivity::class.java)
            if (arguments != null) {
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)

                // The numeric device id is looked up in SweeperCtrl's memory cache under
                // "devIdInt_" followed by deviceId; it is put in as an Int only when FCI.isNumeric
                // accepts the string, so a missing entry leaves devIdInt out of the extras.
                val devIdIntStr = SweeperCtrl.mMemoryCache["devIdInt_$deviceId"]
                if (FCI.isNumeric(devIdIntStr)) {
                    bundle.putInt("devIdInt", devIdIntStr.toInt())
                }
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.dust_rlt).setOnClickListener {
            // Sub-screens open in this activity's set_fragment container and read the same
            // deviceId and productId keys, since starFragment passes this fragment's arguments on.
            starFragment(DustCollectionSetFragment())
        }
        requireView().findViewById<RelativeLayout>(R.id.audio_rlt).setOnClickListener {
            starFragment(AudioSetFragment())
        }
        requireView().findViewById<RelativeLayout>(R.id.parts_rlt).setOnClickListener {
            val intent = Intent(activity, PartsLaserActivity::class.java)
            if (arguments != null) {
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)

                // Same devIdInt cache lookup and numeric check as the disturb row uses.
                val devIdIntStr = SweeperCtrl.mMemoryCache["devIdInt_$deviceId"]
                if (FCI.isNumeric(devIdIntStr)) {
                    bundle.putInt("devIdInt", devIdIntStr.toInt())
                }
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.ctrl_rlt).setOnClickListener {
            starFragment(SweepCtrlFragment())
        }
    }

    override fun onResume() {
        super.onResume()
        // These three requests are sent again on every resume, not only on the first display.
        BaseCtrl.getSweeperVoicePackageInfo(productId, deviceId)
        BaseCtrl.getSweeperV2ConsumableInfo(productId, deviceId)
        BaseCtrl.getSweeperV2DistrubTimerInfo(productId, deviceId)
        updataBoostSwitch()
    }

    /**
     * The child is given this fragment's arguments Bundle itself, not a new Bundle, so both
     * fragments read the same deviceId and productId keys.
     */
    fun starFragment(frag: Fragment) {
        frag.arguments = arguments
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    /**
     * Any status other than "0" checks the switch; for example a null status from BaseCtrl shows
     * boost as on.
     */
    private fun updataBoostSwitch() {
        autoBoostSwitch = BaseCtrl.getLaserAutoBoostStatus(deviceId)
        requireView().findViewById<SwitchButton>(R.id.landMode_sbtn).isChecked = autoBoostSwitch != "0"
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.deviceDpInfoLiveData.observe(this as LifecycleOwner) { isD ->
            if (isD) {
                updataBoostSwitch()
            }
        }
        return viewModel
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // Forwards only callbacks whose id equals this fragment's deviceId; as with ==, two nulls
        // count as equal.
        if (deviceId == mDeviceId) viewModel.onDeviceInfo(mDeviceId, mMsg)
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
