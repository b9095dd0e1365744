/*
 * Restores the purify row to its idle look, with the unchecked icon, the purify label and online
 * status. It sets views, so it must run on the UI thread, for example posted through a Handler.
 */
package com.main.home.devices

import android.widget.ImageView
import android.widget.TextView

import com.module.main.R

class ResetIconRunnable(private val icon: ImageView, private val text: TextView, private val statusText: TextView) : Runnable {
    override fun run() {
        icon.setImageResource(R.drawable.list_unchecked_purify)
        text.setText(R.string.SH_LitterBox_Purify)
        statusText.setText(R.string.SH_General_Online)
    }

}
