/*
 * An abstract base for the app's fragment activities that sets the layout and then runs the
 * subclass setup hooks in a fixed order during onCreate. While the activity is resumed it listens
 * on two LiveEventBus keys and hands alarm and unclosed-door events to CatCtrl, which shows the
 * dialogs. Back presses go to visible fragments first. It implements the view-model event observer
 * interface with one reusable progress dialog, and it keeps the font scale at the default.
 */
package com.cat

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
     * Created on the first showLoading call and reused after that, so it stays null until loading
     * is first shown.
     */
    private var loadDialog: ProgressDialog? = null
    protected abstract fun getLayoutId(): Int
    protected open fun init(savedInstanceState: Bundle?) {}
    protected open fun initView() {}
    protected open fun initData() {}
    override fun pop() {}

    /**
     * Passes the bus value and the current shared CatCtrl.barColor to CatCtrl; a null bean shows
     * no dialog.
     */
    private val alarmEventObserver: Observer<AlarmBean> = object : Observer<AlarmBean> {
        override fun onChanged(alarmBean: AlarmBean?) {
            CatCtrl.onShowAlarmOv300SosDialog(this@BaseActivity, alarmBean, CatCtrl.barColor)
        }
    }

    /**
     * CatCtrl decides from the bean's msgType whether to show the door list or dismiss it.
     */
    private val uncloseEventObserver: Observer<UncloseDoorBean> = object : Observer<UncloseDoorBean> {
        override fun onChanged(uncloseDoorBean:  UncloseDoorBean?) {
            CatCtrl.onShowOv300UncloseDoorDialog(this@BaseActivity, uncloseDoorBean)
        }
    }

    /**
     * The layout is set before the hooks so init and initView can find views, and
     * initViewModelEvent runs only after all three subclass hooks.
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
     * observeForever is not bound to a lifecycle, so the removal in onStop is what ends delivery
     * for this activity.
     */
    override fun onResume() {
        super.onResume()
        //注册警报事件监听
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java)
                .observeForever(alarmEventObserver)
        //注册门未关事件监听
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java)
                .observeForever(uncloseEventObserver)

    }

    /**
     * Pairs with the registration in onResume, so a stopped activity raises no alarm or door
     * dialogs.
     */
    override fun onStop() {
        super.onStop()
        //反注册警报事件监听
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        //反注册门未关事件监听
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(uncloseEventObserver)
    }

    /**
     * Fragments are checked in manager order, and the first visible FragmentOnBackListener that
     * returns true consumes the press. If none does, onBack runs, and super.onBackPressed is never
     * called here.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        if (fragments != null && fragments.size != 0) {
            for ( fragment in fragments) {
                if (fragment is FragmentOnBackListener) {
                    if (fragment.isVisible) {
                        if ((fragment as FragmentOnBackListener).onBackPressed()) {
                            return
                        }
                    }
                }
            }
        }
        onBack()
    }

    /**
     * Does nothing by default, so back does not finish the activity unless a subclass overrides
     * this.
     */
    protected open fun onBack() {}
    protected override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Keeps the app's text size independent of the system font scale
    override fun getResources(): Resources {
        val resources = super.getResources()
        // For example, a system fontScale of 1.3 is replaced by a default Configuration (fontScale
        // 1.0), which is applied to these resources before they are returned.
        if (resources.configuration.fontScale != 1f) {
            val configuration = Configuration()
            configuration.setToDefaults()
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun getLContext(): Context = this

    override fun getLifecycleOwner(): LifecycleOwner = this

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so only dismissLoading closes
     * it, and repeated calls while it is showing do not show it again.
     */
    override fun showLoading(msg: String ) {
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext())
            loadDialog!!.setCancelable(false)
            loadDialog!!.setCanceledOnTouchOutside(false)
        }
        if (loadDialog != null && !loadDialog!!.isShowing)
            loadDialog!!.show()
    }

    override fun dismissLoading() {
        if (loadDialog != null && loadDialog!!.isShowing)
            loadDialog!!.dismiss()
    }

    override fun finishView() {
        finish()
    }

    /**
     * Scoped to this activity, so calls with the same class return the same view-model instance.
     */
    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        return ViewModelProviders.of(this).get(clazz)
    }
}
