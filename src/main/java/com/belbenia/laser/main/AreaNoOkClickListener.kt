package com.belbenia.laser.main

import android.app.Dialog
import android.view.View

/**
 * Closes the dialog it was built with, whichever view was clicked.
 */
class AreaNoOkClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
