/*
 * Hands a rooms reply for the given home ID to the view model's anglyHomeRooms on a new thread,
 * printing and dropping any JSONException it raises.
 */
package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException

class SendGetGroupHomeRoomsCallback(private val viewModel: HomeViewModel, private val homeID: Int) : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            try {
                viewModel.anglyHomeRooms(homeID, data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
