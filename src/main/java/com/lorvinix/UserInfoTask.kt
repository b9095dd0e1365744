/*
 * Forwards the response to the view model's user info parser and catches nothing.
 */
package com.lorvinix

import com.am.AmMsgRespBean

internal class UserInfoTask(private val callback: UserInfoCallback, private val data: AmMsgRespBean) : Runnable {
    override  fun run() {
        callback.viewModel.anylaUserInfo(data)
    }
}
