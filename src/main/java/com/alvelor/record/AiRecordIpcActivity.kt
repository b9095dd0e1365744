/*
 * Screen that shows a device's SD card history on two tabbed pages: motion detection and 24-hour
 * recording. initView reads the device data from the intent extras, fills the tab title list and
 * calls initViewPager. initViewPager sets a fragment adapter and a tab mediator, and both take
 * their page count and titles from that list. Tab selection tells the two fragments which one is
 * active. The menu button opens AiCloudActivity with the same extras. Alarm and unclosed-door
 * events are observed from onResume to onStop and shown as dialogs.
 */
package com.alvelor.record

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.alvelor.cloud.AiCloudActivity
import com.alvelor.record.fragment.AiMainSdPlaybackFragment
import com.alvelor.record.fragment.AiMainSdVideoFragment
import com.base.LogCtrl
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.alvovia.LiveEventBus
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.ipc.R
import com.viewpager2.FragmentStateAdapter
import com.viewpager2.ViewPager2

import java.util.ArrayList

class AiRecordIpcActivity : BaseActivity() {

    private var deviceId: String? = null
    private var devIdInt = 0
    private var productId: String? = null
    private var alias: String? = ""
    private val LOG = LogCtrl.getLog()
    /**
     * Holds the fragment made by the latest chooseFragment call, so that tab changes and the menu
     * button can reach it. It stays null until the adapter creates that page.
     */
    private var motionFrag: AiMainSdVideoFragment? = null
    private var recordFrag: AiMainSdPlaybackFragment? = null
    private val mProjectTypeList: MutableList<String> = ArrayList()
    /**
     * Read from the memory cache in initView. Only the value "1" lets this screen open without
     * also starting the cloud screen.
     */
    private var haveSdFlags: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_record
    }

    override fun initView() {
        super.initView()
        ipcCtrl.setBarColor(this, R.color.C8_color)
        // Without extras, the ids stay at their defaults and the bundle-based branches below are
        // skipped.
        val bundle = intent.extras
        bundle?.also {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            devIdInt = it.getInt("devIdInt")
            alias = it.getString("alias")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        // Order matters: index 0 is motion detection and index 1 is 24-hour recording, matching
        // chooseFragment and the tab listener. The list must be filled before initViewPager,
        // because the adapter's count reads its size.
        mProjectTypeList.clear()
        var string = getResources()
            .getString(R.string.SmartHome_Home_IPC_History_SDCard_MotionDetection)
        mProjectTypeList.add(string)
        string = getResources()
            .getString(R.string.SmartHome_Home_IPC_History_SDCard_24HRecording)
        mProjectTypeList.add(string)
        initViewPager()

        findViewById<ImageButton>(R.id.record_menu_ibt).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Both pages are told they are unselected before the cloud screen is opened.
                motionFrag?.onUnSelected()
                recordFrag?.onUnSelected()
                val intent = Intent(this@AiRecordIpcActivity, AiCloudActivity::class.java)
                // The original extras bundle is changed in place with the alias and the source
                // flag. When there were no extras, the cloud screen gets none.
                bundle?.apply {
                    putString("alias", alias)
                    putInt(Config.Frag.fragment, Config.Frag.fromLiveFragment)
                    intent.putExtras(this)
                }
                startActivity(intent)
            }
        })

        findViewById<ImageButton>(R.id.record_back_llt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        if (bundle != null) {
            // When opened for the recording view, swiping is enabled and page 1, the 24-hour
            // recording page, is shown.
            if (bundle.getInt(Config.Frag.fragment) == Config.Frag.ipcRecord) {
                if (findViewById<ViewPager2>(R.id.recordViewPager) != null) {
                    findViewById<ViewPager2>(R.id.recordViewPager).setUserInputEnabled(true)
                }
                findViewById<ViewPager2>(R.id.recordViewPager).setCurrentItem(1)
            } else {
                val memoryCache = ipcCtrl.mMemoryCache
                // The key is the device id followed by "sd_s", so device "A1" reads "A1sd_s".
                haveSdFlags = memoryCache.get(deviceId + "" + "sd_s")
                // A missing entry is also not "1", so the cloud screen then opens on top of this
                // one.
                if (haveSdFlags != "1") {
                    val intent = Intent(this@AiRecordIpcActivity, AiCloudActivity::class.java)
                    bundle.putString("alias", alias)
                    bundle.putInt(Config.Frag.fragment, Config.Frag.fromLiveFragment)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
    }

    private fun initViewPager() {
        // This block runs only when the pager already has an adapter.
        if (findViewById<ViewPager2>(R.id.recordViewPager).adapter != null) {
            val tabLayoutMediator =
                TabLayoutMediator(
                    findViewById(R.id.notifi_tabLayout),
                    findViewById(R.id.recordViewPager),
                    AiRecordTabStrategy
                )
            tabLayoutMediator.detach()
        }


        findViewById<ViewPager2>(R.id.recordViewPager).apply {
            // The pager asks for fragments only through createFragment, which also stores them in
            // motionFrag or recordFrag.
            adapter = object : FragmentStateAdapter(this@AiRecordIpcActivity) {
                override fun getItemCount(): Int {
                    return mProjectTypeList.size
                }

                override fun createFragment(position: Int): Fragment {
                    return chooseFragment(
                        position,
                        productId,
                        deviceId,
                        alias,
                        this@AiRecordIpcActivity.findViewById(R.id.notifi_tabLayout)
                    )
                }
            }

            val tabLayoutMediator =
                TabLayoutMediator(
                    this@AiRecordIpcActivity.findViewById(R.id.notifi_tabLayout),
                    this@AiRecordIpcActivity.findViewById(R.id.recordViewPager),

                    object : TabLayoutMediator.TabConfigurationStrategy {
                        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                            // Tab titles come from the same list that sets the page count, so each
                            // tab matches a page.
                            tab.setText(mProjectTypeList.get(position))
                        }
                    })
            tabLayoutMediator.attach()
        }

        findViewById<TabLayout>(R.id.notifi_tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 activates the motion page and position 1 the playback page. Any other
                // position changes nothing.
                val pos = tab!!.position
                if (pos == 0) {
                    motionFrag?.onSelected()
                    recordFrag?.onUnSelected()
                } else if (pos == 1) {
                    motionFrag?.onUnSelected()
                    recordFrag?.onSelected()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun chooseFragment(
        position: Int,
        productId: String?,
        deviceId: String?,
        alias: String?,
        tabLayout: TabLayout
    ): Fragment {
        // Any position other than 0 builds the playback fragment. Each call replaces the stored
        // reference, and devIdInt goes only to the motion fragment.
        return if (position == 0) {
            motionFrag = AiMainSdVideoFragment.newInstance(
                position,
                productId,
                deviceId,
                devIdInt,
                alias
            )
            // The motion fragment is marked selected as soon as it is created, before any tab
            // event arrives.
            motionFrag?.onSelected()
            motionFrag!!
        } else {
            recordFrag =
                AiMainSdPlaybackFragment.newInstance(position, productId, deviceId, alias)
            recordFrag!!
        }
    }

    override fun onBackPressed() {
        // In landscape, back switches to portrait instead of closing the screen.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            finish()
        }
    }

    /**
     * Each alarm event is handed to ipcCtrl, which shows a dialog using the C8 color.
     */
    private val alarmEventObserver = Observer<AlarmBean> { message ->
        ipcCtrl.onShowAlarmOv300SosDialog(
            this@AiRecordIpcActivity,
            message,
            R.color.C8_color
        )
    }

    private val uncloseEventObserver = Observer<UncloseDoorBean> { message ->
        ipcCtrl.onShowOv300UncloseDoorDialog(
            this@AiRecordIpcActivity,
            message
        )
    }

    override fun onResume() {
        // observeForever ignores the lifecycle, so only the removal in onStop ends delivery. Each
        // resume adds the observers again, after the previous stop has removed them.
        super.onResume()
        // 通知报警接收
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java)
            .observeForever(alarmEventObserver);
        // 通知门未关接收
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java)
            .observeForever(uncloseEventObserver);
    }

    override fun onStop() {
        super.onStop()
        // 通知报警接收
        LiveEventBus.get("key_alarm_event", AlarmBean::class.java)
            .removeObserver(alarmEventObserver);
        // 通知门未关接收
        LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean::class.java)
            .removeObserver(uncloseEventObserver);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every callback held by the shared native callback singleton when this screen is
        // destroyed.
        val instance: NativeCallBackMsg = NativeCallBackMsg.getInstance()
        instance.clearCallBackList()

    }
}
