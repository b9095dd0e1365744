/*
 * Same as the cancel listener: dismisses the shared dialog if present and clears the device and
 * group selection.
 */
package com.main.home.devices

import android.view.View

object CoolHeatCloseClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DevicesCtrlView.dialog?.dismiss()
        DevicesCtrlView.curDeviceId = ""
        DevicesCtrlView.isGroupIdFlag = false
    }

}
