/*
 * Sends the bottom dialog's chosen settings to the device when its apply button is clicked, then
 * closes the dialog. It reads the fan and water choices stored on the activity and the deep-clean
 * switch state, and issues each device command through BaseCtrl.
 */
package com.garvaro.laser.main

import android.app.Dialog
import android.view.View

import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.custom.SwitchButton

class BottomDialogApplyListener(
    private val activity: MainProActivity,
    private val cleanSbtn: SwitchButton,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {

        // A pending mop-only choice becomes the MOP fan mode here, and the flag is cleared, so the
        // suction command below carries MOP.
        if (activity.isOnlyMop) {
            activity.sendFan = Config.SweepV600_FAN_MODE.MOP
            activity.isOnlyMop = false
        }

        // The water level is sent only when mopInstalled is "1". That branch sends deep clean,
        // then suction, then water; the other sends suction, then deep clean.
        if(activity.mopInstalled == "1"){
            if(cleanSbtn.isChecked){
                BaseCtrl.sendLaserDeepCleanSwitch(activity.productId,activity.deviceId,"1")
            }else BaseCtrl.sendLaserDeepCleanSwitch(activity.productId,activity.deviceId,"0")
            BaseCtrl.sendLaserSuction(activity.productId,activity.deviceId,activity.sendFan)
            BaseCtrl.sendLaserWater(activity.productId,activity.deviceId,activity.sendWater.toString())
        }else{
            BaseCtrl.sendLaserSuction(activity.productId,activity.deviceId,activity.sendFan)
            if(cleanSbtn.isChecked){
                BaseCtrl.sendLaserDeepCleanSwitch(activity.productId,activity.deviceId,"1")
            }else BaseCtrl.sendLaserDeepCleanSwitch(activity.productId,activity.deviceId,"0")
        }


        dialog.dismiss()
    }
}
