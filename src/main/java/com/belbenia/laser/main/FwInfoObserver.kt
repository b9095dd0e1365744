package com.belbenia.laser.main

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.base.baseCtrl.FirmwareUpdataInfo
import com.module.sweeper.R

/**
 * Shows the new-firmware badge while an update exists and hides it otherwise; GONE also frees its
 * layout space.
 */
class FwInfoObserver(private val activity: MainProActivity):Observer<FirmwareUpdataInfo> {
    override fun onChanged(t: FirmwareUpdataInfo) {
        if (t.haveUpdateFlag) {
            val deviceInfoNew_iv = activity.findViewById<ImageView>(R.id.deviceInfoNew_iv)
            deviceInfoNew_iv.visibility = View.VISIBLE
        } else {
            val deviceInfoNew_iv = activity.findViewById<ImageView>(R.id.deviceInfoNew_iv)
            deviceInfoNew_iv.visibility = View.GONE
        }
    }
}
