package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.google.gson.JsonSyntaxException
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread

/**
 * Device lists for homeID are parsed one at a time: the shared lock stops two replies from writing
 * device data at once.
 */
class DeviceListCallback(private val viewModel: HomeViewModel,
                         val homeID: Int) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean)  {
        thread {
            // The catch runs on the worker thread, so it sees the JsonSyntaxException that Gson
            // throws while parsing a malformed list.
            try {
                synchronized(viewModel.lock) {
                    viewModel.anlayDevics(homeID, data)
                }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
    }
}
