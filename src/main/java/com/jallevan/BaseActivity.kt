/*
 * Base screen for the app's activities. onCreate inflates the subclass's layout, then runs the
 * init, initView, initData and initViewModelEvent hooks in that order, so views exist before data
 * loading starts. While the screen is resumed, it listens on two bus channels and shows a dialog
 * for each alarm or unclosed-door event. Back presses go first to visible fragments that implement
 * FragmentOnBackListener, and only then to onBack. As the view-model observer, it also supplies
 * the context, the lifecycle owner, a reusable blocking progress dialog and finishing.
 */
package com.jallevan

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
 * <pre>
 *     @Description     : Activity基类
</pre> */
abstract class BaseActivity : FragmentActivity(), IIBaseViewModelEventObserver {
    /**
     * Created on the first showLoading call and reused after that, so each activity holds at most
     * one loading dialog.
     */
    private var loadDialog: ProgressDialog? = null

    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init(savedInstanceState)
        initView()
        initData()
        initViewModelEvent()
    }

    protected open fun init(savedInstanceState: Bundle?) {}
    protected open fun initView() {}
    protected open fun initData() {}
    override fun pop() {}
    protected open fun onBack() {}
    override fun onResume() {
        super.onResume()
        // Observers are added on each resume and removed on stop, so bus events only reach this
        // screen between those two callbacks.
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).observeForever(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java)
            .observeForever(uncloseEventObserver)

    }

    override fun onStop() {
        super.onStop()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java)
            .removeObserver(uncloseEventObserver)
    }

    /**
     * The first visible listener fragment whose onBackPressed returns true consumes the press and
     * ends the loop. Otherwise onBack runs; it does nothing here, so the activity stays open
     * unless a subclass overrides it.
     */
    override fun onBackPressed() {
        var handled = false
        val fragments = supportFragmentManager.fragments
        if (fragments != null && fragments.size != 0) {
            for (fragment in fragments) {
                if (fragment is FragmentOnBackListener) {
                    if (fragment.isVisible) {
                        if (fragment.onBackPressed()) {
                            handled = true
                            break
                        }
                    }
                }
            }
        }
        if (!handled) {
            onBack()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     *    禁止调节系统字体大小对app界面的影响
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        // Any non-standard scale, for example 1.3 from system settings, triggers a reset to a
        // default Configuration. That brings fontScale back to 1.0, so sp text keeps its designed
        // size. The reset replaces the whole configuration, not only the font scale.
        if (configuration.fontScale != 1.0f) {
            val newConfiguration = Configuration()
            newConfiguration.setToDefaults()
            resources.updateConfiguration(newConfiguration, resources.displayMetrics)
        }
        return resources
    }

    override fun getLContext(): Context = this

    override fun getLifecycleOwner(): LifecycleOwner = this

    private val alarmEventObserver = Observer<AlarmBean> { alarmBean ->
        ipcCtrl.onShowAlarmOv300SosDialog(this@BaseActivity, alarmBean, ipcCtrl.barColor)
    }
    private val uncloseEventObserver = Observer<UncloseDoorBean> { uncloseDoorBean ->
        ipcCtrl.onShowOv300UncloseDoorDialog(this@BaseActivity, uncloseDoorBean)

    }

    override fun showLoading(msg: String) {
        // The dialog cannot be closed by the back key or by touching outside it, so only
        // dismissLoading hides it.
        if (loadDialog == null) {
            loadDialog = ProgressDialog(getLContext()).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        loadDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun dismissLoading() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        loadDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun finishView() {
        finish()
    }

    /**
     * Returns the instance scoped to this activity, so repeated calls with the same class share
     * one view model that outlives configuration changes.
     */
    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        return ViewModelProviders.of(this).get(clazz)
    }


}
