/*
 * Confirm handler for a stop-cleaning dialog. The type given at construction picks which cleaning
 * commands are sent, and then the dialog is dismissed.
 */
package com.main.home.devices

import android.content.DialogInterface

import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config

class CleaningStopListener(private val type: Int, private val productId: String, private val deviceId: String) :DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {

        // Any type other than 1 or 2 sends nothing and only dismisses the dialog.
        when (type) {

            // Switches cleaning off, then sends a charge command with the argument "1".
            2 -> {
                //将cleaning状态之间更改为停止状态
                BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.off)

                BaseCtrl.sendLaserCharge(productId, deviceId,"1")
            }
            1 -> {
                //将cleaning状态之间更改为停止状态
                BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.off)
                //立即开启一次清扫模式
                BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.on)

            }
        }

        di?.run {
            dismiss()
        }
    }

}
