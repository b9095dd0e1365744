package com.lorvinix

import android.os.SystemClock
import com.base.ConfigAPK
import com.main.mainCtrl

/**
 * Requests the app data for the key every 5 seconds while 3C polling is on and a token exists.
 */
class Device3cPoller(
    val viewModel: HomeViewModel,
    val key: String
) : () -> Unit {

    override fun invoke() {
        // The condition is checked again before each request, so turning 3C polling off or
        // clearing the token ends the loop within one 5 second sleep.
        while (viewModel.isRun3C() && ConfigAPK.APP_3C_OV300 && mainCtrl.mCache.amToken != null) {
            viewModel.mvvmDataProcess.sendGetAppData(
                mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken,
                key,
                Device3cCallback(this)
            )
            // This blocks the calling thread, so invoke must run on a worker thread.
            SystemClock.sleep(5000)
        }
    }
}
