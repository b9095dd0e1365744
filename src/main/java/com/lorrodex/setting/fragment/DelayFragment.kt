/*
 * Shows and edits a hub's entry and exit delays, each a value in seconds with an on/off switch.
 * initView reads the device ids from the arguments, asks HubCtrl for the host config and hands the
 * cached delay string to the view model, whose DelayBeanLiveData observer fills the labels and
 * switches. Row taps open DelayTImeWheelDialog, which reports back through onBirthCallBack; that
 * callback and the switch listeners send the value and switch state to HubCtrl. While resumed,
 * device info messages mentioning delay re-read the cache and refresh the view.
 */
package com.lorrodex.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.custom.SwitchButton
import com.lorrodex.HubCtrl
import com.lorrodex.setting.DelayTImeWheelDialog
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel
import kotlinx.android.synthetic.main.frag_hub_set_delay.*

class DelayFragment : SetMvvmBaseFragment(), DeviceInfoCallBack,
    DelayTImeWheelDialog.onSetCallBack {
    private val LOG = LogCtrl.getLog()
    private var productId: String? = null
    private var deviceId: String? = null
    // Start values, replaced by the observer once a value in 0..300 arrives; a switch toggled
    // before that sends these defaults to the hub.
    private var DelayExitHour = 6
    private var DelayEntereHour = 12
    // Tags passed to the dialog and matched in onBirthCallBack to tell which delay was picked; any
    // other tag is ignored there.
    private val DelayEntere = "Entere"
    private val DelayExit = "Exit"

    // Set only in initViewModel; initView and onDeviceInfo use it, so initViewModel must have run
    // first or the lateinit access throws.
    private lateinit var viewModel: SettingtOV3ViewModel

    override fun getLayoutId(): Int {
          return R.layout.frag_hub_set_delay
      }

      override fun initViewModel(): BaseViewModel {
          viewModel = getViewModel(SettingtOV3ViewModel::class.java)
          viewModel.DelayBeanLiveData.observe(this, Observer { it ->
              it?.let {
                  val interval = it.i
                  val offset = it.o
                  val offsetTime = it.ot
                  val intervalTime = it.it

                  // The delays are taken before the switches are set: setting a switch sends its
                  // delay to the hub.
                  // Values outside 0..300 are ignored, so the stored exit delay and its label keep
                  // their last value.
                  if (offset in 0..300) {
                      DelayExitHour = offset
                      SH_OV300_Set_DelayExitTime_tv.text = offset.toString() + " S"
                  }
                  if (interval in 0..300) {
                      DelayEntereHour = interval
                      Ov3_Set_DelayEntereTime_tv.text = interval.toString() + " S"
                  }

                  // Only 0 and 1 move the switch; any other value, such as 2, leaves it as it was.
                  if (intervalTime == 1 || intervalTime == 0) {
                      if (intervalTime == 1) {
                          Ov3_Set_DelayEntere_sbtn.isChecked = true
                      } else {
                          Ov3_Set_DelayEntere_sbtn.isChecked = false
                      }
                  }
                  if (offsetTime == 1 || offsetTime == 0) {
                      if (offsetTime == 1) {
                          Ov3_Set_DelayExit_sbtn.isChecked = true
                      } else {
                          Ov3_Set_DelayExit_sbtn.isChecked = false
                      }
                  }
              }
          })
          return viewModel
      }



      override fun onCreate(savedInstanceState: Bundle?) {
          super.onCreate(savedInstanceState)
      }
      override fun onResume() {
          super.onResume()
          // Registered on resume and removed on stop, so delay updates from the hub reach this
          // screen only between onResume and onStop.
          NativeCallBackMsg.getInstance().registerDeviceInfo(this)
      }
      override fun onStop() {
          super.onStop()
          NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
      }

      override fun initView() {
          super.initView()

          arguments?.let {
              deviceId = it.getString("deviceId")
              productId = it.getString("productId")
          }

          // The request goes out first, but the cached string is shown at once; a newer one is
          // picked up by onDeviceInfo when a matching message arrives while registered.
          HubCtrl.onGetHostConf(productId, deviceId)
          //更新历史数据
          val jSetSwitch: String? = HubCtrl.mMemoryCache.get(deviceId + "host_confdelay")
          viewModel.onUpdateDelay(jSetSwitch)

          Ov3SetDelayBack_llt.setOnClickListener(object :View.OnClickListener{
              override fun onClick(p0: View?) {
                  activity?.supportFragmentManager?.popBackStack()
              }
          })

          Ov3_Set_DelayExit_rlt.setOnClickListener(object :View.OnClickListener{
              override fun onClick(p0: View?) {
                  DelayTImeWheelDialog().InitDialog(activity,this@DelayFragment,DelayExitHour,DelayExit)?.show()
              }
          })


          // Each toggle, including one made by the observer, sends the current exit delay with 1
          // for on or 0 for off.
          Ov3_Set_DelayExit_sbtn.setOnCheckedChangeListener(object :SwitchButton.OnCheckedChangeListener{
              override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                  if (isChecked){
                      HubCtrl.onSetHostConfDelay_outDelay(productId,deviceId,DelayExitHour,1)
                  }else {
                      HubCtrl.onSetHostConfDelay_outDelay(productId,deviceId,DelayExitHour,0)
                  }
              }

          })


          Ov3_Set_DelayEntere_rlt.setOnClickListener(object :View.OnClickListener{
              override fun onClick(p0: View?) {
                  DelayTImeWheelDialog().InitDialog(activity,this@DelayFragment,DelayEntereHour,DelayEntere)?.show()
              }
          })

          Ov3_Set_DelayEntere_sbtn.setOnCheckedChangeListener(object :SwitchButton.OnCheckedChangeListener{
              override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                  if (isChecked){
                      HubCtrl.onSetHostConfDelay_intoDelay(productId,deviceId,DelayEntereHour,1)
                  }else {
                      HubCtrl.onSetHostConfDelay_intoDelay(productId,deviceId,DelayEntereHour,0)
                  }
              }

          })




      }
      override fun onBack(): Boolean {
          activity?.supportFragmentManager?.popBackStack()
          return true
      }

    // Example: picking 30 for the entry delay with its switch on stores 30, sends intoDelay with
    // 30 and 1, and shows "30 S". The switch state is reused so a new time does not change whether
    // the delay is on.
    override fun onBirthCallBack(h: Int, tag: String) {
        if(tag == DelayEntere){
            DelayEntereHour = h
            var b = if (Ov3_Set_DelayEntere_sbtn.isChecked){
                1
            }else{
                0
            }
            HubCtrl.onSetHostConfDelay_intoDelay(productId,deviceId,h,b)
            Ov3_Set_DelayEntereTime_tv.text = "$h S"
        }else if(tag == DelayExit){
            DelayExitHour = h
            var b = if (Ov3_Set_DelayExit_sbtn.isChecked){
                1
            }else{
                0
            }
            HubCtrl.onSetHostConfDelay_outDelay(productId,deviceId,h,b)
            SH_OV300_Set_DelayExitTime_tv.text = "$h S"
        }
    }

    override fun onDeviceStatus(deviceId: String?, connState: Int) {

    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        // A null message becomes the string "null", which never contains "delay", so it is
        // ignored; messages for other devices are ignored too.
        if (deviceId == this.deviceId && mMsg.toString().contains("delay")){
            val temp = HubCtrl.mMemoryCache.get(deviceId + "host_confdelay")
            viewModel.onUpdateDelay(temp)
        }
    }
}
