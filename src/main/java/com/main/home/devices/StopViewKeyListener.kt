/*
 * The back key stops viewing and closes the shared dialog. True is returned for every key, so the
 * dialog's own key handling never runs. Back arrives for both key down and key up, and the second
 * pass finds the dialog already null.
 */
package com.main.home.devices

import android.content.DialogInterface
import android.view.KeyEvent

class StopViewKeyListener(
        val stopView: StopViewAction
) : DialogInterface.OnKeyListener{

    override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopView.stop()
            DevicesCtrlView.dialog?.dismiss()
            DevicesCtrlView.dialog = null
        }
        return true
    }
}
