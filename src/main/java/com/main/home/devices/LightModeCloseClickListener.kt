/*
 * Same as the cancel listener: dismisses the dialog, which must be non-null, and clears the device
 * and group selection.
 */
package com.main.home.devices

import android.view.View

object LightModeCloseClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DevicesCtrlView.dialog!!.dismiss()
        DevicesCtrlView.curDeviceId = ""
        DevicesCtrlView.isGroupIdFlag = false
    }

}
