/*
 * Receives the push-token reply and discards it without checking its status.
 */
package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.lorvinix.MvvmRequestCallback

class SetAppPushTokenCallback : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
    }
}
