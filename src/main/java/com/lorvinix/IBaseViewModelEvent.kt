/*
 * Defines UI callbacks for view models; the no-argument showLoading delegates to the message
 * overload.
 */
package com.lorvinix

interface IBaseViewModelEvent {


    fun showLoading(){
        return showLoading("")
    }
    fun showLoading(msg:String)

    fun dismissLoading()
    fun finishView()
    fun pop()

    fun showToast(msg:String)






}
