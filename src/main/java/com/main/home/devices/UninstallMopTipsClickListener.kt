package com.main.home.devices

import android.content.DialogInterface

/**
 * Dismisses the dialog whose button was tapped, whichever button it was.
 */
object UninstallMopTipsClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
