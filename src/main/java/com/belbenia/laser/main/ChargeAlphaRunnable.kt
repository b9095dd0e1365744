/*
 * Sets the activity's charge icon back to full opacity (alpha 1.0) whenever it runs.
 */
package com.belbenia.laser.main

import android.widget.ImageView
import com.module.sweeper.R

class ChargeAlphaRunnable(private val activity: MainProActivity) : Runnable {
    override fun run() {
        val chargeIcon = activity.findViewById<ImageView>(R.id.chgo_iv)
        chargeIcon.alpha = 1.0f
    }
}
