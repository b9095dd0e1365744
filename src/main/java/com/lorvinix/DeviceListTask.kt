/*
 * Hands the callback's context, home id and response to the view model's device parser.
 */
package com.lorvinix

import com.am.AmMsgRespBean

internal class DeviceListTask(private val callback: DeviceListCallback, private val data: AmMsgRespBean) : Runnable {
    override  fun run() {
        callback.viewModel.anlayDevics(callback.context, callback.homeId, data)
    }
}
