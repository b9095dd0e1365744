/*
 * Hosts the light settings screen, whose content is a SetLightMainFragment given this activity's
 * extras. A broadcast receiver for the light_Group action is registered in onCreate and removed in
 * onDestroy. Back presses go first to a listener that a fragment can set, and the activity
 * finishes only when that listener does not consume them. Between onResume and onStop it listens
 * for alarm and unclosed-door events on LiveEventBus and shows a dialog for each one.
 */
package com.draletro.setting

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.utils.Config
import com.base.utils.OnFragmentBackListener
import com.draletro.activity.LightActivity
import com.draletro.lightCtrl
import com.draletro.setting.fragment.SetLightMainFragment
import com.alvovia.LiveEventBus
import com.module.device.R
import com.lorvinix.MvvmBaseActivity

class SettingLightActivity : MvvmBaseActivity() {

    private val LOG: LogCtrl = LogCtrl.getLog()

    /**
     * Holds an instance of LightActivity.MyReceiver, not the nested MyReceiver declared below.
     */
    private var mReceiver: LightActivity.MyReceiver? = null
    /**
     * Set after registration and cleared after unregistration, so unregisterReceiver runs at most
     * once.
     */
    private var isFegistFlag = false
    private var deviceId: String? = null
    private var productId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_light_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //注册广播
        val filter = IntentFilter()
        filter.addAction(Config.BroadcastAction.light_Group)
        mReceiver = LightActivity.MyReceiver()
        // Stays registered while the activity is stopped, until onDestroy.
        registerReceiver(mReceiver, filter)
        isFegistFlag = true

        intent.extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
        }

        // Only on first creation; after recreation the fragment manager restores the fragment, so
        // adding it again would create a duplicate.
        if (savedInstanceState == null) {
            val fragment: Fragment = SetLightMainFragment()//主页面fragment
            fragment.setArguments(intent.extras)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.replace(R.id.lightSet_fram, fragment)
            // The onBackPressed override below calls finish instead of popping, so this back stack
            // entry is not removed by a back press.
            transaction.addToBackStack(null)
            transaction.commit()
        }

    }

    override fun initView() {
        super.initView()

        lightCtrl.setBarColor(this, R.color.C8_color)

    }

    override fun initData() {
        super.initData()

    }

    /**
     * Set by a fragment; its onBack returns true when it has handled the press itself.
     */
    private var mOnFragmentBackListener: OnFragmentBackListener? = null

    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    /**
     * For example, if onBack returns false or no listener is set, the activity finishes.
     */
    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            if (mOnFragmentBackListener!!.onBack()) {
                return
            }
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // observeForever is not tied to the lifecycle, so each observer added here must be removed
        // in onStop.
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).observeForever(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).observeForever(uncloseEventObserver)
    }

    override fun onStop() {
        super.onStop()
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java).removeObserver(alarmEventObserver)
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java).removeObserver(uncloseEventObserver)

    }

    /**
     * Finishes the Activity it receives as context, so it expects to be registered on an Activity.
     */
    class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            (context as Activity).finish()
        }
    }

    /**
     * Shows the alarm dialog using the same C8 bar color that initView sets.
     */
    private val alarmEventObserver: Observer<AlarmBean> = object : Observer<AlarmBean> {
        override fun onChanged(data: AlarmBean) {
            lightCtrl.onShowAlarmOv300SosDialog(this@SettingLightActivity, data, R.color.C8_color)
        }
    }

    private val uncloseEventObserver: Observer<UncloseDoorBean> = object : Observer<UncloseDoorBean> {
        override fun onChanged(data: UncloseDoorBean) {
            lightCtrl.onShowOv300UncloseDoorDialog(this@SettingLightActivity, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFegistFlag) {
            unregisterReceiver(mReceiver) //销毁广播
            isFegistFlag = false
        }
    }

}
