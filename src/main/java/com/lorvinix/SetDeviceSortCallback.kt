/*
 * Receives the device-order save response; onSuccess ignores the result.
 */
package com.lorvinix

import com.am.AmMsgRespBean

class SetDeviceSortCallback : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
    }
}
