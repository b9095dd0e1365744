/*
 * Drives the sweeper by hand from a four-sector menu. Pressing a sector records a direction, and
 * when the laser battery reading passes the check it raises isClickDown. While the fragment is
 * resumed, a Timer thread keeps sending that direction through BaseCtrl until the finger lifts.
 * Device-info callbacks are registered in onResume and dropped in onStop, and only those for this
 * deviceId reach the SettingViewModel.
 */
package com.belbenia.laser

import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.norvelia.NorveLia
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.setting.SetMvvmBaseFragment
import com.belbenia.setting.viewModel.SettingViewModel
import com.alralix.FragmentTools
import java.util.Timer
import java.util.TimerTask

class SweepCtrlFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    var deviceId: String? = null
    /**
     * Set on touch down; cleared on up, on cancel or on an unmapped menu id. The timer sends
     * commands only while it is true.
     */
    var isClickDown = false
    private var productId: String? = null
    private lateinit var viewModel: SettingViewModel

    private var timer = Timer()
    /**
     * Stays -1 until the first press; each press overwrites it, and it keeps the last direction
     * after release.
     */
    var dir = -1 //运动方向

    val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_swee_ctrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun starFragment(frag: Fragment) {
        // Hands this fragment's arguments on, so the next fragment gets the same deviceId and
        // productId.
        frag.arguments = arguments
        FragmentTools.startFragment(
                activity,
                frag, R.id.set_fragment
        )
    }

    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(requireActivity(), R.color.color_F5F5F5)
        // Without arguments, deviceId and productId stay null and are passed as null to BaseCtrl.
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        requireView().findViewById<ImageButton>(R.id.mainBack_llt).setOnClickListener {
            onBack()
        }
        requireView().findViewById<NorveLia>(R.id.controlMenu).run {
            setOnMenuListener {
                onMenuClick { menuId ->
                    LOG.d("lambda 单击 点击了：$menuId")
                }
                onMenuLongClick { menuId ->
                    LOG.d("lambda 长按 点击了：$menuId")
                }
                onTouch { motionEvent, menuId ->
                    if (motionEvent != null) {
                        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                            val battery = BaseCtrl.getLaserBattery(deviceId)
                            // Numeric readings are compared as integers: "40" gives 40 > 15 and
                            // enables sending, while "15" does not. A non-numeric reading falls
                            // back to string order against "15". The direction below is set even
                            // when the check fails, but without isClickDown nothing is sent.
                            if (battery.toIntOrNull()?.let { it > 15 } ?: (battery > "15")) {
                                isClickDown = true
                            } else {
                                ToastUtil.showToast(requireActivity(), R.string.SH_Cleaner_Status_14_Tip)
                            }
                            // Menu ids 0 to 3 map to right, backward, left and forward.
                            when (menuId) {
                                0 -> dir = Config.SweepV600_REMOTE_CTTL.SRIGHT
                                1 -> dir = Config.SweepV600_REMOTE_CTTL.BACKWARD
                                2 -> dir = Config.SweepV600_REMOTE_CTTL.LEFT
                                3 -> dir = Config.SweepV600_REMOTE_CTTL.FORWARD
                                else -> isClickDown = false
                            }
                        } else if (motionEvent.action == MotionEvent.ACTION_UP ||
                                motionEvent.action == MotionEvent.ACTION_CANCEL
                        ) {
                            isClickDown = false
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // Resends the current direction every 100 ms while a menu sector is held
        timer.cancel()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (isClickDown) {
                    BaseCtrl.sendLaserRemoteMode(productId, deviceId, dir)
                }
            }
        }, 300, 100)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.deviceInfoLiveData.observe(this, Observer {
        })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Callbacks arrive for any registered device, so only those matching this deviceId are
        // forwarded.
        if (deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }
    }

    override fun onBack(): Boolean {
        // STOP is sent only when the robot reports remote-control state; leaving from any other
        // state sends nothing.
        if (BaseCtrl.getLaserCurrentStatus(deviceId) == Config.SweepV600_ROBOT_STATE.REMOTECTL) {
            BaseCtrl.sendLaserRemoteMode(
                    productId,
                    deviceId,
                    Config.SweepV600_REMOTE_CTTL.STOP
            )
        }
        if (activity != null) {
            activity!!.supportFragmentManager.popBackStack()
        }
        // Returns true even when no activity is attached and nothing was popped.
        return true
    }

    override fun onStop() {
        super.onStop()
        // Stops further scheduled sends while the fragment is not visible; onResume starts a new
        // timer.
        timer.cancel()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {

    }
}
