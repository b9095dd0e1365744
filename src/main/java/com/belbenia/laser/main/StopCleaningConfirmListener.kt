/*
 * On confirm, turns laser cleaning off for the given product and device, then sends a charge
 * command with value "1", then closes the dialog.
 */
package com.belbenia.laser.main

import android.content.DialogInterface
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config

class StopCleaningConfirmListener(
    private val productId: String,
    private val deviceId: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.off)
        // Sent after the clean-off command, so the stop goes out before the charge request.
        BaseCtrl.sendLaserCharge(productId, deviceId, "1")
        dialog?.dismiss()
    }
}
