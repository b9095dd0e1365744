/*
 * Provides the shared base for the module's activities: onCreate inflates getLayoutId and then
 * runs init, initView, initData and initViewModelEvent in that order. While in the foreground it
 * listens on two LiveEventBus keys and passes each alarm or unclosed-door event to mainCtrl to
 * show a dialog. It also routes back presses through visible fragments and serves view-model
 * requests with a loading dialog.
 */
package com.main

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
import com.base.LogCtrl
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.mvpbase.common.listener.FragmentOnBackListener
import com.alvovia.LiveEventBus
import com.lorvinix.BaseViewModel
import com.lorvinix.IIBaseViewModelEventObserver

/**
 *@description: 通用基础 Activity
 */
abstract class BaseActivity : FragmentActivity(), IIBaseViewModelEventObserver {

    private val LOG = LogCtrl.getLog()

    /**
     * Built on the first showLoading call and reused afterwards; it stays null until then, which
     * dismissLoading tolerates.
     */
    private var loadDialog: ProgressDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before the hooks run so that subclasses can look up views in
        // init and initView.
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
        initViewModelEvent()
    }

    override fun onResume() {
        super.onResume()
        // Subscribed on every onResume and unsubscribed in onStop, so the dialogs appear only
        // while this activity is visible; the same observer instances go to both calls so that
        // removal matches registration.
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java)
            .observeForever(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java)
            .observeForever(uncloseEventObserver)
    }

    override fun onStop() {
        super.onStop()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java)
            .removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java)
            .removeObserver(uncloseEventObserver)
    }

    protected abstract fun getLayoutId(): Int

    protected open fun init(savedInstanceState: Bundle?) {}

    protected open fun initView() {}

    protected open fun initData() {}

    protected open fun onBack() {}

    /**
     * The first visible FragmentOnBackListener fragment whose onBackPressed returns true consumes
     * the press; otherwise onBack runs. super.onBackPressed is never called, so with the empty
     * default onBack the activity does not close on back.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        if (fragments.size != 0) {
            for (fragment in fragments) {
                if (fragment is FragmentOnBackListener) {
                    if (fragment.isVisible) {
                        if (fragment.onBackPressed())
                            return
                    }
                }
            }
        }
        onBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // A default Configuration has a font scale of 1, so a system font size of, say, 1.3 is
        // replaced and text keeps its designed size; the reset repeats on each call until the
        // scale reads 1.
        if (resources.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            newConfig.setToDefaults()
            resources.updateConfiguration(newConfig, resources.displayMetrics)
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
        // The dialog cannot be cancelled by the back key or an outside touch, so only
        // dismissLoading closes it.
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext())
            loadDialog?.setCancelable(false)
            loadDialog?.setCanceledOnTouchOutside(false)
        }
        if (loadDialog != null && !loadDialog!!.isShowing) {
            loadDialog!!.show()
        }
    }

    override fun dismissLoading() {
        if (loadDialog != null && loadDialog!!.isShowing) {
            loadDialog!!.dismiss()
        }
    }

    override fun finishView() {
        finish()
    }

    override fun pop() {

    }


    /**
     * Instances are scoped to this activity, so repeated calls with the same class return the same
     * view model.
     */
    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        return ViewModelProviders.of(this).get(clazz)
    }

    private val alarmEventObserver = object : Observer<AlarmBean> {
        override fun onChanged(bean: AlarmBean) {
            mainCtrl.onShowAlarmOv300SosDialog(
                this@BaseActivity, bean, mainCtrl.
                barColor
            )
        }

    }

    private val uncloseEventObserver =
        object : Observer<UncloseDoorBean> {
            override fun onChanged(bean: UncloseDoorBean) {
                mainCtrl.onShowOv300UncloseDoorDialog(
                    this@BaseActivity,
                    bean
                )
            }

        }

}
