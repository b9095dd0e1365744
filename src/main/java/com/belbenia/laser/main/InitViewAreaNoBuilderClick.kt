/*
 * Click handler that forwards every click to the activity's onAreaNoBuilder, passing the activity
 * itself.
 */
package com.belbenia.laser.main

import android.view.View

class InitViewAreaNoBuilderClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.onAreaNoBuilder(activity)
    }
}
