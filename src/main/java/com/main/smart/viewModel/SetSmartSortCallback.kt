/*
 * Receives the reply to a smart sort update and does nothing.
 */
package com.main.smart.viewModel

import com.am.AmMsgRespBean
import com.lorvinix.MvvmRequestCallback

class SetSmartSortCallback() : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
    }
}
