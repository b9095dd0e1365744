package com.belbenia.laser.main

import android.app.Dialog
import android.view.View
import com.base.utils.Config

/**
 * 区域底部弹窗监听器
 */

class AreaWhereClickListener(
    private val activity: MainProActivity,
    private val dialog: Dialog
) : View.OnClickListener {
    /**
     * A zone is only added when a map is showing; the dialog closes either way.
     */
    override fun onClick(v: View?) {
        if (!activity.isNoMapFlag) {
            // All earlier selections and edits are cleared so the new zone starts from a blank
            // state.
            activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()
            activity.mSweepMapSurfaceView?.clearSweepTouchAreaAndLine()
            activity.mSweepMapSurfaceView?.setTouchUserEditSelHouse(false)
            activity.mSweepMapSurfaceView?.clearSweepHouseEdit()
            activity.mSweepMapSurfaceView?.clearHouseIdSelectedList()
            activity.mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea()
            activity.cleanMode = Config.SweepV600_CLEAN_WAY.pose
            activity.onSelectMode(4)
            activity.mSweepMapSurfaceView?.setPageUIType(3, true)

            // Places one zone at the centre of the view, sized 2000 by 2000.
            activity.mSweepMapSurfaceView?.addSweepWhereOneArea(
                activity.mSweepMapSurfaceView!!.width / 2f,
                activity.mSweepMapSurfaceView!!.height / 2f,
                2000f,
                2000f
            )
        }

        dialog.dismiss()
    }
}
