/*
 * Starts a thread for each response so that UserInfoTask runs off the caller's thread.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import kotlin.concurrent.thread

class UserInfoCallback(val viewModel: HomeViewModel) : MvvmRequestCallback<AmMsgRespBean> {
    override  fun onSuccess(data: AmMsgRespBean) {
        thread { UserInfoTask(this, data).run() }
    }
}
