/*
 * Dismisses the shared DevicesCtrlView dialog and clears the device and group selection; the
 * dialog must be non-null, or !! throws.
 */
package com.main.home.devices

import android.view.View

object LightModeCancelClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DevicesCtrlView.dialog!!.dismiss()
        DevicesCtrlView.curDeviceId = ""
        DevicesCtrlView.isGroupIdFlag = false
    }

}
