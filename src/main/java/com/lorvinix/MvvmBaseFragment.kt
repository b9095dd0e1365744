package com.lorvinix

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders

/** Base fragment of the MVVM screens. */
abstract class MvvmBaseFragment : Fragment(), IIBaseViewModelEventObserver {

    private var loadDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModelEvent()
    }

    /** Only valid while the fragment is attached. */
    override fun getLContext(): Context = requireContext()

    override fun getLifecycleOwner(): LifecycleOwner = this

    /** Fragment-scoped: repeated calls with the same class return the same instance. */
    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T = ViewModelProviders.of(this).get(clazz)

    override fun showLoading(msg: String) {
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext()).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        if (loadDialog?.isShowing == false) loadDialog?.show()
    }

    override fun dismissLoading() {
        if (loadDialog?.isShowing == true) loadDialog?.dismiss()
    }

    /** Closes the host activity; nothing happens when detached. */
    override fun finishView() {
        activity?.finish()
    }

    override fun pop() {}
}
