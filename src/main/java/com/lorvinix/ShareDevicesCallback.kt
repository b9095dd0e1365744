/*
 * Hands the shared-device response to viewModel.anlayDevics on a new thread, passing -1 as its
 * integer argument; a JSONException is printed and dropped.
 */
package com.lorvinix

import android.content.Context
import com.am.AmMsgRespBean
import kotlin.concurrent.thread
import org.json.JSONException

class ShareDevicesCallback(
    private val viewModel: HomeViewModel,
    private val context: Context
) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            try {
                viewModel.anlayDevics(context, -1, data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
