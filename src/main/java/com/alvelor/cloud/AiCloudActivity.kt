/*
 * Shows one device's cloud recordings: a video player, a four-tab pager of event fragments, and a
 * panel that replaces both when the device has no cloud plan. Intent extras supply the device id,
 * product id, alias and the screen the user came from, and that source decides which header
 * controls stay visible. Each onResume calls sendGetCloudBuy, and the observer on
 * onCloudBuyLiveData switches between the recording views (cloudBuy) and the no-purchase panel
 * (cloudNoBuy). The pager's fragments are collected in fragmentList, so tab changes and item
 * callbacks from any fragment can be forwarded to every fragment.
 */
package com.alvelor.cloud

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ZViewCtrl
import com.alvelor.viewmodel.CloudVideoViewModel
import com.base.LogCtrl
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.pellanor.JCCloudRecordBean
import com.pellanor.JCVideoPlayerStandard
import com.material.MyViewPager2
import com.material.TabLayout
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

/**
 * Implements the fragments' onCallBackBean callback: chooseFragment passes this activity to each
 * fragment, and their item callbacks arrive in onCallBackItem.
 */
public class AiCloudActivity : BaseActivity(), AiEventCloudPagerFragment.onCallBackBean {

    private val LOG = LogCtrl.getLog()

    /**
     * Stays 0 when the intent has no extras or no "devIdInt" key, because Bundle.getInt returns 0
     * for a missing key.
     */
    private var devIdInt = 0
    /**
     * Holds every fragment chooseFragment has created, in creation order; it is null until the
     * first one is created, and the tab listeners index it by tab position only after a size
     * check.
     */
    private var fragmentList: ArrayList<AiEventCloudPagerFragment>? = null
    /**
     * Replaced by the intent's Config.Frag.fragment value; it only decides which header controls
     * initView hides.
     */
    private var fromFragment = Config.Frag.fromLiveFragment
    /**
     * Holds the last no-purchase code passed to cloudNoBuy; the purchase button reads it to decide
     * whether the trial icon flag is sent.
     */
    private var isCloudBuy = 0
    private var alias: String? = ""
    private var productId: String? = ""
    private lateinit var viewModel: CloudVideoViewModel
    override fun getLayoutId(): Int {
        return R.layout.activity_ai_cloud
    }

