/*
 * Click handler that opens the activity's bottom dialog, always with the fixed argument 1.
 */
package com.belbenia.laser.main

import android.view.View

class InitViewBottomDialogClick(private val activity: MainProActivity):View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.showBottomDialog(activity, 1)
    }
}
