/*
 * Provides the shared skeleton for the app's screens: onCreate sets the layout from getLayoutId,
 * then runs the init, initView, initData and initViewModelEvent hooks in that order. Between
 * onResume and onStop it listens on two event-bus channels and shows alarm or unclosed-door
 * dialogs through HubCtrl. It also supplies the view-model observer callbacks, including a loading
 * dialog, sends back presses to visible fragments first, and holds the font scale at its default.
 */
package com.lorrodex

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

    /**
     * Built on the first showLoading call and reused afterwards; dismissLoading handles it still
     * being null.
     */
    private var loadDialog: ProgressDialog? = null
    private val alarmEventObserver = object : Observer<AlarmBean> {
        override fun onChanged(t: AlarmBean) {
            HubCtrl.onShowAlarmOv300SosDialog(this@BaseActivity, t, HubCtrl.barColor)
        }
    }
    private val uncloseEventObserver = object : Observer<UncloseDoorBean> {
        override fun onChanged(t: UncloseDoorBean) {
            HubCtrl.onShowOv300UncloseDoorDialog(this@BaseActivity, t)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the hooks run, so subclasses can look up views in initView.
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
        initViewModelEvent()
    }

    override fun onResume() {
        super.onResume()
        // observeForever is not bound to the lifecycle, so each registration here must be matched
        // by the removal in onStop.
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).observeForever(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).observeForever(uncloseEventObserver)
    }

    override fun onStop() {
        super.onStop()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(uncloseEventObserver)

    }

    protected open fun init(savedInstanceState: Bundle?){

    }

    protected open fun initView() {

    }

    protected open fun initData() {

    }

    protected abstract fun getLayoutId(): Int

    protected open fun onBack(){

    }

    /**
     * The first visible FragmentOnBackListener fragment that returns true consumes the press;
     * otherwise onBack runs. super is never called, so by default back does not finish the
     * activity.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        if(fragments.size != 0){
            for (e in fragments) {
                if(e is FragmentOnBackListener){
                    if(e.isVisible && (e as FragmentOnBackListener).onBackPressed()){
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

    override fun pop() {

    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // A system font scale other than 1, e.g. 1.3, is replaced by a default configuration whose
        // fontScale is 1, so text sizes ignore the user's font setting.
        if (res.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            newConfig.setToDefaults() //设置默认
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

    override fun showLoading(msg: String) {
        if(loadDialog == null) {
            loadDialog = ProgressDialog(getLContext())
            loadDialog?.setCancelable(false)
            loadDialog?.setCanceledOnTouchOutside(false)
        }
        // Skipping show while the dialog is already visible means repeated calls reuse the one on
        // screen.
        if (loadDialog != null && !loadDialog!!.isShowing) {
            loadDialog?.show()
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

    fun <T: BaseViewModel> getViewModel(clazz: Class<T>): T {
        // The provider is scoped to this activity, so each class yields one instance that survives
        // configuration changes.
        return ViewModelProviders.of(this).get(clazz)
    }

}
