/*
 * Dismisses the shared DevicesCtrlView dialog if there is one and clears the current device and
 * group selection.
 */
package com.main.home.devices

import android.view.View

object CoolHeatCancelClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DevicesCtrlView.dialog?.dismiss()
        DevicesCtrlView.curDeviceId = ""
        DevicesCtrlView.isGroupIdFlag = false
    }
}
