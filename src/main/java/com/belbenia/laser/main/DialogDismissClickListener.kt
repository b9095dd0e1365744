package com.belbenia.laser.main

import android.app.Dialog
import android.view.View

/**
 * Closes the given dialog without sending any of the pending fan or water choices.
 */
internal class DialogDismissClickListener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
