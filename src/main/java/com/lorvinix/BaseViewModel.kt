package com.lorvinix

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Base of every view model. */
open class BaseViewModel : ViewModel(), IBaseViewModelEvent {

    class ViewModelEvent(val action: Int, val message: String = "")

    val actionLiveData = MutableLiveData<ViewModelEvent>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun send(action: Int, msg: String = "") {
        mainHandler.post { actionLiveData.value = ViewModelEvent(action, msg) }
    }

    override fun showLoading(msg: String) = send(SHOW_LOADING, msg)

    override fun dismissLoading() = send(DISMISS_LOADING)

    override fun finishView() = send(FINISH)

    override fun pop() = send(POP)

    override fun showToast(msg: String) = send(SHOW_TOAST, msg)

    companion object {
        const val SHOW_LOADING = 1
        const val DISMISS_LOADING = 2
        const val SHOW_TOAST = 3
        const val FINISH = 4
        const val POP = 5
    }
}
