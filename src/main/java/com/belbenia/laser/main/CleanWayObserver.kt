package com.belbenia.laser.main

import androidx.lifecycle.Observer

/**
 * Any emission, whatever its value, refreshes the clean mode view.
 */
class CleanWayObserver(private val activity: MainProActivity) : Observer<Boolean?> {
    override fun onChanged(aBoolean: Boolean?) {
        activity.updateCleanModeView()
    }
}
