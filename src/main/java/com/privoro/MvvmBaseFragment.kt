/*
 * Fragment counterpart of BaseActivity for the IIBaseViewModelEventObserver callbacks. It wires
 * ViewModel events in onCreate, shows a lazily created non-cancelable ProgressDialog, and finishes
 * the host activity on finishView. getViewModel scopes ViewModels to this fragment rather than to
 * its activity.
 */
package com.privoro

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.lorvinix.BaseViewModel
import com.lorvinix.IIBaseViewModelEventObserver

abstract class MvvmBaseFragment: Fragment(),IIBaseViewModelEventObserver{

    private var loadDialog: ProgressDialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onCreateView, so no view exists yet at this point.
        initViewModelEvent()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLContext(): Context {
        // Throws when the fragment is not attached, so showLoading must run only while it is
        // attached.
        return getContext()!!
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun showLoading(msg: String) {
        if(null == loadDialog){
            loadDialog = ProgressDialog(getLContext())
            loadDialog?.setCancelable(false)
            loadDialog?.setCanceledOnTouchOutside(false)
        }
        if(null != loadDialog && !loadDialog!!.isShowing){
            loadDialog?.show()
        }
    }

    override fun dismissLoading() {
        if(null != loadDialog && loadDialog!!.isShowing){
            loadDialog?.dismiss()
        }
    }

    override fun finishView() {
        // Does nothing when the fragment is detached.
        val activity= getActivity()
        if (activity != null) {
            activity.finish()
        }
    }

    override fun pop() {
    }

    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        return ViewModelProviders.of(this).get(clazz)
    }

}
