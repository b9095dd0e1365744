/*
 * Receives the reply to saving the device order and ignores it entirely.
 */
package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.lorvinix.MvvmRequestCallback

class SendSetDeviceSortCallback : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
    }
}
