/*
 * Behaves the same as InitViewStartCleanButtonClick: each click calls the activity's startClean.
 */
package com.belbenia.laser.main

import android.view.View

class InitViewStartCleanClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.startClean()
    }
}
