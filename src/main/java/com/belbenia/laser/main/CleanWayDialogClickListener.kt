package com.belbenia.laser.main

import android.app.Dialog
import android.view.View

/**
 * 区域底部弹窗监听器
 */

class CleanWayDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    /**
     * Only closes the dialog.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
