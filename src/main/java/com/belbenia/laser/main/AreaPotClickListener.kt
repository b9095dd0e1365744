package com.belbenia.laser.main

import android.app.Dialog
import android.view.View
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config

/**
 * 区域底部弹窗监听器
 */

class AreaPotClickListener(
    private val activity: MainProActivity,
    private val dialog: Dialog
) : View.OnClickListener {
    /**
     * Clears all selections, then sends the pose clean command with "4" for current-point
     * cleaning.
     */
    override fun onClick(v: View?) {
        activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()
        activity.mSweepMapSurfaceView?.clearSweepTouchAreaAndLine()
        activity.mSweepMapSurfaceView?.setTouchUserEditSelHouse(false)
        activity.mSweepMapSurfaceView?.clearSweepHouseEdit()
        activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()
        activity.mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea()
        activity.cleanMode = Config.SweepV600_CLEAN_WAY.curpointing
        BaseCtrl.sendLaserPoseClean(activity.productId, activity.deviceId, "4")
        activity.onSelectMode(4)
        // Page UI type 4 belongs to current-point mode, while the map view in select mode uses
        // type 3.
        activity.mSweepMapSurfaceView?.setPageUIType(4, true)

        dialog.dismiss()
    }
}
