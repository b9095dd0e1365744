/*
 * Refreshes the activity's clean-status view on every change, ignoring the emitted Boolean.
 */
package com.belbenia.laser.main

import androidx.lifecycle.Observer

class CleanStatusObserver(private val activity: MainProActivity): Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        activity.updateCleanStatusView()
    }
}
