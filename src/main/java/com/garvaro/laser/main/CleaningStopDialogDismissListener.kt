/*
 * Single shared dialog button listener that only dismisses a non-null dialog.
 */
package com.garvaro.laser.main

import android.content.DialogInterface

object CleaningStopDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
