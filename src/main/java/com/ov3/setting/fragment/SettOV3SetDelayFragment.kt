/*
 * Shows and edits one device's entry and exit delay settings. initView reads the ids from the
 * arguments and asks OV3Ctrl for the host configuration. It then passes the cached delay string to
 * the view model, whose delay bean observer sets both switches and both time labels. Tapping a
 * time row opens a wheel popup tagged Entere or Exit, and onBirthCallBack uses that tag to choose
 * which delay time to send. viewModel is lateinit and set in initViewModel, so it must be assigned
 * before initView or onDeviceInfo runs.
 */
package com.ov3.setting.fragment

import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.LogCtrl
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.OV3Ctrl
import com.ov3.setting.DelayTImeWheelPopupWind
import com.ov3.setting.viewModel.SettingtOV3ViewModel
import com.view.SwitchButton

class SettOV3SetDelayFragment : SettOV3MvvmBaseFragment(),
    DeviceInfoCallBack,
    DelayTImeWheelPopupWind.onSetCallBack {
    private val LOG = LogCtrl.getLog()
    private var productId: String? = null
    private var deviceId: String? = null
    private lateinit var viewModel: SettingtOV3ViewModel
    private var DeviceWindow: DelayTImeWheelPopupWind? = null
    /**
     * Last known exit delay in seconds (the labels append "S"), passed to the popup as its
     * starting value; it is 6 until a delay bean brings a value in 0..300.
     */
    private var DelayExitHour = 6
    /**
     * Last known entry delay in seconds, 12 until a delay bean sets it.
     */
    private var DelayEntereHour = 12
    /**
     * Tag strings that mark which row opened the popup; onBirthCallBack compares them with ==,
     * which for strings checks content.
     */
    private val DelayEntere: String = "Entere"
    private val DelayExit: String = "Exit"
    override fun getLayoutId(): Int {
        return R.layout.frag_ov3_set_delay
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment with the native callback source so delay messages reach
        // onDeviceInfo.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        // Without arguments both ids stay null, and the cache key below becomes
        // "nullhost_confdelay".
        if (arguments != null) {
            deviceId = requireArguments().getString("deviceId")
            productId = requireArguments().getString("productId")
        }
        OV3Ctrl.onGetHostConf(productId, deviceId)
        // The cache key is deviceId followed by "host_confdelay", e.g. "abc" gives
        // "abchost_confdelay"; onDeviceInfo reads the same key.
        val delay: String? = OV3Ctrl.mMemoryCache.get(deviceId + "host_confdelay")
        viewModel.onUpdateDelay(delay)
        requireView().findViewById<ImageButton>(R.id.Ov3SetDelayBack_llt).setOnClickListener {
            val fm: FragmentManager? = fragmentManager
            if (fm != null) {
                fm.popBackStack()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_DelayExit_rlt).setOnClickListener {
            // Each tap builds a new popup and replaces DeviceWindow, starting the wheel at the
            // current exit delay.
            DeviceWindow = DelayTImeWheelPopupWind(activity, this@SettOV3SetDelayFragment, DelayExitHour)
            if (DeviceWindow != null) {
                // 81 = bottom, horizontally centered
                DeviceWindow!!.showAtLocation(
                    requireActivity().findViewById(R.id.setMainLlt),
                    81,
                    0,
                    0
                )
            }
            // The tag is what onBirthCallBack reads later to send the picked value as the exit
            // time rather than the entry time.
            if (DeviceWindow != null) {
                DeviceWindow!!.setTag(DelayExit)
            }
        }



        // The exit audio switch sends 1 when checked and 0 when unchecked.
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_DelayExit_sbtn)
            .setOnCheckedChangeListener { button, checked ->
                if (checked) {
                    OV3Ctrl.onSetHostConfDelay_outDelayAudio(productId, deviceId, 1)
                } else {
                    OV3Ctrl.onSetHostConfDelay_outDelayAudio(productId, deviceId, 0)
                }
            }
        requireView().findViewById<RelativeLayout>(R.id.Ov3_Set_DelayEntere_rlt).setOnClickListener {
            DeviceWindow = DelayTImeWheelPopupWind(activity, this@SettOV3SetDelayFragment, DelayEntereHour)
            if (DeviceWindow != null) {
                // 81 = bottom, horizontally centered
                DeviceWindow!!.showAtLocation(
                    requireActivity().findViewById(R.id.setMainLlt),
                    81,
                    0,
                    0
                )
            }
            if (DeviceWindow != null) {
                DeviceWindow!!.setTag(DelayEntere)
            }
        }
        // The entry audio switch sends 1 when checked and 0 when unchecked.
        requireView().findViewById<SwitchButton>(R.id.Ov3_Set_DelayEntere_sbtn)
            .setOnCheckedChangeListener { button, checked ->
                if (checked) {
                    OV3Ctrl.onSetHostConfDelay_intoDelayAudio(productId, deviceId, 1)
                } else {
                    OV3Ctrl.onSetHostConfDelay_intoDelayAudio(productId, deviceId, 0)
                }
            }
    }

    /**
     * Pops this screen off the back stack and returns true; unlike the timer screen, nothing is
     * sent to the device on exit.
     */
    override fun onBack(): Boolean {
        val fm: FragmentManager? = fragmentManager
        if (fm != null) {
            fm.popBackStack()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        // A null bean is ignored, so the switches and labels keep whatever they showed before.
        viewModel.getDelayBeanLiveData().observe(this, Observer { delayBean ->
            if (delayBean == null) return@Observer
            // o and i are the exit and entry times, and ot and it are the exit and entry switch
            // states, as the views they update below show.
            val o = delayBean.o
            val ot = delayBean.ot
            val i = delayBean.i
            val `is` = delayBean.it
            // Only 0 or 1 change the switch; for example, it = 2 leaves the entry switch as it
            // was.
            if (`is` == 1 || `is` == 0) {
                if (`is` == 1) {
                    requireView().findViewById<SwitchButton>(R.id.Ov3_Set_DelayEntere_sbtn)
                        .setChecked(true)
                } else {
                    requireView().findViewById<SwitchButton>(R.id.Ov3_Set_DelayEntere_sbtn)
                        .setChecked(false)
                }
            }
            if (ot == 1 || ot == 0) {
                if (ot == 1) {
                    requireView().findViewById<SwitchButton>(R.id.Ov3_Set_DelayExit_sbtn)
                        .setChecked(true)
                } else {
                    requireView().findViewById<SwitchButton>(R.id.Ov3_Set_DelayExit_sbtn)
                        .setChecked(false)
                }
            }
            // Times outside 0..300 are dropped: o = 450 leaves both DelayExitHour and the exit
            // label unchanged.
            if (o >= 0 && o <= 300) {
                DelayExitHour = o
                requireView().findViewById<TextView>(R.id.SH_OV300_Set_DelayExitTime_tv).text =
                    "$o S"
            }
            if (i >= 0 && i <= 300) {
                DelayEntereHour = i
                requireView().findViewById<TextView>(R.id.Ov3_Set_DelayEntereTime_tv).text =
                    "$i S"
            }
        })
        return viewModel
    }




    override fun onDeviceInfo(did: String?, mMsg: String?)  {
        if (mMsg != null && mMsg.contains("delay") && did == deviceId) {
            // Like the timer screen, did is compared with deviceId, so only a delay message from
            // this device reloads this screen from its cache entry.
            val delay: String? = OV3Ctrl.mMemoryCache.get(did + "host_confdelay")
            viewModel.onUpdateDelay(delay)
        }
    }

    /**
     * Status changes do not affect this screen.
     */
    override fun onDeviceStatus(did: String?, statue: Int) {

    }

    /**
     * phour is the value picked in the popup. If no popup was opened the tag is null and nothing
     * is sent. The label is set at once, while DelayExitHour and DelayEntereHour change only when
     * a new delay bean arrives.
     */
    override fun onBirthCallBack(phour: Int) {
        val tag: Any? = if (DeviceWindow != null) DeviceWindow!!.getTag() else null

        if (tag == DelayEntere) {
            OV3Ctrl.onSetHostConfDelay_intoDelayTime(productId, deviceId, phour)

            requireView().findViewById<TextView>(R.id.Ov3_Set_DelayEntereTime_tv).text = "$phour S"

        } else if (tag == DelayExit) {

            OV3Ctrl.onSetHostConfDelay_outDelayTime(productId, deviceId, phour)

            requireView().findViewById<TextView>(R.id.SH_OV300_Set_DelayExitTime_tv).text =
                "${phour} S"
        }
    }

}
