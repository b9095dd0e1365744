/*
 * Base class for the module's activities. onCreate sets the layout from getLayoutId, then calls
 * init, initView, initData and initViewModelEvent in that order, so views exist before data loads
 * and ViewModel events are wired last. It implements IIBaseViewModelEventObserver with a shared
 * non-cancelable ProgressDialog and with finishing the activity. While resumed, it listens on
 * LiveEventBus for alarm and unclosed-door events and shows the matching dialog over itself
 * through PetInfoCtrl.
 */
package com.privoro

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.mvpbase.common.listener.FragmentOnBackListener
import com.alvovia.LiveEventBus
import com.lorvinix.BaseViewModel
import com.lorvinix.IIBaseViewModelEventObserver

abstract class BaseActivity : FragmentActivity() , IIBaseViewModelEventObserver{

    private var loadDialog: ProgressDialog? = null

    /**
     * Both observers are kept as fields so the same instances go to observeForever and
     * removeObserver. The alarm dialog uses the bar colour last stored in PetInfoCtrl.
     */
    private val alarmEventObserver = object : Observer<AlarmBean>{
        override fun onChanged(t: AlarmBean?) {
            PetInfoCtrl.onShowAlarmOv300SosDialog(this@BaseActivity, t, PetInfoCtrl.barColor)
        }
    }

    private val uncloseEventObserver = object : Observer<UncloseDoorBean>{
        override fun onChanged(t: UncloseDoorBean?) {
            PetInfoCtrl.onShowOv300UncloseDoorDialog(this@BaseActivity, t)
        }
    }

    override fun getLContext(): Context {
        return this
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * The dialog is built lazily once and reused, and msg is not used. A call while the dialog is
     * already showing does nothing.
     */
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

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
        initViewModelEvent()
    }

    protected abstract fun getLayoutId(): Int

    protected open fun init(savedInstanceState: Bundle?) {

    }

    protected open fun initView() {

    }

    protected open fun initData() {

    }

    /**
     * observeForever ignores lifecycle, so each registration here is paired with the removal in
     * onStop. Events that arrive while this activity is stopped are not shown by it.
     */
    protected override fun onResume() {
        super.onResume()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).observeForever(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).observeForever(uncloseEventObserver)
    }

    protected override fun onStop() {
        super.onStop()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(uncloseEventObserver)
    }

    /**
     * Fragments are checked in the order the manager returns them. The first visible
     * FragmentOnBackListener whose onBackPressed returns true consumes the press. Otherwise onBack
     * runs, which does nothing by default, so the activity does not close unless a subclass
     * overrides it.
     */
    override fun onBackPressed() {
        val fragmentManager = getSupportFragmentManager()
        val fragments = fragmentManager.getFragments()
        if (fragments == null || fragments.size == 0) {
            onBack()
            return
        }
        for (fragment in fragments) {
            if (fragment is FragmentOnBackListener) {
                // 仅处理可见的 Fragment
                if (fragment.isVisible()) {
                    // 判断 Fragment 是否自行处理回退事件
                    if (fragment.onBackPressed()) return
                }
            }
        }
        onBack()
    }

    protected open fun onBack() {

    }

    override fun finishView() {
        finish()
    }

    override fun pop() {
    }

    /**
     * ViewModelProviders.of(this) scopes the ViewModel to this activity, so repeated calls with
     * one class return the same instance until the activity finishes.
     */
    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        return ViewModelProviders.of(this).get(clazz)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Any font scale other than 1 is reset by applying a default configuration, so text size
     * ignores the system font setting. For example, a scale of 1.3 becomes 1.0 on this call.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.getConfiguration().fontScale != 1f) { //非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults() //设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics())
        }
        return res
    }
}
