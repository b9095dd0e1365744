/*
 * Dialog button handler that only dismisses the dialog it was clicked in, when one is given.
 */
package com.alvelor.live

import android.content.DialogInterface

object AiLiveIpcPrivBuilderListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
