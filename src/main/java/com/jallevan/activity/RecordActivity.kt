/*
 * Shows a device's recorded video history: a two-tab pager of motion clips and continuous SD
 * recordings, plus a cloud-video fragment that a menu button places over it in record_frame. The
 * isSdFrag flag records which view is showing, with true meaning the pager and false meaning the
 * cloud fragment. The menu button, the back row and the system back key all read that flag and
 * flip it, swapping the icon and title and either starting the cloud fragment through
 * FragmentTools or popping the back stack. The pager's adapter keeps the fragments it creates in
 * motionFrag and recordFrag, so tab changes and the toggle can call onSelected/onUnSelected on
 * them. Intent extras supply the device identifiers and can open the screen on the recording tab,
 * or go straight to cloud when a notification entry finds the cached SD flag is not "1".
 */
package com.jallevan.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.utils.Config
import com.jallevan.BaseActivity
import com.jallevan.fragment.CloudVideoFragment
import com.jallevan.fragment.MotionVideoFragment
import com.jallevan.fragment.RecordSdFragment
import com.jallevan.ipcCtrl
import com.alvovia.LiveEventBus
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.ipc.R
import com.viewpager2.FragmentStateAdapter
import com.viewpager2.ViewPager2
import com.alralix.FragmentTools

class RecordActivity : BaseActivity() {
    /**
     * Filled from intent extras in initView and passed unchanged to every fragment this activity
     * creates.
     */
    private var deviceId: String? = null
    private var recordFrag: RecordSdFragment? = null
    /**
     * True while the pager is showing and false while the cloud fragment covers it; saved and
     * restored across recreation.
     */
    var isSdFrag = true
    private var alias: String? = ""
    private val LOG = LogCtrl.getLog()
    /**
     * Tab titles, whose size is the pager's item count, so index 0 is motion detection and index 1
     * is 24-hour recording.
     */
    private val mProjectTypeList: MutableList<String> = ArrayList()
    private var motionFrag: MotionVideoFragment? = null
    private var productId: String? = null
    /**
     * Only assigned on the notification entry path; otherwise it stays null, and null != "1" holds
     * in the back checks.
     */
    private var haveSdFlags: String? = null
    private var isOutMotion = false
    override fun getLayoutId(): Int {
        return R.layout.activity_record
    }

