package com.lorvinix

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.base.mvpbase.common.listener.FragmentOnBackListener

/** Base activity of the MVVM screens. */
abstract class MvvmBaseActivity : FragmentActivity(), IIBaseViewModelEventObserver {

    private var loadDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initData()
        initViewModelEvent()
    }

    protected abstract fun getLayoutId(): Int

    protected open fun initView() {}

    protected open fun initData() {}

    protected open fun onBack() {
        super.onBackPressed()
    }

    /** A visible FragmentOnBackListener fragment may consume the press; otherwise onBack() runs. */
    override fun onBackPressed() {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is FragmentOnBackListener && fragment.isVisible && fragment.onBackPressed()) return
        }
        onBack()
    }

    override fun getLContext(): Context = this

    override fun getLifecycleOwner(): LifecycleOwner = this

    /** The loading dialog is built once and cannot be cancelled by the user; msg is not shown. */
    override fun showLoading(msg: String) {
        if (loadDialog == null) {
            loadDialog = ProgressDialog(this).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        if (loadDialog?.isShowing == false) loadDialog?.show()
    }

    override fun dismissLoading() {
        if (loadDialog?.isShowing == true) loadDialog?.dismiss()
    }

    override fun finishView() {
        finish()
    }

    override fun pop() {}

    /** Activity-scoped: fragments asking for the same class get the same instance. */
    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T = ViewModelProviders.of(this).get(clazz)
}
