/*
 * On confirm, sends the clean-off command, then a charge command with "1", for the given device,
 * and dismisses the dialog when one is passed.
 */
package com.garvaro.laser.main

import android.content.DialogInterface

import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config

class CleaningStopDialogConfirmListener(private val productId: String, private val deviceId: String) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.off)
        BaseCtrl.sendLaserCharge(productId, deviceId, "1")
        di?.dismiss()
    }

}
