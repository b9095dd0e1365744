package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException

/**
 * Device lists for homeID are parsed one at a time: the shared lock stops two replies from writing
 * device data at once.
 */
class DeviceListCallback(private val viewModel: HomeViewModel,
                         val homeID: Int) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean)  {
        try {
            thread {
                synchronized(viewModel.lock) {
                    viewModel.anlayDevics(homeID, data)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
