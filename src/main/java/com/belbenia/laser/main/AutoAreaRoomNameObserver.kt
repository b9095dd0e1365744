package com.belbenia.laser.main

import androidx.lifecycle.Observer
import com.base.baseCtrl.BaseCtrl

/**
 * Any emission, whatever its value, asks again for the sweeper area.
 */
class AutoAreaRoomNameObserver(private val activity: MainProActivity) : Observer<Boolean?> {
    override fun onChanged(aBoolean: Boolean?) {
        BaseCtrl.getSweeperV2Area(activity.productId, activity.deviceId)
    }
}
