/*
 * Base class for screens. onCreate sets the layout from getLayoutId, then runs init, initView,
 * initData and initViewModelEvent in that order, so subclasses override these hooks rather than
 * onCreate. While the activity is in the foreground it listens on two LiveEventBus keys and passes
 * alarm and unclosed-door events to FeedCtrl, which shows dialogs over this activity. Back presses
 * go first to visible fragments that implement FragmentOnBackListener, then to onBack. It also
 * serves the view-model observer interface: context and lifecycle access, a reusable loading
 * dialog, and finishing the screen.
 */
package com.zalvovel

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

    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // All hooks run after setContentView, so views from the layout can already be looked up.
        init(savedInstanceState)
        initView()
        initData()
        initViewModelEvent()
    }

    protected open fun init(savedInstanceState: Bundle?){}

    protected open fun initView() {}

    protected open fun initData() {}

    override fun onResume() {
        super.onResume()

        // observeForever is not tied to the lifecycle, so these registrations stay active until
        // onStop removes them.
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).observeForever(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).observeForever(uncloseEventObserver)
    }

    override fun onStop() {
        super.onStop()
        // Removal needs the same observer objects used in onResume, which is why they are kept as
        // fields.
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(uncloseEventObserver)
    }

    private val alarmEventObserver: Observer<AlarmBean> = object : Observer<AlarmBean> {
        override fun onChanged(t: AlarmBean) {
            FeedCtrl.onShowAlarmOv300SosDialog(this@BaseActivity,t, FeedCtrl.barColor)
        }
    }

    private val uncloseEventObserver: Observer<UncloseDoorBean> = object : Observer<UncloseDoorBean> {
        override fun onChanged(unCloseBean: UncloseDoorBean) {

            FeedCtrl.onShowOv300UncloseDoorDialog(this@BaseActivity, unCloseBean)

        }
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // The first visible listener fragment that returns true consumes the press. Otherwise
        // onBack runs, and its default body is empty, so back does not close the activity unless a
        // subclass overrides onBack.
        if (!fragments.isNullOrEmpty()) {
            for (fragment in fragments) {
                if (fragment is FragmentOnBackListener && fragment.isVisible) {
                    val yes = fragment.onBackPressed()
                    if (yes) {
                        return
                    }
                }
            }
        }
        onBack()
    }

    protected open fun onBack() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // If the system font scale is anything but 1, for example 1.3, the configuration is reset
        // to defaults. Text then keeps its normal size whatever the user's font setting is.
        if (resources.configuration.fontScale != 1f) {//非默认值
            val configuration = Configuration()
            configuration.setToDefaults()//设置默认
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun pop() {

    }

    override fun getLContext(): Context {
        return this
    }
    override fun getLifecycleOwner(): LifecycleOwner{
        return this
    }

    /**
     * Created on the first showLoading call and reused after that.
     */
    private var loadDialog: ProgressDialog? = null

    override fun showLoading(msg: String) {
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext())
            loadDialog?.setCancelable(false)
            loadDialog?.setCanceledOnTouchOutside(false)
        }
        // Showing only when not already visible means repeated calls do not reopen the dialog.
        if (loadDialog != null && !loadDialog!!.isShowing()) {
            loadDialog?.show()
        }
    }

    override fun dismissLoading() {
        if (loadDialog != null && loadDialog!!.isShowing()) {
            loadDialog?.dismiss()
        }
    }

    override fun finishView() {
        this.finish()
    }

    inline fun <reified T : BaseViewModel> getViewModel(clazz: Class<T>): T
    {
        // Scoped to this activity, so each call with the same class returns the same ViewModel
        // instance.
        return ViewModelProviders.of(this).get(clazz)
    }
}
