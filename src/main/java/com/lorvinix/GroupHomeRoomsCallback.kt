/*
 * Passes one home's room response, with the homeId given at construction, to
 * viewModel.anglyHomeRooms on a new thread.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import kotlin.concurrent.thread
import org.json.JSONException

class GroupHomeRoomsCallback(
    private val viewModel: HomeViewModel,
    private val homeId: Int
) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            try {
                // A JSONException thrown during parsing is printed and otherwise dropped.
                viewModel.anglyHomeRooms(homeId, data)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
