/*
 * Abstract base fragment that acts as the view side for view models: it calls initViewModelEvent
 * in onCreate and supplies its context and itself as lifecycle owner. It shows and hides one
 * lazily created progress dialog on request, and subclasses get fragment-scoped view models
 * through getViewModel.
 */
package com.cat

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.lorvinix.BaseViewModel
import com.lorvinix.IIBaseViewModelEventObserver

abstract class MvvmBaseFragment: Fragment(),IIBaseViewModelEventObserver {
    private var loadDialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModelEvent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLContext(): Context {
        // Throws when the fragment is not attached, so showLoading works only while attached.
        return context ?: throw NullPointerException()
    }

    override fun getLifecycleOwner(): LifecycleOwner {
       return this
    }

    fun <T: BaseViewModel> getViewModel(clazz: Class<T>): T {
       // Scoped to this fragment, so repeated calls with the same class return one instance until
       // the fragment is destroyed.
       return  ViewModelProviders.of(this).get(clazz)
    }

    override fun showLoading(msg: String) {
        // The dialog is built once and reused; being non-cancelable, only dismissLoading can close
        // it.
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext())
            loadDialog?.setCancelable(false)
            loadDialog?.setCanceledOnTouchOutside(false)
        }
        // A call made while the dialog is already showing leaves its message unchanged.
        if (loadDialog != null && !loadDialog!!.isShowing) {
            loadDialog?.setMessage(msg)
            loadDialog?.show()
        }
    }

    override fun dismissLoading() {
        if (loadDialog != null && loadDialog!!.isShowing) {
            loadDialog?.dismiss()
        }
    }

    override fun finishView() {
       activity?.finish()
    }

    override fun pop() {
    }
}
