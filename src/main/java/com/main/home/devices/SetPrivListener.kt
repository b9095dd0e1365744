/*
 * Closes the dialog, then calls sendSetPrivMode with value 1 for the device. The call is made even
 * when the dialog is null.
 */
package com.main.home.devices

import android.content.DialogInterface

import com.main.mainCtrl

class SetPrivListener(private val productId: String, private val deviceId: String) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.run {
            dismiss()
        }

        mainCtrl.sendSetPrivMode(productId, deviceId, 1)
    }

}
