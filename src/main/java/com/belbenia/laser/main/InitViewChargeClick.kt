/*
 * Behaves the same as InitViewChargeButtonClick: every click calls the activity's onCharge.
 */
package com.belbenia.laser.main

import android.view.View

class InitViewChargeClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.onCharge()
    }
}
