/*
 * Calls the activity's updateDpStatusView on every emission, ignoring the Boolean value itself.
 */
package com.belbenia.laser.main

import androidx.lifecycle.Observer

class DpStatusObserver(private val activity: MainProActivity): Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        activity.updateDpStatusView()
    }
}
