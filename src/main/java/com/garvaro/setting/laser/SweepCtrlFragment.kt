/*
 * Drives the device by remote control while a direction on the menu control is held down. Touch
 * events on the UI thread set the shared fields isClickDown and dir. A Timer started in onResume
 * reads them every 100 ms after a 300 ms delay and sends a remote command for dir while the press
 * lasts. onStop cancels the timer and onResume replaces it. Leaving through onBack sends STOP when
 * the device is in remote-control state, then pops the fragment back stack.
 */
package com.garvaro.setting.laser

import android.annotation.SuppressLint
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
import com.base.utils.FCI
import com.norvelia.NorveLia
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.setting.SetMvvmBaseFragment
import com.garvaro.setting.viewModel.SettingViewModel
import com.alralix.FragmentTools
import java.util.Timer
import java.util.TimerTask

@SuppressLint("StaticFieldLeak")
class SweepCtrlFragment: SetMvvmBaseFragment(), DeviceInfoCallBack {
    val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private lateinit var viewModel: SettingViewModel
    private var productId: String? = null
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the timer sends commands only while
     * it is true.
     */
    var isClickDown = false
    private var timer= Timer()
    /**
     * Stays -1 until the first press on an index from 0 to 3; a press on any other index keeps the
     * last direction.
     */
    var dir = -1



    override fun getLayoutId(): Int = R.layout.frag_swee_ctrl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    /**
     * Hands this fragment's arguments on, so the next fragment gets the same deviceId and
     * productId.
     */
    fun starFragment(frag: Fragment) {
        frag.arguments = arguments
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        requireView().findViewById<ImageButton>(R.id.mainBack_llt).setOnClickListener {
            onBack()
        }

        val menu = requireView().findViewById<NorveLia>(R.id.controlMenu)
        menu.setOnMenuListener {
            it.onMenuClick { index ->

                LOG.d("lambda 单击 点击了：$index")
            }
            it.onMenuLongClick { index ->
                LOG.d("lambda 长按 点击了：$index")
            }

            it.onTouch { event, index ->

                if (event?.action == MotionEvent.ACTION_DOWN) {
                    isClickDown = true

                    // Menu index 3 is forward, 1 backward, 2 left and 0 SRIGHT.
                    if (index == 3) {
                         dir = Config.SweepV600_REMOTE_CTTL.FORWARD
                    } else if (index == 1) {
                         dir = Config.SweepV600_REMOTE_CTTL.BACKWARD

                    } else if (index == 2) {
                         dir = Config.SweepV600_REMOTE_CTTL.LEFT

                    } else if (index == 0) {
                         dir = Config.SweepV600_REMOTE_CTTL.SRIGHT
                    }

                } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    isClickDown=false

                }

            }
        }

    }

    override fun onResume() {
        super.onResume()

        // A cancelled java.util.Timer cannot schedule again, so the old timer is cancelled and a
        // new one is created; this also stops any timer still running from an earlier resume.
        timer.cancel()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {

                if (isClickDown){
                    BaseCtrl.sendLaserRemoteMode(productId, deviceId,dir)
                }

            }
        }, 300, 100);

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.deviceInfoLiveData.observe(this, Observer {

        })
        return viewModel
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        if (deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    override fun onBack(): Boolean {

        // STOP is sent only when the device reports remote-control state; otherwise the fragment
        // is popped without sending a command.
        if (BaseCtrl.getLaserCurrentStatus(deviceId)== Config.SweepV600_ROBOT_STATE.REMOTECTL){
            BaseCtrl.sendLaserRemoteMode(productId, deviceId,Config.SweepV600_REMOTE_CTTL.STOP)
        }

        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onStop() {
        super.onStop()
        // Stops the repeating sends while the fragment is not visible; onResume starts a new
        // timer.
        timer.cancel()
    }
}
