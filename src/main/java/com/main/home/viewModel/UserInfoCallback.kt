/*
 * Passes each user-info reply to viewModel.anylaUserInfo on a new worker thread, off the caller's
 * thread.
 */
package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread

class UserInfoCallback(private val viewModel: HomeViewModel) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            viewModel.anylaUserInfo(data)
        }
    }
}
