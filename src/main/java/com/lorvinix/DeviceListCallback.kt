package com.lorvinix

import android.content.Context
import com.am.AmMsgRespBean
import kotlin.concurrent.thread
import com.google.gson.JsonSyntaxException

/**
 * Holds the Context for the worker thread, so it stays referenced until parsing ends.
 */
class DeviceListCallback(val viewModel: HomeViewModel, val context: Context, val homeId: Int) : MvvmRequestCallback<AmMsgRespBean> {
    override  fun onSuccess(data: AmMsgRespBean) {
        thread {
            // The catch runs on the worker thread, so it sees the JsonSyntaxException that Gson
            // throws while parsing a malformed list.
            try {
                DeviceListTask(this, data).run()
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }

    }
}
