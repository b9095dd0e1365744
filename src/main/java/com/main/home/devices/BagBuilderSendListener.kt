/*
 * Closes the dialog, then sends a pack command for the product and device given at construction.
 * The command is sent even when the dialog is null.
 */
package com.main.home.devices

import android.content.DialogInterface

import com.base.baseCtrl.BaseCtrl

class BagBuilderSendListener(private val productId: String, private val deviceId: String) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.run {
            dismiss()
        }

        BaseCtrl.sendPack(productId, deviceId)
    }

}
