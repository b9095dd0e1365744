package com.lorvinix

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.base.utils.ToastUtil

/** A screen (activity or fragment) that shows the events of its view model. */
interface IIBaseViewModelEventObserver : IBaseViewModelEvent {

    fun getLContext(): Context

    fun getLifecycleOwner(): LifecycleOwner

    fun initViewModel(): BaseViewModel? = null

    fun initViewModelEvent() {
        initViewModel()?.actionLiveData?.observe(getLifecycleOwner(), Observer { event ->
            when (event.action) {
                BaseViewModel.SHOW_LOADING -> showLoading(event.message)
                BaseViewModel.DISMISS_LOADING -> dismissLoading()
                BaseViewModel.SHOW_TOAST -> showToast(event.message)
                BaseViewModel.FINISH -> finishView()
                BaseViewModel.POP -> pop()
            }
        })
    }

    override fun showToast(msg: String) {
        ToastUtil.showToast(getLContext(), msg)
    }
}
