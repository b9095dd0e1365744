/*
 * Dismisses the dialog on any button press, ignoring which button it was.
 */
package com.belbenia.laser.main

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
