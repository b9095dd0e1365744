package com.lorvinix

import com.am.AmMsgRespBean

class LogOutCallback : MvvmRequestCallback<AmMsgRespBean> {

    /**
     * The response is ignored; nothing follows logout here.
     */
    override fun onSuccess(data: AmMsgRespBean) {
    }
}
