/*
 * Starts a thread for each response to run HomeDataListTask with the home id given at
 * construction.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import kotlin.concurrent.thread

class HomeDataListCallback(val viewModel: HomeViewModel, val homeId: Int) : MvvmRequestCallback<AmMsgRespBean> {
    override  fun onSuccess(data: AmMsgRespBean) {
        thread { HomeDataListTask(this, data).run() }
    }
}
