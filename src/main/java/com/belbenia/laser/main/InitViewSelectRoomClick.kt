/*
 * Switches the main screen into select-room mode, mode number 2, on click. A click does nothing
 * when sweeperViewPageCurID is already 2 or when isNoMapFlag is set. With autoAreaValueFlag set,
 * the click first checks isNoCleanTask and may go to isCleaningStopToIdle. Without that flag, the
 * mode switch happens with no such check and the no_partition_rlt layout is also made visible.
 */
package com.belbenia.laser.main

import android.view.View
import android.widget.RelativeLayout

import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.module.sweeper.R

class InitViewSelectRoomClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        // The page is already 2, so selecting the same mode again has no effect.
        if (activity.sweeperViewPageCurID == 2) return
        if (!activity.isNoMapFlag) {
            if (activity.autoAreaValueFlag) {
                if (activity.isNoCleanTask(Config.SweepV600_CLEAN_MODE.selectroom)) {
                    activity.isCleaningStopToIdle(activity, activity.productId, activity.deviceId, 2, activity.returnDialogContent())
                } else {
                    // Sends the custom-mode switch as 0 before room selection starts, where the
                    // pose handler sends 1.
                    BaseCtrl.sendLaserCustomModeSwitch(activity.productId, activity.deviceId, "0")
                    activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()//房间列表
                    activity.mSweepMapSurfaceView?.clearSweepTouchAreaAndLine() //清除线
                    activity.mSweepMapSurfaceView?.setTouchUserEditSelHouse(true)
                    activity.mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea() //清除区域
                    activity.cleanMode = Config.SweepV600_CLEAN_WAY.selectroom
                    activity.onSelectMode(2)
                    activity.mSweepMapSurfaceView?.setPageUIType(1, true)
                }
            } else {
                // This branch repeats the reset steps above but skips isNoCleanTask and does not
                // send the custom-mode switch.
                activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()//房间列表
                activity.mSweepMapSurfaceView?.clearSweepTouchAreaAndLine() //清除线
                activity.mSweepMapSurfaceView?.setTouchUserEditSelHouse(true)
                activity.mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea() //清除区域
                activity.cleanMode = Config.SweepV600_CLEAN_WAY.selectroom
                activity.onSelectMode(2)
                activity.mSweepMapSurfaceView?.setPageUIType(1, true)
                val rl_no_partition = activity.findViewById<RelativeLayout>(R.id.no_partition_rlt)
                rl_no_partition.visibility = View.VISIBLE
            }
        }
    }
}
