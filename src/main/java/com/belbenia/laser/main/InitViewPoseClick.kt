/*
 * Switches the main screen into pose cleaning mode, mode number 4, when clicked. If isNoCleanTask
 * reports true for either the pose or the curpointing mode, the click goes to isCleaningStopToIdle
 * with number 4 and nothing else changes. Otherwise cleanMode is set, the custom-mode switch is
 * read and turned on if it is off, and the map view is reset so rooms can be tapped.
 */
package com.belbenia.laser.main

import android.view.View

import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config

class InitViewPoseClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        if (activity.isNoCleanTask(Config.SweepV600_CLEAN_MODE.pose) || activity.isNoCleanTask(Config.SweepV600_CLEAN_MODE.curpointing)) {
            activity.isCleaningStopToIdle(activity, activity.productId, activity.deviceId, 4, activity.returnDialogContent())
        } else {
            activity.cleanMode = Config.SweepV600_CLEAN_WAY.pose
            // The switch is read again from BaseCtrl on every click, so the check below sees the
            // current value and not an older copy on the activity.
            activity.customModeSwitch = BaseCtrl.getLaserCustomModeSwitch(activity.deviceId)
            //点标清扫开关处于关闭状态时，顺带打开
            if (activity.customModeSwitch == "0") {
                BaseCtrl.sendLaserCustomModeSwitch(activity.productId, activity.deviceId, "1")
            }
            activity.onSelectMode(4)
            activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()//房间列表
            activity.mSweepMapSurfaceView?.clearSweepTouchAreaAndLine()// 清除线
            activity.mSweepMapSurfaceView?.setTouchUserEditSelHouse(true)
            activity.mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea()//清除区域
            // Page type 1 is also what the select-room handler sets; zone uses 2 and smart uses 0.
            activity.mSweepMapSurfaceView?.setPageUIType(1,true)
        }
    }
}
