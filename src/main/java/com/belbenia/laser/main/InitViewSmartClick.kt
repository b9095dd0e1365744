/*
 * Switches the main screen into smart cleaning mode, mode number 1, and does nothing if
 * sweeperViewPageCurID is already 1. When isNoCleanTask reports true for smart mode, the click
 * goes to isCleaningStopToIdle with number 1. Otherwise the custom-mode switch is sent as 0, map
 * selections, lines, areas and room edits are cleared, and the map page type is set to 0.
 */
package com.belbenia.laser.main

import android.view.View

import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config

class InitViewSmartClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        if (activity.sweeperViewPageCurID == 1) return
        if (activity.isNoCleanTask(Config.SweepV600_CLEAN_MODE.smart)) {
            activity.isCleaningStopToIdle(activity, activity.productId, activity.deviceId, 1, activity.returnDialogContent())
        } else {
            BaseCtrl.sendLaserCustomModeSwitch(activity.productId, activity.deviceId, "0")
            activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()//房间列表
            activity.mSweepMapSurfaceView?.clearSweepTouchAreaAndLine()//清除线
            // Turns room tapping off here, while the select-room and pose handlers turn it on.
            activity.mSweepMapSurfaceView?.setTouchUserEditSelHouse(false)
            activity.mSweepMapSurfaceView?.clearSweepHouseEdit()//清除房间编辑
            activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()//房间列表
            activity.mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea() //清除区域
            activity.cleanMode = Config.SweepV600_CLEAN_WAY.smart
            activity.onSelectMode(1)
            activity.mSweepMapSurfaceView?.setPageUIType(0, true)
        }
    }
}
