/*
 * Starts a new Thread for each response to run ProductConfigTask for the given cid.
 */
package com.lorvinix

import com.am.AmMsgRespBean

class ProductConfigCallback(val viewModel: HomeViewModel, val cid: Int) : MvvmRequestCallback<AmMsgRespBean> {
    override  fun onSuccess(data: AmMsgRespBean) {
        Thread(ProductConfigTask(this, data)).start()
    }
}
