/*
 * Click handler that closes its dialog, whichever view was clicked.
 */
package com.zalvovel.main

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
