/*
 * Shows a notification screen with two swipeable pages, alarms and bulletins, backed by a
 * ViewPager2 whose tabs are labelled from a title list. initView fills that list before
 * initViewPager runs, because both the adapter's page count and the tab labels read from it. Pages
 * are created lazily by the adapter, which keeps the latest fragment for each position in a field.
 * Tab selections then call onSelected or onUnSelected on those fragments. Back presses go first to
 * an optional listener that a fragment can register.
 */
package com.main.my.notification

import android.os.Bundle
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.main.BaseActivity
import com.main.mainCtrl
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.main.R
import com.viewpager2.FragmentStateAdapter
import com.viewpager2.ViewPager2

class NotificationActivity:BaseActivity() {
    private val LOG = LogCtrl.getLog()
    private var alarmFrag:AlarmFragment?=null
    private var userFrag: NotifiFragment?=null
    /**
     * Holds the tab titles: its size is the adapter's page count, and index 0 labels alarms and
     * index 1 labels bulletins.
     */
    private val mProjectTypeList: MutableList<String> = ArrayList()
    /**
     * When set, this listener gets the first chance to consume a back press.
     */
    private var mOnFragmentBackListener: OnFragmentBackListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_notification
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this, R.color.C8_color)
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        // Clearing first keeps a repeated initView from appending duplicates, which would turn two
        // titles into four pages and four tabs.
        mProjectTypeList.clear()
        val forgetTip1 = resources.getString(R.string.SH_Me_Set_Message_Alarms)
        mProjectTypeList.add(forgetTip1)
        val forgetTip2 = resources.getString(R.string.SH_Me_Set_Message_Bulletins)
        mProjectTypeList.add(forgetTip2)
        findViewById<ImageButton>(R.id.notifBack_llt).setOnClickListener {
            finish()
        }
        initViewPager()
    }

    private fun initViewPager() {
        val notifiViewPager = findViewById<ViewPager2>(R.id.notifiViewPager)
        // When an adapter is already attached, a mediator with a no-op tab strategy is built over
        // the same views and detached before the new adapter replaces the old one.
        if (notifiViewPager.adapter != null) {
            TabLayoutMediator(
                findViewById<TabLayout>(R.id.notifi_tabLayout),
                findViewById<ViewPager2>(R.id.notifiViewPager),
                object : TabLayoutMediator.TabConfigurationStrategy {
                    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {}
                }
            ).detach()
        }
        findViewById<ViewPager2>(R.id.notifiViewPager).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return mProjectTypeList.size
                }

                // The adapter calls this on demand for each position, so the fragment fields stay
                // null until their page is first built.
                override fun createFragment(position: Int): Fragment {
                    return chooseFragment(
                        position,
                        findViewById<TabLayout>(R.id.notifi_tabLayout)
                    )
                }
            }

        TabLayoutMediator(
            findViewById<TabLayout>(R.id.notifi_tabLayout),
            findViewById<ViewPager2>(R.id.notifiViewPager),
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = mProjectTypeList[position]
                }
            }).attach()

        findViewById<TabLayout>(R.id.notifi_tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only positions 0 and 1 are handled, and each null check skips a page that has
                // not been created yet.
                if (tab.position == 0) {
                    if (alarmFrag!=null) {
                        alarmFrag?.onSelected()
                    }
                    if (userFrag!=null) {
                        userFrag?.onUnSelected()
                    }
                } else if (tab.position == 1) {
                    if (alarmFrag!=null) {
                        alarmFrag?.onUnSelected()
                    }
                    if (userFrag!=null) {
                        userFrag?.onSelected()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Position 0 builds an AlarmFragment with ConfigApk.CompanyCid and marks it selected at once,
     * since it is the initial page. Any other position builds a NotifiFragment for that position.
     * Each call overwrites the stored reference, so if the adapter rebuilds a page, the field
     * points to the newest instance.
     */
    private fun chooseFragment(position:Int, tabLayout: TabLayout):Fragment {
        if (position == 0) {
            alarmFrag= AlarmFragment.newInstance(ConfigApk.CompanyCid)
            alarmFrag?.onSelected()
            return alarmFrag as Fragment
        }else{
            userFrag = NotifiFragment.newInstance(position)
            return userFrag as Fragment
        }
    }
    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    override fun onBackPressed() {
        // A listener returning true consumes the back press. Otherwise, or when no listener is
        // set, the activity finishes.
        if (mOnFragmentBackListener != null && mOnFragmentBackListener!!.onBack()) {
            return
        }
        finish()
    }
}
