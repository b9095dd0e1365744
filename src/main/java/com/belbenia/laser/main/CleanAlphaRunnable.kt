/*
 * Sets the activity's clean_iv image view back to full opacity whenever this runnable runs.
 */
package com.belbenia.laser.main

import android.widget.ImageView
import com.module.sweeper.R

class CleanAlphaRunnable(private val activity: MainProActivity) : Runnable {
    override fun run() {
        val iv: ImageView = activity.findViewById(R.id.clean_iv)
        iv.alpha = 1f
    }
}
