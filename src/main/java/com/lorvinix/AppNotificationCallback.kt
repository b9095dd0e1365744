/*
 * Starts a new thread for each response so that AppNotificationTask runs off the caller's thread.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import kotlin.concurrent.thread

class AppNotificationCallback : MvvmRequestCallback<AmMsgRespBean> {
    override  fun onSuccess(data: AmMsgRespBean) {
        thread { AppNotificationTask(data).run() }
    }
}
