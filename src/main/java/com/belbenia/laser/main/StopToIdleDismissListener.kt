/*
 * Dismisses the dialog on any button press and sends no command.
 */
package com.belbenia.laser.main

import android.content.DialogInterface

object StopToIdleDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
