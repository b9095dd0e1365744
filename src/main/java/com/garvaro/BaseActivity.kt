/*
 * Base activity for the app's screens: onCreate inflates the layout from getLayoutId and then runs
 * the init, initView, initData and initViewModelEvent hooks in that order. From onResume until
 * onStop it listens on two event-bus channels and passes each alarm or unclosed-door bean, with
 * this activity as context, to SweeperCtrl. Back presses go first to visible fragments
 * implementing FragmentOnBackListener and then to onBack. It also acts as context and lifecycle
 * owner for view models, keeps one reusable loading dialog, and resets a non-default font scale.
 */
package com.garvaro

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

    private var loadDialog: ProgressDialog? = null

    /**
     * setContentView runs before the hooks so their views are already inflated; initViewModelEvent
     * comes last, after initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
        initViewModelEvent()
    }

    /**
     * Receives beans posted on "key_alarm_event"; the bean may be null and is passed on as is,
     * together with SweeperCtrl.barColor.
     */
    private val alarmEventObserver: Observer<AlarmBean> = object :
        Observer<AlarmBean> {
        override fun onChanged(alarmBean: AlarmBean?) {
            SweeperCtrl.onShowAlarmOv300SosDialog(
                context = this@BaseActivity,
                alarmBean = alarmBean,
                barColor = SweeperCtrl.barColor
            )


        }
    }

    /**
     * Same pattern as the alarm observer, for beans posted on "key_UncloseDoor_event".
     */
    private val uncloseEventObserver: Observer<UncloseDoorBean> = object :
        Observer<UncloseDoorBean> {
        override fun onChanged(uncloseBean: UncloseDoorBean?) {
            SweeperCtrl.onShowOv300UncloseDoorDialog(
                context = this@BaseActivity, scoopUndoorBean = uncloseBean
            )


        }
    }

    /**
     * observeForever is not bound to a lifecycle, so every registration here depends on the
     * matching removeObserver in onStop to end it.
     */
    override fun onResume() {
        super.onResume()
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

    /**
     * Only the first visible listener fragment whose onBackPressed returns true consumes the
     * press. super.onBackPressed is never called, so back finishes the activity only if onBack
     * does it.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        var hasTransaction = false
        if (fragments != null && fragments.size != 0) {
            for (fragment in fragments) {
                if (fragment is FragmentOnBackListener) {
                    if (fragment.isVisible && fragment.onBackPressed()) {
                        hasTransaction = true
                        break
                    }
                }
            }
        }
        if (hasTransaction) return
        onBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()!!
        // If the system font scale is 1.3, for example, the configuration is replaced by a fresh
        // default one. Text is then laid out at scale 1.0 whatever the user setting is.
        if (resources.configuration.fontScale != 1f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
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

    /**
     * The dialog is built on the first call, cannot be cancelled by back or an outside touch, and
     * is then reused. A call while it is already showing does nothing.
     */
    override fun showLoading(msg: String) {
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext())
            loadDialog!!.setCancelable(false)
            loadDialog!!.setCanceledOnTouchOutside(false)
        }
        loadDialog?.let {
            if (!loadDialog!!.isShowing) {
                loadDialog!!.show()
            }
        }
    }

    /**
     * The instance is kept after dismissal, so the next showLoading shows the same dialog again.
     */
    override fun dismissLoading() {
        loadDialog?.let {
            if (loadDialog!!.isShowing) {
                loadDialog!!.dismiss()
            }
        }

    }

    override fun pop() {
    }

    override fun finishView() {
        finish()
    }

    /**
     * The model is scoped to this activity's ViewModelStore, so repeated calls with the same class
     * return the same instance for the activity's lifetime.
     */
    fun <T : BaseViewModel?> getViewModel(modelClass: Class<T>): T {
        return ViewModelProviders.of(this).get(modelClass)
    }

    /**
     * 初始化一些操作
     * @param savedInstanceState
     */
    protected open fun init(savedInstanceState: Bundle?) {

    }

    /**
     * 返回键事件
     */
    protected open fun onBack() {

    }

    /**
     * 获取布局资源
     * @return
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化view
     */
    protected open fun initView() {}

    /**
     * 初始化数据
     */
    protected open fun initData() {}
}
