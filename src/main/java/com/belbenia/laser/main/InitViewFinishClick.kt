/*
 * Click handler that closes the main activity by calling finish on every click.
 */
package com.belbenia.laser.main

import android.view.View

class InitViewFinishClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.finish()
    }
}
