/*
 * Holds an optional event sink; private loading and toast helpers forward to it and do nothing
 * when it is null.
 */
package com.lorvinix

open class BaseRemoteDataSource(private val baseViewModelEvent: IBaseViewModelEvent?) {

    private fun showLoading(){
        baseViewModelEvent?.showLoading()
    }

    private fun dismissLoading(){
        baseViewModelEvent?.dismissLoading()
    }

    private fun showToast(msg: String){
        baseViewModelEvent?.showToast(msg)
    }

}
