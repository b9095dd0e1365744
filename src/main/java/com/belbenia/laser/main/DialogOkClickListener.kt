package com.belbenia.laser.main

import android.app.Dialog
import android.view.View

import com.base.baseCtrl.BaseCtrl
import com.custom.SwitchButton

internal class DialogOkClickListener(
    private val activity: MainProActivity,
    private val clean_sbtn: SwitchButton,
    private val dialog: Dialog
) :
    View.OnClickListener {
    /**
     * Sends the pending choices to the device and then closes the dialog. Suction is sent in both
     * cases, but water only when mopInstalled is "1".
     */
    override fun onClick(view: View) {
        if (activity.mopInstalled == "1") {
            BaseCtrl.sendLaserSuction(
                activity.productId,
                activity.deviceId,
                activity.sendFan
            )
            BaseCtrl.sendLaserWater(
                activity.productId,
                activity.deviceId,
                activity.sendWater.toString()
            )
        } else {
            BaseCtrl.sendLaserSuction(
                activity.productId,
                activity.deviceId,
                activity.sendFan
            )
        }

        // The deep-clean switch is sent only when the robot is not cleaning, as "1" for on and "0"
        // for off. While cleaning, the switch state is not sent.
        if (!activity.isCleaning()) {
            if (clean_sbtn.isChecked()) {
                BaseCtrl.sendLaserDeepCleanSwitch(activity.productId, activity.deviceId, "1")
            } else {
                BaseCtrl.sendLaserDeepCleanSwitch(activity.productId, activity.deviceId, "0")
            }
        }
        dialog.dismiss()
    }
}
