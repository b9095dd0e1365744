/*
 * Shows a device's history on two tabs, all records and alarms only, each backed by a
 * HistoryPageFragement in a ViewPager2. initView reads deviceId and productId from the intent
 * extras, fills the tab titles and builds the pager. The adapter creates each page's fragment and
 * keeps it in allFrag or alarmFrag, and a tab listener tells the matching fragment it is selected
 * and the other that it is not. The back button and a back press both finish the screen.
 */
package com.lorrodex.history

import android.os.Bundle
import android.widget.ImageButton
import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import com.base.LogCtrl
import com.lorrodex.BaseActivity
import com.lorrodex.HubCtrl
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.hub.R
import com.viewpager2.FragmentStateAdapter
import com.viewpager2.ViewPager2

class HistoryActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.activity_hub_history
    }

    override fun initView() {
        super.initView()
        HubCtrl.setBarColor(this@HistoryActivity, R.color.C8_color)
        val bundle: Bundle? = intent.extras
        if(bundle != null) {
            // Both stay null when the intent has no extras, and the fragments then receive null
            // ids.
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
        // List order fixes tab positions, with index 0 the all tab and index 1 the alarm tab, and
        // its size sets the page count.
        mProjectTypeList.clear()
        mProjectTypeList.add(resources.getString(R.string.SH_WiFiAlarm_History_All))
        mProjectTypeList.add(resources.getString(R.string.SH_WiFiAlarm_History_Alarm))

        findViewById<ImageButton>(R.id.historyBack_btn).setOnClickListener {
            finish()
        }
        initViewPager()
    }

    private var allFrag: HistoryPageFragement?=null
    private var alarmFrag: HistoryPageFragement?=null
    private var productId: String?=null
    private var deviceId: String?=null
    private fun initViewPager() {

        if(findViewById<ViewPager2>(R.id.history_ViewPager).adapter != null) {
            TabLayoutMediator(
                findViewById<TabLayout>(R.id.history_tabLayout),
                findViewById<ViewPager2>(R.id.history_ViewPager),
                TabLayoutMediator.TabConfigurationStrategy { _: TabLayout.Tab, _: Int -> }).detach()

        }
        // The adapter builds pages lazily, so allFrag and alarmFrag stay null until their page is
        // first created.
        findViewById<ViewPager2>(R.id.history_ViewPager).adapter =
            object : FragmentStateAdapter(this@HistoryActivity) {
                override fun getItemCount(): Int = mProjectTypeList.size
                override fun createFragment(position: Int): Fragment =
                    chooseFragment(position, findViewById<TabLayout>(R.id.history_tabLayout))
            }

        // Labels each tab by position from mProjectTypeList, e.g. position 1 gets the alarm title.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.history_tabLayout),
            findViewById<ViewPager2>(R.id.history_ViewPager),
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                tab.text = mProjectTypeList[position]
            }
        ).attach()

        findViewById<TabLayout>(R.id.history_tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The null checks cover a tab being chosen before its fragment has been created.
                if (tab!!.position ==0) {
                    if (alarmFrag != null) {
                        (alarmFrag as HistoryPageFragement).onUnSelected()
                    }
                    if (allFrag != null) {
                        (allFrag as HistoryPageFragement).onSelected()
                    }
                }
                else if(tab.position == 1){
                    if (alarmFrag != null) {
                        (alarmFrag as HistoryPageFragement).onSelected()
                    }
                    if (allFrag != null) {
                        (allFrag as HistoryPageFragement).onUnSelected()
                    }
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
    }



    @NonNull
    private fun chooseFragment(position: Int, @NonNull tabLayout: TabLayout): Fragment {
        // Only the all page is marked selected on creation, since position 0 is shown first; every
        // other position builds the alarm page.
        if(position ==0){
            allFrag = HistoryPageFragement.newInstance(position, productId, deviceId)
            allFrag?.onSelected()
            return allFrag as Fragment
        }else{
            alarmFrag = HistoryPageFragement.newInstance(position,productId, deviceId)
            return alarmFrag as Fragment
        }
    }

    private val mProjectTypeList: MutableList<String> = mutableListOf() //ViewPage2标题

    /**
     * Replaces the fragment-aware handling in BaseActivity, so back always closes this screen.
     */
    override fun onBackPressed() {
        finish()
    }
}
