/*
 * Close-button handler that stops viewing, dismisses the shared dialog and clears the static
 * reference so that later code sees no dialog open.
 */
package com.main.home.devices

import android.view.View

class StopViewCloseListener(
        private val stopView: StopViewAction
) : View.OnClickListener {

    override fun onClick(view: View?) {
        stopView.stop()
        DevicesCtrlView.dialog?.dismiss()
        DevicesCtrlView.dialog = null
    }
}
