/*
 * Receives the logout reply and ignores it; onSuccess does nothing.
 */
package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.lorvinix.MvvmRequestCallback

class SendLogOutCallback : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
    }
}
