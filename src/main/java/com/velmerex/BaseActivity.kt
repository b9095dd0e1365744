/*
 * Base activity that gives screens a fixed startup order and shared behaviour. onCreate inflates
 * the subclass layout, then runs the init, initView and initData hooks, then initViewModelEvent.
 * Between onResume and onStop it listens on two event-bus channels and asks WaterCtrl to show a
 * dialog for each alarm or unclosed-door event. It also implements the view-model observer
 * callbacks with one non-cancelable progress dialog, sends back presses to fragments first, and
 * keeps the font scale at the default.
 */
package com.velmerex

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

    override fun pop() {
    }

    override fun getLContext(): Context {
        return this
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Created on the first showLoading call and reused after that, so repeated show and dismiss
     * cycles share one dialog.
     */
    private var loadDialog: ProgressDialog? = null
    override fun showLoading(msg: String) {
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext()).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        // A second showLoading call while the dialog is visible does nothing.
        if (loadDialog?.isShowing != true) {
            loadDialog?.show()
        }
    }

    override fun dismissLoading() {
        // Also does nothing when showLoading was never called, because loadDialog is then null.
        if (loadDialog?.isShowing == true) {
            loadDialog?.dismiss()
        }
    }

    override fun finishView() {
        finish()
    }

    protected abstract fun getLayoutId(): Int
    protected open fun init(savedInstanceState: Bundle?) {}
    protected open fun initView() {}
    protected open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated first, so every hook below can already find its views.
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
        initViewModelEvent()
    }

    override fun onResume() {
        super.onResume()
        // Observers are added here and removed in onStop, so the activity reacts to events only in
        // that window.
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).observeForever(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).observeForever(uncloseEventObserver)
    }

    override fun onStop() {
        super.onStop()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(uncloseEventObserver)
    }

    override fun onBackPressed() {
        //向可见的fragment传递返回事件，被消费则不再处理
        val fragmentList = supportFragmentManager.fragments
        if (fragmentList.isNotEmpty()) {
            fragmentList.forEach {
                if (it is FragmentOnBackListener && it.isVisible && it.onBackPressed()) {
                    return
                }
            }
        }
        // super.onBackPressed is never called, so with the empty default onBack the back key does
        // nothing unless a subclass overrides onBack.
        onBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    protected open fun onBack() {
    }


    /**
     * 收到告警事件时弹出sos弹窗
     */
    private val alarmEventObserver = object : Observer<AlarmBean> {
        // Both observers are property initializers, so they exist before onCreate and onResume
        // run. Each event value, including null, is passed on unchanged.
        override fun onChanged(t: AlarmBean?) {
            WaterCtrl.onShowAlarmOv300SosDialog(this@BaseActivity, t, WaterCtrl.barColor)
        }
    }
    /**
     * 收到未关门事件时弹出未关门弹窗
     */
    private val uncloseEventObserver = object : Observer<UncloseDoorBean> {
        override fun onChanged(t: UncloseDoorBean?) {
            WaterCtrl.onShowOv300UncloseDoorDialog(this@BaseActivity, t)
        }
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Example: with the system font scale at 1.3, the configuration on the shared Resources
        // object is replaced by defaults with fontScale 1.0. Later calls then find 1.0 and skip
        // the update, so sp text sizes ignore the user's setting.
        if (resources.configuration.fontScale != 1.0f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
        return resources
    }

    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        // Scoped to this activity, so calls with the same class return the same instance for the
        // activity's lifetime.
        return ViewModelProviders.of(this).get<T>(clazz)
    }
}
