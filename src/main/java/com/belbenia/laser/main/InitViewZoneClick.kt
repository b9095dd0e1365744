/*
 * Switches the main screen into zone mode, mode number 3, on click. A click does nothing if
 * sweeperViewPageCurID is already 3 or if isNoMapFlag is set. When isNoCleanTask reports true for
 * zone, the click goes to isCleaningStopToIdle with number 3. Otherwise the custom-mode switch is
 * sent as 0, selections and edits are cleared, room tapping is turned off, and the map page type
 * becomes 2, the same type the temporary-area handlers set.
 */
package com.belbenia.laser.main

import android.view.View

import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config

class InitViewZoneClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        if (activity.sweeperViewPageCurID == 3) return
        if (!activity.isNoMapFlag) {
            if (activity.isNoCleanTask(Config.SweepV600_CLEAN_MODE.zone)) {
                activity.isCleaningStopToIdle(activity, activity.productId, activity.deviceId, 3, activity.returnDialogContent())
            } else {
                BaseCtrl.sendLaserCustomModeSwitch(activity.productId, activity.deviceId, "0")
                activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()//房间列表
                activity.mSweepMapSurfaceView?.clearSweepTouchAreaAndLine()//清除线
                activity.mSweepMapSurfaceView?.setTouchUserEditSelHouse(false)
                activity.mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea()//清除区域
                activity.mSweepMapSurfaceView?.clearSweepHouseEdit()//清除房间编辑
                activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()//房间列表
                activity.cleanMode = Config.SweepV600_CLEAN_WAY.zone
                activity.onSelectMode(3)
                activity.mSweepMapSurfaceView?.setPageUIType(2, true)
            }
        }
    }
}
