/*
 * Dismisses the dialog whatever button was pressed, and does nothing else.
 */
package com.belbenia.laser.main

import android.content.DialogInterface

object NoPositionDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
