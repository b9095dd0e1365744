package com.jalrera

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.base.utils.OnFragmentBackListener
import com.lorvinix.BaseViewModel
import com.lorvinix.IIBaseViewModelEventObserver

/**
 * Base of the device-adding screens: the view model is made in onCreate, the layout of
 * getLayoutId is inflated, then initView and initData run; while shown, the fragment takes the
 * host's back key through onBack.
 */
abstract class AddMvvmBaseFragment : Fragment(), IIBaseViewModelEventObserver, OnFragmentBackListener {
    private var loadDialog: ProgressDialog? = null

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun initData() {}

    override fun onBack(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModelEvent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        (activity as? WifiWayChooseActivty)?.setOnFragmentBackListener(this)
    }

    override fun getLContext(): Context = requireContext()

    override fun getLifecycleOwner(): LifecycleOwner = this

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

    override fun finishView() {
        activity?.finish()
    }

    override fun pop() {}
}
