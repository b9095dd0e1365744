/*
 * Starts a new thread for each response so that Auth3cgTask parses permissions off the caller's
 * thread.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import kotlin.concurrent.thread

class Auth3cgCallback(val viewModel: HomeViewModel) : MvvmRequestCallback<AmMsgRespBean> {
    override  fun onSuccess(data: AmMsgRespBean) {
        thread { Auth3cgTask(this, data).run() }
    }
}
