/*
 * Single shared listener whose only action is dismissing a non-null dialog.
 */
package com.garvaro.laser.main

import android.content.DialogInterface

object IdleStopDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
