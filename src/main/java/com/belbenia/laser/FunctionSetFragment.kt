/*
 * Settings screen for one sweeper device, identified by the deviceId and productId it reads from
 * its fragment arguments in initView. Each settings row either opens an activity, passing the
 * device ids plus an integer devIdInt read from SweeperCtrl's memory cache, or shows a child
 * fragment that gets this fragment's arguments. While resumed it listens for native device-info
 * callbacks and requests voice-package, consumable and do-not-disturb timer data. Matching
 * callbacks go to the SettingViewModel, and its deviceDpInfoLiveData signal refreshes the
 * auto-boost switch from BaseCtrl's stored status.
 */
package com.belbenia.laser

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.laser.history.HistoryLaserActivity
import com.belbenia.laser.timer.TimerV2Activity
import com.belbenia.setting.SetMvvmBaseFragment
import com.belbenia.setting.viewModel.SettingViewModel
import com.alralix.FragmentTools
import kotlinx.android.synthetic.main.frag_mode_set.*

class FunctionSetFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    // Auto-boost state as the string "1" or "0" when set from the switch; when read back from
    // BaseCtrl it may hold any value.
    private var autoBoostSwitch: String? = null
    // Assigned only in initViewModel, so onDeviceInfo relies on initViewModel having run first, or
    // Kotlin throws on the uninitialized lateinit.
    private lateinit var viewModel: SettingViewModel


    override fun getLayoutId(): Int {
        return R.layout.frag_mode_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(requireActivity(), R.color.color_F5F5F5)
        if (arguments != null) {//获取传过来的数据
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            // The device configuration request goes out only when CGI classifies the product as a
            // sweeper; the log line below runs either way.
            if (CGI.isSweeper(productId)) {
                FCI.sendGetDeviceConf(productId, deviceId)
            }
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        mBack_ibtn.setOnClickListener { onBack() }
        makeMode_rlt.setOnClickListener {
        }
        landMode_sbtn.setOnClickListener {
            // The switch has already flipped when the click fires, so a checked switch sends "1"
            // and an unchecked one sends "0".
            if (landMode_sbtn.isChecked) {
                autoBoostSwitch = "1"
            } else {
                autoBoostSwitch = "0"
            }
            BaseCtrl.sendLaserAutoBoost(productId, deviceId, autoBoostSwitch)
        }
        cleanHistory_rlt.setOnClickListener {
            val intent = Intent(activity, HistoryLaserActivity::class.java)
            if (arguments != null) {//获取传过来的数据
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)
                // The cache keys its entries as "devIdInt_" plus the device id, so deviceId "abc"
                // looks up "devIdInt_abc". The value is put as devIdInt only if FCI.isNumeric
                // accepts it; "42" becomes 42, and otherwise the key is left out.
                val devIdStr = SweeperCtrl.mMemoryCache.get("devIdInt_$deviceId")
                if (FCI.isNumeric(devIdStr)) {
                    bundle.putInt("devIdInt", devIdStr.toInt())
                }
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        timerClean_rlt.setOnClickListener {
            // Unlike the other rows, this bundle is built even without arguments, never carries
            // devIdInt and always sets isAdd to true.
            val intent = Intent(activity, TimerV2Activity::class.java)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            bundle.putBoolean("isAdd", true)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        disturb_rlt.setOnClickListener {
            val intent = Intent(activity, DisturbActivity::class.java)
            if (arguments != null) {//获取传过来的数据
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)
                val devIdStr = SweeperCtrl.mMemoryCache.get("devIdInt_$deviceId")
                if (FCI.isNumeric(devIdStr)) {
                    bundle.putInt("devIdInt", devIdStr.toInt())
                }
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        dust_rlt.setOnClickListener {
            val intent = Intent(activity, DustCollectionSetActivity::class.java)
            if (arguments != null) {//获取传过来的数据
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)
                val devIdStr = SweeperCtrl.mMemoryCache.get("devIdInt_$deviceId")
                if (FCI.isNumeric(devIdStr)) {
                    bundle.putInt("devIdInt", devIdStr.toInt())
                }
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        audio_rlt.setOnClickListener {
            starFragment(AudioSetFragment())
        }
        parts_rlt.setOnClickListener {
            val intent = Intent(activity, PartsLaserActivity::class.java)
            if (arguments != null) {//获取传过来的数据
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)
                val devIdStr = SweeperCtrl.mMemoryCache.get("devIdInt_$deviceId")
                if (FCI.isNumeric(devIdStr)) {
                    bundle.putInt("devIdInt", devIdStr.toInt())
                }
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        ctrl_rlt.setOnClickListener {
            starFragment(SweepCtrlFragment())
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onStop, so device-info callbacks are received between
        // resume and stop. The three requests and the switch refresh run again on every resume.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        BaseCtrl.getSweeperVoicePackageInfo(productId, deviceId)
        BaseCtrl.getSweeperV2ConsumableInfo(productId, deviceId)
        BaseCtrl.getSweeperV2DistrubTimerInfo(productId, deviceId)
        updataBoostSwitch()
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    // The child fragment gets this fragment's own arguments, so it sees the same deviceId and
    // productId, and it is shown in the set_fragment container.
    fun starFragment(frag: Fragment) {
        frag.arguments = this@FunctionSetFragment.arguments
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    private fun updataBoostSwitch() {
        autoBoostSwitch = BaseCtrl.getLaserAutoBoostStatus(deviceId)
        // Only an exact "0" leaves the switch off; "1", any other string or null shows it checked.
        landMode_sbtn.isChecked = autoBoostSwitch != "0"
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Only a true emission refreshes the switch; false is ignored.
        viewModel.deviceDpInfoLiveData.observe(this, Observer {
            if (it) {
                updataBoostSwitch()
            }
        })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Callbacks arrive for any device, so messages whose device id differs from this screen's
        // are dropped before reaching the view model.
        if (deviceId != mDeviceId) return
        viewModel.onDeviceInfo(mDeviceId, mMsg)
    }

    override fun onDeviceStatus(deviceId: String?, issuccess: Int) {
    }

    // Pops the activity's fragment back stack and returns true.
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
