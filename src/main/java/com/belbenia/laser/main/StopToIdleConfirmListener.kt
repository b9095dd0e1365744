/*
 * On confirm, switches cleaning off and custom mode off, then moves the activity into the mode
 * picked by type and closes the dialog. Types 1 to 3 each set the activity's clean mode, call
 * onSelectMode with the same number and set the map's page UI type to that number minus one.
 */
package com.belbenia.laser.main

import android.content.DialogInterface
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config

class StopToIdleConfirmListener(
    private val activity: MainProActivity,
    private val productId: String,
    private val deviceId: String,
    private val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.off)
        BaseCtrl.sendLaserCustomModeSwitch(productId, deviceId, "0")
        
        // Any type other than 1 to 4 only sends the two commands and dismisses.
        when (type) {
            1 -> {
                activity.cleanMode = Config.SweepV600_CLEAN_WAY.smart
                activity.onSelectMode(1)
                activity.mSweepMapSurfaceView?.setPageUIType(0, true)
            }
            2 -> {
                activity.cleanMode = Config.SweepV600_CLEAN_WAY.selectroom
                activity.onSelectMode(2)
                activity.mSweepMapSurfaceView?.setPageUIType(1, true)
                // Only room selection turns on touch editing for choosing rooms on the map.
                activity.mSweepMapSurfaceView?.setTouchUserEditSelHouse(true)
            }
            3 -> {
                activity.cleanMode = Config.SweepV600_CLEAN_WAY.zone
                activity.onSelectMode(3)
                activity.mSweepMapSurfaceView?.setPageUIType(2, true)
            }
            4 -> {
                // Type 4 sets no clean mode here and opens the area bottom dialog instead.
                activity.showAreaBottomDialog(activity)
            }
        }
        dialog?.dismiss()
    }
}
