/*
 * Passes the home id and response to the view model's home parser; a JSONException is printed, not
 * rethrown.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import org.json.JSONException

internal class HomeDataListTask(private val callback: HomeDataListCallback, private val data: AmMsgRespBean) : Runnable {
    override  fun run() {
        try {
            callback.viewModel.anlayHomesData(callback.homeId, data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
