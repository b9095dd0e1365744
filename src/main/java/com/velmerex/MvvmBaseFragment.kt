/*
 * Fragment counterpart of BaseActivity's view-model observer support. It calls initViewModelEvent
 * from onCreate, supplies itself as lifecycle owner and its host context as context, and shows one
 * lazily created, non-cancelable progress dialog for loading states. finishView closes the host
 * activity, not just the fragment.
 */
package com.velmerex

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.lorvinix.BaseViewModel
import com.lorvinix.IIBaseViewModelEventObserver

abstract class MvvmBaseFragment : Fragment(), IIBaseViewModelEventObserver {

    override fun pop() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before any view exists, so the observer setup cannot depend on the
        // fragment's view.
        initViewModelEvent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLContext(): Context {
        // Throws if the fragment is not attached, so showLoading and anything else that uses
        // getLContext must run only while the fragment is attached.
        return context!!
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    private var loadDialog: ProgressDialog? = null
    override fun showLoading(msg: String) {
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext()).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        if (loadDialog?.isShowing != true) {
            loadDialog?.show()
        }
    }

    override fun dismissLoading() {
        if (loadDialog?.isShowing == true) {
            loadDialog?.dismiss()
        }
    }

    override fun finishView() {
        // Does nothing when the fragment is detached, because activity is then null.
        activity?.finish()
    }


    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        // Scoped to the fragment itself, so it does not share an instance with the host activity
        // or sibling fragments.
        return ViewModelProviders.of(this).get<T>(clazz)
    }
}
