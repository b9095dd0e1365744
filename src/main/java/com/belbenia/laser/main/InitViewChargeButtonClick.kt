/*
 * Click handler that forwards every click to the activity's onCharge, ignoring the clicked view.
 */
package com.belbenia.laser.main

import android.view.View

class InitViewChargeButtonClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.onCharge()
    }
}
