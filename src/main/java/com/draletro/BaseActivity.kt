/*
 * Base activity that fixes the startup order, shows alarm and unclosed-door dialogs from event-bus
 * messages, and routes the back key to fragments first. onCreate sets the layout, then runs the
 * init, initView, initData and initViewModelEvent hooks in that order. The two bus observers are
 * attached in onResume and detached in onStop. The view-model observer methods supply this
 * activity as context and lifecycle owner, and manage one shared loading dialog.
 */
package com.draletro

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

/**
 * @Description: mvvm架构基类
 */
abstract class BaseActivity : FragmentActivity(), IIBaseViewModelEventObserver {

    protected abstract fun getLayoutId(): Int
    private var loadDialog: ProgressDialog? = null
    //警报信息
    private val alarmEventObserver: Observer<AlarmBean> = object : Observer<AlarmBean> {
        override fun onChanged(alarmBean: AlarmBean?) {
            lightCtrl.onShowAlarmOv300SosDialog(
                this@BaseActivity, alarmBean, lightCtrl.barColor
            )
        }
    }

    //门未关警报
    private val uncloseEventObserver: Observer<UncloseDoorBean> = object : Observer<UncloseDoorBean> {
        override fun onChanged(uncloseBean: UncloseDoorBean?) {
            lightCtrl.onShowOv300UncloseDoorDialog(this@BaseActivity, uncloseBean)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is set before the hooks run, so subclass hooks can look up views.
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
        initViewModelEvent()
    }

    override fun onResume() {
        super.onResume()
        // observeForever ignores the lifecycle, so the same observer objects must be passed to
        // removeObserver in onStop.
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).observeForever(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).observeForever(uncloseEventObserver)
    }

    override fun onStop() {
        super.onStop()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(uncloseEventObserver)
    }

    /**
     * 返回监听
     */
    override fun pop() {

    }

    /**
     * Visible fragments implementing FragmentOnBackListener are asked in list order; the first
     * that returns true consumes the key. Hidden fragments are skipped. If none consumes it,
     * onBack runs; super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        if (fragments != null && fragments.size != 0) {
            for (fragment in fragments) {
                if (fragment is FragmentOnBackListener) {
                    if (!fragment.isVisible) {
                        continue
                    }
                    val isBackConsume = (fragment as FragmentOnBackListener).onBackPressed()
                    if (isBackConsume) {
                        return
                    }
                }
            }
        }
        onBack()
    }

    /**
     * 处理返回键，子类可以重写该方法
     */
    protected open fun onBack() {
    }

    protected open fun init(savedInstanceState: Bundle?) {}

    protected open fun initView() {}

    protected open fun initData() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Any non-default font scale, for example 1.3, is replaced by a default Configuration, so text
     * keeps the same size whatever the system font setting is.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.fontScale != 1.0f) { // 非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults() // 设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun getLContext(): Context {
        return this
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * The dialog is created on the first call and reused after that; it cannot be dismissed by the
     * user. It is shown only if it is not already showing.
     */
    override fun showLoading(msg: String) {
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext())
            loadDialog!!.setCancelable(false)
            loadDialog!!.setCanceledOnTouchOutside(false)
        }
        if (null != loadDialog && !loadDialog!!.isShowing) {
            loadDialog!!.show()
        }
    }

    /**
     * Does nothing if showLoading has never created the dialog.
     */
    override fun dismissLoading() {
        if (null != loadDialog && loadDialog!!.isShowing) {
            loadDialog!!.dismiss()
        }
    }

    override fun finishView() {
        finish()
    }

    /**
     * The provider is scoped to this activity, so repeated calls with the same class return the
     * same instance.
     */
    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        return ViewModelProviders.of(this).get(clazz)
    }
}
