/*
 * Base FragmentActivity that sets up each screen in a fixed order, shows alarm and unclosed-door
 * dialogs from event bus messages, and acts as the host its view models talk to. onCreate sets the
 * layout and then calls init, initView, initData and initViewModelEvent in turn. The two bus
 * observers are added in onResume and removed in onStop. One ProgressDialog is built on first use
 * and then reused.
 */
package com.belbenia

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

abstract class BaseActivity : FragmentActivity(), IIBaseViewModelEventObserver {
    //加载对话框
    private var loadDialog: ProgressDialog? = null


    protected open fun init(savedInstanceState: Bundle?) {

    }

    protected open fun initView() {

    }

    protected open fun initData() {

    }

    override fun pop() {
    }

    protected open fun onBack() {

    }

    protected abstract fun getLayoutId(): Int


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the hooks run, so subclasses can look up views inside init and
        // initView.
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
        initViewModelEvent()
    }


    /**
     * 报警事件订阅
     */
    override fun onResume() {
        super.onResume()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).observeForever(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).observeForever(uncloseEventObserver)
    }

    /**
     * 报警事件取消订阅
     */
    override fun onStop() {
        super.onStop()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(uncloseEventObserver)
    }

    override fun onBackPressed() {
        //请勿手动改写此方法，有碎片监听的请看FragmentOnBackListener使用方法
        val manager = supportFragmentManager
        val fragments = manager.fragments
        // Fragments are checked in the order the manager returns them; the first visible
        // FragmentOnBackListener whose onBackPressed returns true consumes Back.
        if (fragments.size != 0) {
            for (fragment in fragments) {
                if (fragment is FragmentOnBackListener) {
                    val isVisibleFragment = fragment.isVisible
                    //可见且已处理返回事件的碎片拦截返回
                    val processedResult = isVisibleFragment && fragment.onBackPressed()
                    if (processedResult) {
                        return
                    }
                }
            }
        }
        // super.onBackPressed is never called, so unless a subclass's onBack finishes the
        // activity, Back does nothing.
        onBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        //禁止应用字体随系统字体大小缩放
        if (resources.configuration.fontScale != 1.0f) {
            val configuration = Configuration()
            configuration.setToDefaults()
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }


    override fun getLContext(): Context {
        return this
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun showLoading(msg: String) {
        // The dialog is built once and cannot be cancelled by Back or an outside touch, so only
        // dismissLoading closes it; the isShowing check keeps repeated calls from showing it
        // twice.
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext()).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        loadDialog?.apply {
            if (!isShowing) show()
        }
    }

    override fun dismissLoading() {
        // Does nothing if showLoading was never called.
        loadDialog?.apply {
            if (isShowing) dismiss()
        }
    }

    override fun finishView() {
        finish()
    }

    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        // Scoped to this activity, so each call with the same class returns the same instance,
        // which also outlives configuration changes.
        return ViewModelProviders.of(this).get(clazz)
    }

    private val alarmEventObserver = object : Observer<AlarmBean> {
        override fun onChanged(t: AlarmBean) {
            // Passes this activity as the dialog's context, along with SweeperCtrl.barColor.
            SweeperCtrl.onShowAlarmOv300SosDialog(this@BaseActivity, t, SweeperCtrl.barColor)
        }
    }

    private val uncloseEventObserver = object : Observer<UncloseDoorBean> {
        override fun onChanged(t: UncloseDoorBean) {
            SweeperCtrl.onShowOv300UncloseDoorDialog(this@BaseActivity, t)
        }
    }

}
