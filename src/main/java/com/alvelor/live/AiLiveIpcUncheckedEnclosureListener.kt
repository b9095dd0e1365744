package com.alvelor.live

import android.content.DialogInterface

/**
 * Dismisses the dialog whichever button was pressed.
 */
object AiLiveIpcUncheckedEnclosureListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
