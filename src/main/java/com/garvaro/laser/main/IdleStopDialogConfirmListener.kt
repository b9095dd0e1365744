/*
 * On confirm, sends only the clean-off command for the given device, with no charge command unlike
 * the cleaning-stop listener, and dismisses the dialog when one is passed.
 */
package com.garvaro.laser.main

import android.content.DialogInterface

import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config

class IdleStopDialogConfirmListener(private val productId: String, private val deviceId: String) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.off)
        di?.dismiss()
    }

}
