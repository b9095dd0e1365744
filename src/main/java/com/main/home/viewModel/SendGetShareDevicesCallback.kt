/*
 * Parses the shared-device reply on a new thread after a 200 ms pause. It calls anlayDevics with
 * -1 while holding viewModel.lock, so it cannot interleave with other code that takes the same
 * lock.
 */
package com.main.home.viewModel

import android.os.SystemClock
import com.am.AmMsgRespBean
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException

class SendGetShareDevicesCallback(private val viewModel: HomeViewModel) : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
        thread{
            try {
                SystemClock.sleep(200)
                synchronized(viewModel.lock){
                    viewModel.anlayDevics(-1, data)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
