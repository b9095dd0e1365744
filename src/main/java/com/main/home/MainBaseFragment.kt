package com.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorvinix.MvvmBaseFragment

/**
 * Base of the home-tab screens: the view model is set in onCreate (MvvmBaseFragment), the layout
 * inflated from getLayoutId, then initView and initData run on the new view.
 */
abstract class MainBaseFragment : MvvmBaseFragment() {

    protected abstract fun getLayoutId(): Int

    protected open fun initView() {}

    protected open fun initData() {}

    open fun onBack(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
