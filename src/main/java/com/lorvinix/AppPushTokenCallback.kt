/*
 * Receives the app push-token response; onSuccess ignores the result entirely.
 */
package com.lorvinix

import com.am.AmMsgRespBean

class AppPushTokenCallback : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
    }
}
