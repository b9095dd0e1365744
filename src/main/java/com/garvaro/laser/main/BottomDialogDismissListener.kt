/*
 * Closes the given dialog on any click, whichever view fired it.
 */
package com.garvaro.laser.main

import android.app.Dialog
import android.view.View

class BottomDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
