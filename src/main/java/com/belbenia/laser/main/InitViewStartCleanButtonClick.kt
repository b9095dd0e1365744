/*
 * Click handler that starts cleaning by calling the activity's startClean on every click.
 */
package com.belbenia.laser.main

import android.view.View

class InitViewStartCleanButtonClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.startClean()
    }
}