    override fun initView() {
        super.initView()
        ipcCtrl.setBarColor(this, R.color.C8_color)
        //返回
        findViewById<ImageButton>(R.id.record_back_llt).setOnClickListener { finish() }
        //菜单
        findViewById<ImageButton>(R.id.record_menu_ibt).setOnClickListener { finish() }
        // With no extras, all fields keep their defaults, so the rest of initView still runs with
        // device id 0.
        intent.extras?.let {
            devIdInt = it.getInt("devIdInt")
            productId = it.getString("productId")
            alias = it.getString("alias")
            LOG.d("deviceId: " + devIdInt + " productId:" + productId)
            fromFragment = it.getInt(Config.Frag.fragment)
        }
        ipcCtrl.setBarColor(this, R.color.C8_color)
        initViewPager()
        findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).setVideoUiType(ZViewCtrl.cloudPlayView_AlveLor_FromSever)
        // From the notification screen, the menu controls are hidden and the title becomes the
        // alerts title; from the live activity, only the menu controls are hidden.
        if (fromFragment == Config.Frag.fromNoficationFragment) {
            findViewById<ImageButton>(R.id.record_menu_ibt).visibility = View.GONE
            findViewById<TextView>(R.id.record_menu_ibt_word).visibility = View.GONE
            findViewById<TextView>(R.id.recordTitleName_tv).setText(R.string.SmartHome_Me_MessageCenter_Alerts_Title)
        } else if (fromFragment == Config.Frag.fromIpcLiveActivity) {
            findViewById<ImageButton>(R.id.record_menu_ibt).visibility = View.GONE
            findViewById<TextView>(R.id.record_menu_ibt_word).visibility = View.GONE
        }
        // Opens main/PayActivity with a fixed isbuy of 1 and planid of 1. For example, after state
        // -1, tryIcon is 1; after -2 or -3 it is 0.
        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).setOnClickListener {
            val isTryIcon = isCloudBuy == -1
            val bundle = Bundle()
            bundle.putInt("deviceId", devIdInt)
            bundle.putString("deviceAlias", alias)
            bundle.putInt("isbuy", 1)
            bundle.putInt("tryIcon", if (isTryIcon) 1 else 0)
            bundle.putInt("planid", 1)
            StartModuleActivity.turn2Acitivity(this, "main/PayActivity", bundle)
        }


    }

    private fun tryBuilder() {
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Cloud_FreeTrial_ActivateTips_1))
            .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
            .setPositiveBtnTextColor(R.color.C9_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel) { di, _ ->
                di?.dismiss()
            }
            .setNegativeButton(R.string.SH_Global_OK) { di, _ ->
                di?.dismiss()
                viewModel.sendPayOrder(getString(R.string.SH_Cloud_FreeTrial), devIdInt, alias, 0, 0, 0)
            }
            .setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
            .setNegativeBtnTextColor(R.color.C3_color)
            .create().show()
    }

    /**
     * Shows the player, history row and pager and hides the no-purchase panel; it is called for
     * state 1 and for a plan result of 200.
     */
    private fun cloudBuy() {
        findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ai_history_lt).visibility = View.VISIBLE
        findViewById<com.material.MyViewPager2>(R.id.ai_history_Pager).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.cloud_no_buy_rlt).visibility = View.GONE
    }

    // Cloud storage states reported by the view model
    private val BUY_ILLEGAL_CODE = -1
    private val BUY_NO_CODE = -2
    private val BUY_TRY_CODE = -3

    /**
     * Handles only -1, -2 and -3; any other value changes nothing. The first two show the panel
     * with a free-trial (-1) or purchase (-2) button label, and -3 shows the no-device text with
     * the button hidden.
     */
    private fun cloudNoBuy(isBuy: Int) {
        when (isBuy) {
            BUY_ILLEGAL_CODE, BUY_NO_CODE -> {
                findViewById<RelativeLayout>(R.id.cloud_no_buy_rlt).visibility = View.VISIBLE
                findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ai_history_lt).visibility = View.INVISIBLE
                findViewById<MyViewPager2>(R.id.ai_history_Pager).visibility = View.INVISIBLE
                if (isBuy == BUY_ILLEGAL_CODE) {
                    findViewById<TextView>(R.id.cloud_no_buy_btn_tv).setText(R.string.SH_Cloud_FreeTrial)
                    isCloudBuy = BUY_ILLEGAL_CODE
                    val deviceBeanFromHome = ipcCtrl.getAccountMger().getDeviceBeanFromHome(devIdInt)
                    // A user who is not the owner gets ActivateTip1 in place of the activation
                    // tip, and the purchase button ends up hidden.
                    if (!CGI.isAuthOwner(deviceBeanFromHome)) {
                        findViewById<TextView>(R.id.cloud_no_buy_tv).setText(R.string.SH_Cloud_ActivateTip1)
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).setBackgroundResource(R.drawable.bg_circle_gray_c1)
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).isClickable = false
                        // This final INVISIBLE overrides the VISIBLE set three lines above; the
                        // gray background and disabled click state remain on the hidden view.
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).visibility = View.INVISIBLE
                    } else {
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.cloud_no_buy_tv).setText(R.string.SH_Cloud_ActivateTip)
                    }
                } else {
                    findViewById<TextView>(R.id.cloud_no_buy_btn_tv).setText(R.string.SH_Cloud_CloudPurchaseButton_1)
                    isCloudBuy = BUY_NO_CODE
                    val deviceBeanFromHome = ipcCtrl.getAccountMger().getDeviceBeanFromHome(devIdInt)
                    if (!CGI.isAuthOwner(deviceBeanFromHome)) {
                        findViewById<TextView>(R.id.cloud_no_buy_tv).setText(R.string.SH_Cloud_ActivateTip1)
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).setBackgroundResource(R.drawable.bg_circle_gray_c1)
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).isClickable = false
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).visibility = View.INVISIBLE
                    } else {
                        findViewById<TextView>(R.id.cloud_no_buy_btn_tv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.cloud_no_buy_tv).setText(R.string.SH_Cloud_ActivateTip)
                    }
                }

            }
            // No button is shown in this state, so the click handler cannot run while isCloudBuy
            // is -3 unless another state shows the button again.
            BUY_TRY_CODE -> {
                findViewById<RelativeLayout>(R.id.cloud_no_buy_rlt).visibility = View.VISIBLE
                findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ai_history_lt).visibility = View.INVISIBLE
                findViewById<MyViewPager2>(R.id.ai_history_Pager).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.cloud_no_buy_btn_tv).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.cloud_no_buy_tv).setText(R.string.SH_General_NoDevice)
                findViewById<TextView>(R.id.cloud_no_buy_btn_tv).visibility = View.INVISIBLE
                isCloudBuy = BUY_TRY_CODE
            }
            else -> {}

        }
    }

    /**
     * The purchase state is fetched again on every resume, so returning from PayActivity re-runs
     * the view switch through the onCloudBuyLiveData observer.
     */
    override fun onResume() {
        super.onResume()
        viewModel.sendGetCloudBuy(devIdInt.toString())
        findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).onResume()
    }

    /**
     * In landscape, back only turns the screen to portrait; a second back then finishes the
     * activity.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else
            finish()

    }

    /**
     * Builds four tabs: tab 0 has a text title, and tabs 1 to 3 have empty titles and use icons.
     * The icon lists hold three entries each and are indexed by position minus one.
     */
    private fun initViewPager() {
        val fragList = ArrayList<String>()
        fragList.add(getString(R.string.SH_IPC_Home_History_RecentActivity_All))
        fragList.add("")
        fragList.add("")
        fragList.add("")

        val fragListIcon = ArrayList<Int>()
        fragListIcon.add(R.drawable.event_grey_move)
        fragListIcon.add(R.drawable.record_unchecked)
        fragListIcon.add(R.drawable.collection_unchecked_icon)
        //选中
        val fragListIcon2 = ArrayList<Int>()
        fragListIcon2.add(R.drawable.even_blue_move_select)
        fragListIcon2.add(R.drawable.record_select)
        fragListIcon2.add(R.drawable.collection_select_icon)


        // The page count comes from fragList, so adding or removing a title changes the number of
        // pages; each page is built by chooseFragment.
        findViewById<com.material.MyViewPager2>(R.id.ai_history_Pager).adapter = object : com.viewpager2.FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragList.size
            }

            override fun createFragment(position: Int): Fragment {


                return chooseFragment(position)
            }

        }

        com.material.TabLayoutMediator(findViewById<com.material.TabLayout>(R.id.ai_tabLayout),
            findViewById<com.material.MyViewPager2>(R.id.ai_history_Pager),
            object : com.material.TabLayoutMediator.TabConfigurationStrategy {
                // Maps each position to its tab content, for example position 2 gets
                // fragListIcon[1] (record_unchecked); position 0 gets the "All" text.
                override fun onConfigureTab(tab: com.material.TabLayout.Tab, position: Int) {
                    when (position) {
                        0 -> {
                            tab.text = fragList[position]
                        }

                        1 -> {
                            tab.icon = getDrawable(fragListIcon[0])
                        }
                        2 -> {
                            tab.icon = getDrawable(fragListIcon[1])
                        }
                        3 -> {
                            tab.icon = getDrawable(fragListIcon[2])
                        }
                    }
                }
            }).attach()

        findViewById<com.material.TabLayout>(R.id.ai_tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Swaps in the selected icon for tabs 1 to 3, then tells the fragment at the same
                // index in fragmentList that it was selected.
                override fun onTabSelected(tab: com.material.TabLayout.Tab?) {
                    when (tab?.position) {
                        1 -> {
                            tab?.setIcon(getDrawable(fragListIcon2[0]))
                        }
                        2 -> {
                            tab?.setIcon(getDrawable(fragListIcon2[1]))
                        }
                        3 -> {
                            tab?.setIcon(getDrawable(fragListIcon2[2]))
                        }
                    }
                    if (fragmentList != null) {
                        // The size check skips tabs whose fragment has not been created yet, since
                        // the adapter creates pages only when needed.
                        if (fragmentList!!.size > tab!!.position) {
                            fragmentList!![tab.position].onSelected()
                        }
                    }
                }

                // Restores the unselected icon and tells the fragment at the same index that it
                // lost selection, using the same size check as onTabSelected.
                override fun onTabUnselected(tab: com.material.TabLayout.Tab?) {
                    when (tab?.position) {
                        1 -> {
                            tab?.setIcon(getDrawable(fragListIcon[0]))
                        }
                        2 -> {
                            tab?.setIcon(getDrawable(fragListIcon[1]))
                        }
                        3 -> {
                            tab?.setIcon(getDrawable(fragListIcon[2]))
                        }
                    }
                    if (fragmentList != null) {
                        if (fragmentList!!.size > tab!!.position) {
                            fragmentList!![tab.position].onUnSelected()
                        }
                    }

                }

                override fun onTabReselected(tab: com.material.TabLayout.Tab?) {
                }

            })
    }

    /**
     * Sends the chosen record's cid and time to every fragment in the list, not just the one that
     * reported it; nothing happens while the list is null.
     */
    private fun updataSelect(cid: Int?, timePts: Int) {
        if (fragmentList != null) {
            for (lastPosition in 0 until fragmentList?.size!!) {
                fragmentList?.get(lastPosition)?.updataSelect(cid, timePts)
            }

        }


    }


    /**
     * Only cid and timePts are forwarded; the record bean, isPlay and isUser arguments are not
     * used here.
     */
    override fun onCallBackItem(recordBeanJC: JCCloudRecordBean.ItemsBean?, isPlay: Boolean, isUser: Boolean, cid: Int?, timePts: Int) {
        updataSelect(cid, timePts)
    }

    /**
     * Playback stops whenever the activity is no longer visible, and onResume calls the player's
     * onResume when it returns.
     */
    override fun onStop() {
        super.onStop()
        findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo).stopPlayer()//停止观看
    }

    /**
     * Clears and drops the fragment references so the tab listeners and updataSelect find no
     * fragments after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (fragmentList != null) {
            fragmentList?.clear()
        }
        fragmentList = null
    }

    /**
     * Creates a new fragment for the page with the current extras and this activity as its
     * callback, and appends it to fragmentList, creating the list on first use.
     */
    fun chooseFragment(position: Int): Fragment {
        val newInstance: (AiEventCloudPagerFragment) = AiEventCloudPagerFragment.newInstance(position,
            fromFragment, productId, devIdInt, alias, this)
        if (fragmentList == null) {
            fragmentList = ArrayList<AiEventCloudPagerFragment>()
        }
        fragmentList?.add(newInstance)
        return newInstance
    }

    /**
     * Creates the view model and binds its two observers; the lateinit viewModel must be set here
     * before onResume calls sendGetCloudBuy.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(CloudVideoViewModel::class.java)

        // These observers are bound to this activity's lifecycle, so they are removed when it is
        // destroyed. A value of 1 means cloud storage is active. Negative values are the
        // no-purchase states above.
        viewModel.onCloudBuyLiveData.observe(this) {
            when (it) {
                BUY_ILLEGAL_CODE -> cloudNoBuy(it)
                BUY_NO_CODE -> {
                    cloudNoBuy(it)
                }
                BUY_TRY_CODE -> {
                    cloudNoBuy(it)
                }
                // Value 1 shows the recording views; any value not listed in this when is ignored.
                1 -> {
                    cloudBuy()
                }
            }
        }

        // A plan result of 200 shows the recording views directly; any other code shows a network
        // error toast and leaves the current view as it is.
        viewModel.planReturnLiveData.observe(this) {
            if (it == 200) {
                cloudBuy()
            } else {
                ToastUtil.showToast(this, getString(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError))
            }
        }

        return viewModel
    }
}
