package com.belbenia.laser.main

import androidx.lifecycle.Observer

import com.module.sweeper.R

/**
 * "map", "upload" and "update" reload the whole map; "path" reloads only the path; anything else,
 * null included, is ignored.
 */
class SweepUpdateObserver(private val activity: MainProActivity): Observer<String> {
    override fun onChanged(t: String?) {
        when (t) {
            "map","upload","update" -> {
                activity.viewModel.getLaserMapFromSever(activity, activity.devIdInt, activity.deviceId, R.color.color_F5F6FA)//获取地图
            }
            "path" -> {
                // Turned off before the fetch, so data-point updates don't feed this path during
                // the server load.
                activity.mSweepPath.canDpGet = false
                activity.viewModel.getLaserCleanPathCurrent(activity.devIdInt, activity.deviceId, activity.mSweepPath)//获取当前路径数据
            }
        }
    }
}
