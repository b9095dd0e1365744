/*
 * Closes the dialog when its button is pressed and sends nothing; a null dialog is ignored.
 */
package com.main.home.devices

import android.content.DialogInterface

class SetPrivDismissListener:DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.run {
            dismiss()
        }

    }

}
