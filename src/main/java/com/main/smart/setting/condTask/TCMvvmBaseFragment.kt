package com.main.smart.setting.condTask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.utils.OnFragmentBackListener
import com.lorvinix.MvvmBaseFragment

/**
 * Base of the condition/task picking screens hosted in ConditionTaskActivity: the view model is set
 * in onCreate (MvvmBaseFragment), the layout inflated from getLayoutId, then initView and initData
 * run on the new view. While resumed the fragment takes the activity's back key through onBack.
 */
abstract class TCMvvmBaseFragment : MvvmBaseFragment(), OnFragmentBackListener {

    protected abstract fun getLayoutId(): Int

    protected open fun initView() {}

    protected open fun initData() {}

    override fun onBack(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        (activity as? ConditionTaskActivity)?.setOnFragmentBackListener(this)
    }
}