    override fun initView() {
        super.initView()
        ipcCtrl.setBarColor(this, R.color.C8_color)
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            alias = bundle.getString("alias")
            isOutMotion = bundle.getBoolean("isOutMotion")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        // Cleared first so a repeated initView does not add the two titles again.
        mProjectTypeList.clear()
        mProjectTypeList.add(resources.getString(R.string.SmartHome_Home_IPC_History_SDCard_MotionDetection))
        mProjectTypeList.add(resources.getString(R.string.SmartHome_Home_IPC_History_SDCard_24HRecording))
        // Must run after the titles are added, because the item count and the tab text both read
        // mProjectTypeList.
        initViewPager()
        findViewById<View>(R.id.record_menu_ibt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Leaving the pager for cloud: both pager fragments are told they are unselected
                // before the cloud fragment opens; either one may still be null if the adapter has
                // not created it.
                if (isSdFrag) {
                    if (motionFrag != null) {
                        motionFrag!!.onUnSelected()
                    }
                    if (recordFrag != null) {
                        recordFrag!!.onUnSelected()
                    }
                    (findViewById<View>(R.id.record_menu_ibt) as ImageButton).setImageResource(R.drawable.ipc_cloundtosd)
                   (findViewById<View>(R.id.recordTitleName_tv) as TextView).text =
                        resources.getString(R.string.SmartHome_Home_IPC_History_Cloud)
                    val cloudVideoFragment = CloudVideoFragment()
                    val bundle = Bundle()
                    bundle.putString("deviceId", deviceId)
                    bundle.putString("productId", productId)
                    bundle.putString("alias", alias)
                    cloudVideoFragment.arguments = bundle
                    FragmentTools.startFragment(this@RecordActivity, cloudVideoFragment, R.id.record_frame)
                } else {
                    (findViewById<View>(R.id.record_menu_ibt) as ImageButton).setImageResource(R.drawable.ipc_sdtoclound)
                    (findViewById<View>(R.id.recordTitleName_tv) as TextView).text =
                        resources.getString(R.string.SmartHome_Home_IPC_History_SDCard)
                    // Returning to the SD view removes the cloud fragment by popping the back
                    // stack.
                    supportFragmentManager.popBackStack()
                }
                // Flipped after either branch, so each tap alternates the two views.
                isSdFrag = !isSdFrag
            }
        })
        findViewById<View>(R.id.record_back_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSdFrag) {
                    finish()
                } else {
                    // The && binds tighter than ||, so this finishes when opened with isOutMotion
                    // and no SD flag of "1", for example a cached "0" or null, because no SD view
                    // is available to return to.
                    if (isOutMotion && (haveSdFlags != "1") || isSdFrag) {
                        finish()
                    } else {
                        (findViewById<View>(R.id.record_menu_ibt) as ImageButton).setImageResource(R.drawable.ipc_sdtoclound)
                        (findViewById<View>(R.id.recordTitleName_tv) as TextView).text =
                            resources.getString(R.string.SmartHome_Home_IPC_History_SDCard)
                        // Set before the pop so the flag already reads SD when the pager is shown
                        // again.
                        isSdFrag = true
                        supportFragmentManager.popBackStack()
                    }
                }
            }
        })
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so neither branch below matches
            // unless the key was supplied.
            val fragmentId = bundle.getInt(Config.Frag.fragment)
            if (fragmentId == Config.Frag.ipcRecord) {
                (findViewById<View>(R.id.recordViewPager) as ViewPager2).setCurrentItem(1)
            } else if (fragmentId == Config.Frag.ipcNofication) {
                // Reads a cached value keyed by the device id plus "sd_s", and keeps it for the
                // back checks.
                haveSdFlags = ipcCtrl.mMemoryCache[deviceId + "sd_s"]
                // Without an SD card, open the cloud recordings directly
                if ("1" != haveSdFlags) {
                    // Marks the cloud view as showing so that menu and back handling start from
                    // the cloud state.
                    isSdFrag = false
                    (findViewById<View>(R.id.record_menu_ibt) as ImageButton).setImageResource(R.drawable.ipc_cloundtosd)
                    (findViewById<View>(R.id.recordTitleName_tv) as TextView).text =
                        resources.getString(R.string.SmartHome_Home_IPC_History_Cloud)
                    val cloudVideoFragment = CloudVideoFragment()
                    val bundle1 = Bundle()
                    bundle1.putString("deviceId", deviceId)
                    bundle1.putString("productId", productId)
                    bundle1.putString("alias", alias)
                    cloudVideoFragment.arguments = bundle1
                    FragmentTools.startFragment(this, cloudVideoFragment, R.id.record_frame)
                }
            }
        }
    }

    private fun initViewPager() {
        // Runs only when an adapter is already installed; a mediator is built on the same tab
        // layout and pager and detached before the new adapter replaces the old one.
        if ((findViewById<View>(R.id.recordViewPager) as ViewPager2).adapter != null) {
            TabLayoutMediator(
                findViewById(R.id.notifi_tabLayout),
                (findViewById<View>(R.id.recordViewPager) as ViewPager2)
            ) { tab, position -> }.detach()
        }
        (findViewById<View>(R.id.recordViewPager) as ViewPager2).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return mProjectTypeList.size
                }

                // Called by the adapter when it needs the page; chooseFragment also stores the
                // instance so tab selection can reach it later.
                override fun createFragment(position: Int): Fragment {
                    return chooseFragment(
                        position,
                        productId,
                        deviceId,
                        alias,
                        findViewById(R.id.notifi_tabLayout)
                    )
                }
            }
        // Binds each tab's label to the title at its position.
        TabLayoutMediator(
            findViewById(R.id.notifi_tabLayout),
            (findViewById<View>(R.id.recordViewPager) as ViewPager2)
        ) { tab, position -> tab.text = mProjectTypeList[position] }.attach()
        (findViewById<View>(R.id.notifi_tabLayout) as TabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The !! throws if the listener receives a null tab.
                val position = tab!!.position
                // Exactly one fragment is selected: position 0 selects motion and deselects
                // record, position 1 does the reverse, and fragments not yet created are skipped.
                if (position == 0) {
                    if (motionFrag != null) {
                        motionFrag!!.onSelected()
                    }
                    if (recordFrag != null) {
                        recordFrag!!.onUnSelected()
                    }
                } else if (position == 1) {
                    if (motionFrag != null) {
                        motionFrag!!.onUnSelected()
                    }
                    if (recordFrag != null) {
                        recordFrag!!.onSelected()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun chooseFragment(
        position: Int,
        productId: String?,
        deviceId: String?,
        alias: String?,
        tabLayout: TabLayout
    ): Fragment {
        // Position 0 yields a motion fragment and every other position yields a record fragment.
        // The motion fragment is selected immediately because tab 0 is showing first.
        return if (position == 0) {
            motionFrag = MotionVideoFragment.newInstance(position, productId, deviceId, alias)
            motionFrag?.onSelected()
            motionFrag as Fragment
        } else {
            recordFrag = RecordSdFragment.newInstance(position, productId, deviceId, alias)
            recordFrag as Fragment
        }
    }

    /**
     * Follows the same rules as the back row in initView, so both back paths behave identically.
     */
    override fun onBackPressed() {
        if (isSdFrag) {
            finish()
        } else {
            if (isOutMotion && (haveSdFlags != "1") || isSdFrag) {
                finish()
            } else {
                (findViewById<View>(R.id.record_menu_ibt) as ImageButton).setImageResource(R.drawable.ipc_sdtoclound)
                (findViewById<View>(R.id.recordTitleName_tv) as TextView).text =
                    resources.getString(R.string.SmartHome_Home_IPC_History_SDCard)
                isSdFrag = true
                supportFragmentManager.popBackStack()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isSdFrag", isSdFrag)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Falls back to the current value when the key is missing.
        isSdFrag = savedInstanceState.getBoolean("isSdFrag", isSdFrag)
        // After recreation the fragment manager restores the pager fragments itself, so the
        // adapter may not call createFragment again; the references are taken from the restored
        // list instead.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is MotionVideoFragment) motionFrag = fragment
            else if (fragment is RecordSdFragment) recordFrag = fragment
        }
    }

    /**
     * Both observers are held in fields so that onStop removes the exact instances that onResume
     * registered.
     */
    private val alarmEventObserver: Observer<AlarmBean> = object : Observer<AlarmBean> {
        override fun onChanged(alarmBean: AlarmBean) {
            ipcCtrl.onShowAlarmOv300SosDialog(
                this@RecordActivity,
                alarmBean,
                R.color.C8_color
            )
        }
    }
    private val uncloseEventObserver: Observer<UncloseDoorBean> =
        object : Observer<UncloseDoorBean> {
            override fun onChanged(uncloseDoorBean: UncloseDoorBean) {
                ipcCtrl.onShowOv300UncloseDoorDialog(
                    this@RecordActivity,
                    uncloseDoorBean
                )
            }
        }

    override fun onResume() {
        super.onResume()
        // observeForever is not tied to a lifecycle, so the observers are registered here and
        // removed in onStop, and the dialogs appear only between those calls.
        LiveEventBus.get<AlarmBean>("key_alarm_event", AlarmBean::class.java)
            .observeForever(alarmEventObserver)
        LiveEventBus.get<UncloseDoorBean?>(
            "key_UncloseDoor_event",
            UncloseDoorBean::class.java
        ).observeForever(uncloseEventObserver)
    }

    override fun onStop() {
        super.onStop()
        // Removes the same observer instance from the same key used in onResume.
        LiveEventBus.get<AlarmBean>("key_alarm_event", AlarmBean::class.java)
            .removeObserver(alarmEventObserver)
        LiveEventBus.get<UncloseDoorBean?>(
            "key_UncloseDoor_event",
            UncloseDoorBean::class.java
        ).removeObserver(uncloseEventObserver)
    }
}
