/*
 * Drives the home tab of the main screen: it shows the current home's name and address, or the
 * account's alias and username when there is no home, above a refreshable pager of device and room
 * pages, plus owner-only controls such as the add-device buttons and the main control radio
 * button. Lifecycle hooks, the pull-to-refresh listener and the home picker dialog ask
 * HomeViewModel for data, and the observers registered in initViewModel write the results into the
 * views and into mainCtrl.mCache. The fields homeID, homeDB and userName are shared state: several
 * paths write them and every later request reads them. viewModel is lateinit and is set only in
 * initViewModel, so that must run before onResume or any listener touches it. BaseCtrl's update-UI
 * flag decides whether onResume reloads everything or only asks the existing child pages to
 * redraw.
 */
package com.main.home

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrera.AddDeviceActivity
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.jninative.NativeAgent
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.base.utils.ToastUtil
import com.login.activity.CreateActivity
import com.main.home.adapter.HomesAdapter
import com.main.home.devices.AllDevicesFragment
import com.main.home.devices.RoomFragment
import com.main.home.mode.HomeBean
import com.main.home.viewModel.HomeViewModel
import com.main.mainCtrl
import com.main.my.account.AccountActivity
import com.main.view.RefreshHeaderFooter
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener
import com.rounded.RoundedImageView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.viewpager2.FragmentStateAdapter
import com.viewpager2.ViewPager2
import com.alralix.DialogBuilder

class HomeFragment : MainBaseFragment() {
    /**
     * Lets onTokenInvalidBuilder show only one expired-login dialog at a time; it is set when the
     * dialog opens and cleared by its OK button.
     */
    private var isDialog = false
    /**
     * Id of the home being shown; 0 means no home is selected, and both ownership checks then
     * leave the add buttons visible.
     */
    private var homeID = 0
    private  var userName=""
    /**
     * Written only by getHomeAuthViewAdd from the memory cache; onResume reads the auth into a
     * local of the same name instead.
     */
    private var homeAuth: String? = null
    /**
     * Passed with homeID in every room and device request, and cached under homeID.
     */
    private var homeDB: String? = null

    /**
     * Pager pages, assigned when the adapter creates them in chooseFragment; they are null before
     * that and after onHomeData clears them, so every use is null-safe.
     */
    private var deviceFrag: AllDevicesFragment? = null
    private var roomFrag: RoomFragment? = null
    /**
     * Becomes true once the current-home observer gets a real home and false when it gets -100;
     * onResume uses it to decide whether owners see the main control button.
     */
    private var isHaveHomeFlag = false

    /**
     * Taken from RefreshHeaderFooter in initView; each observer that ends a refresh enables them
     * again.
     */
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    /**
     * The account's homes as last delivered to onHomeData. A size above 1 lets the home picker
     * open, and a size of 0 lets an empty device list bring up the add-device panel.
     */
    private var homeBeanList: ArrayList<HomeBean> = ArrayList()
    private val LOG: LogCtrl = LogCtrl.getLog()
    private lateinit var viewModel: HomeViewModel
    override fun getLayoutId(): Int {
        return R.layout.frag_home
    }

    /**
     * Fills the header from the cache: the username, or a placeholder string when it is empty,
     * plus the alias when one is stored. BaseCtrl.setUpdateUi is called here and in onDestroy, and
     * setUpdateUiFinsh after each device list; onResume checks isUpdateUi to choose between a full
     * reload and a light one.
     */
    override fun initData() {
        super.initData()
        userName = mainCtrl.mCache.getUsername()
        BaseCtrl.setUpdateUi()
        if(userName.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.home_accout_tv).setText(R.string.SmartHome_Me_Account_EditNickname)
        }else{
            requireView().findViewById<TextView>(R.id.home_accout_tv).text =userName
        }
        // The alias goes into the home-name field; the current-home observer later replaces it
        // with the home name when a home exists.
        val nickName = mainCtrl.mCache.getAlias(userName)
        if(!nickName.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.devicesName_tv).text =nickName
        }
    }

    override fun onResume() {
        super.onResume()
        // The user, home id, database and auth are read from the cache on every resume, because
        // the picker, a refresh or other screens may have changed them.
        userName = mainCtrl.mCache.getUsername()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        homeID = mainCtrl.mCache.getHomeID(userName)
        homeDB = mainCtrl.mCache.getHomeDB(homeID)
        val homeAuth = mainCtrl.mCache.getHomeAuth(homeID)
        // A non-owner of a real home loses the control button and both add views. Otherwise the
        // add views show and the control button follows isHaveHomeFlag. Example: homeID 12 with a
        // non-owner auth hides all three; homeID 0 shows the add views and shows the control
        // button only if isHaveHomeFlag is true.
        if (homeID != 0 && !CGI.isAuthOwner(homeAuth)) {
            activity?.findViewById<RadioButton>(R.id.main_ctrl_radio)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.home_add_iv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.home_add_tv).visibility = View.GONE
        } else {

            if(isHaveHomeFlag){
                activity?.findViewById<RadioButton>(R.id.main_ctrl_radio)?.visibility = View.VISIBLE
            }else{
                activity?.findViewById<RadioButton>(R.id.main_ctrl_radio)?.visibility = View.GONE
            }
            requireView().findViewById<ImageView>(R.id.home_add_iv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.home_add_tv).visibility = View.VISIBLE
        }

        val tmpLang = mainCtrl.mCache.phoneLang
        // Product events and config are fetched again only when the cached phone language differs
        // from FCI.getLanguage(); initViewModel already fetched them once.
        if (tmpLang != FCI.getLanguage()) {
            viewModel.getAllProductEventAndConfig()
        }
        viewModel.getUserInfo()
        // Full path: the home list, whose observer leads on to the current home and then the
        // device list, plus shared devices and notifications. Light path: the device page redraws,
        // and the room page does too, but only when a device page exists.
        if (BaseCtrl.isUpdateUi()) {
            viewModel.getHomeDataList(homeID)
            viewModel.sendGetShareDevices()
            viewModel.getAppNotification()
        } else {
            deviceFrag?.let {
                it.upDateDevicesData()
                roomFrag?.let { roomFrag ->
                    roomFrag.updateRoomDevices()
                }
            }
        }
        if (ConfigApk.APP_3C_OV300) {
            viewModel.send3cgGetAuth()
            viewModel.sendGetDevice_3c(mainCtrl.mCache.username)
        }

    }

    private var titleList: ArrayList<String> = ArrayList()
    /**
     * Builds the two tab titles, wires the header, refresh layout and buttons, and finally creates
     * the pager from those titles.
     */
    override fun initView() {
        super.initView()
        titleList.clear()
        titleList.add(resources.getString(R.string.SmartHome_Home_Devices))
        titleList.add(resources.getString(R.string.SmartHome_Home_Rooms))
        requireView().findViewById<RoundedImageView>(R.id.home_head_iv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val account = Intent(activity, AccountActivity::class.java)
                startActivity(account)
            }
        })

        // The home name and the arrow both open the picker with the current fields;
        // showBottomDialog returns without showing anything when there is at most one home.
        requireView().findViewById<TextView>(R.id.devicesName_tv).setOnClickListener {
            showBottomDialog(requireActivity(), homeID, homeBeanList)
        }
        requireView().findViewById<ImageView>(R.id.homeDown_iv).setOnClickListener {
            showBottomDialog(requireActivity(), homeID, homeBeanList)
        }

        header = RefreshHeaderFooter.getHeader(requireActivity(), requireView().findViewById(R.id.refreshLayout))
        footer = RefreshHeaderFooter.getFooter(requireActivity(), requireView().findViewById(R.id.refreshLayout))
        RefreshHeaderFooter.initRefresh(requireView().findViewById(R.id.refreshLayout))
        // Load-more is turned off, so the load-more listener below only runs if something turns it
        // back on.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                // Re-reads homeID from the cache and repeats the full reload. The refresh
                // animation ends in the pullRefreshingLiveData observer or the device list
                // observer, both of which call finishRefresh.
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    homeID = mainCtrl.mCache.getHomeID(userName)
                    viewModel.getHomeDataList(homeID)
                    viewModel.sendGetShareDevices()
                    mainCtrl.onCheckServerZone()
                    viewModel.updatePullRefreshing(1000)
                    viewModel.getUserInfo()
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    viewModel.updatePullLoading(1000)
                }
            })

        requireView().findViewById<ImageView>(R.id.home_add_iv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // In APP_3C_OV300 builds, a user whose auth (read from mMemoryCache under the user
                // id followed by "Auth") fails BaseCtrl.isOwner_3C gets a toast and does not reach
                // the add-device screen.
                if (ConfigApk.APP_3C_OV300) {
                    val authStr = mainCtrl.mMemoryCache.get(
                        mainCtrl.mCache.userId.toString() + "Auth")
                    if (!BaseCtrl.isOwner_3C(authStr)) {
                        ToastUtil.showToast(activity,
                            "分享用户不支持添加设备功能！")
                        return
                    }
                }
                val addDeviceAct = Intent(activity, AddDeviceActivity::class.java)
                startActivity(addDeviceAct)
            }
        })

        requireView().findViewById<ImageView>(R.id.all_room_add_iv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Same ownership check as the header add button, here for the add button on the
                // room side.
                if (ConfigApk.APP_3C_OV300) {
                    val authStr = mainCtrl.mMemoryCache.get(mainCtrl.mCache.userId.toString() + "Auth")
                    if (!BaseCtrl.isOwner_3C(authStr)) {
                        ToastUtil.showToast(activity, "分享用户不支持添加设备功能！")
                        return
                    }
                }
                val addDeviceAct = Intent(activity, AddDeviceActivity::class.java)
                startActivity(addDeviceAct)
            }
        })
        // This button is visible only while the view model's ipcCountData is above 1, as set in
        // the device list observer.
        requireView().findViewById<ImageView>(R.id.home_multichannel_iv).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                StartModuleActivity.turn2Acitivity(activity, "ipc/MultichannelLiveActivity", "")
            }
        })


        initViewPager()
    }

    /**
     * Rebuilds the pager from titleList. It runs from initView, whenever onHomeData changes the
     * number of tabs, and when the device page cannot take a new device list.
     */
    private fun initViewPager() {

        if ( requireView().findViewById<ViewPager2>(R.id.home_Pager).adapter != null) {
            TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.home_tabLayout),
                requireView().findViewById<ViewPager2>(R.id.home_Pager)) { _, _ -> }.detach()
        }
        // Each call installs a new adapter, so pages are created again through chooseFragment. The
        // page count is titleList.size at the time the adapter asks for it.
        requireView().findViewById<ViewPager2>(R.id.home_Pager).adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return chooseFragment(position)
            }
            override fun getItemCount(): Int {
                return titleList.size
            }
        }

        // Tab labels are looked up by position in titleList, so titleList must hold one entry per
        // page.
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.home_tabLayout),
            requireView().findViewById<ViewPager2>(R.id.home_Pager),
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = titleList[position]
                }
            }).attach()

        // Passes tab switches on to the child pages; positions other than 0 and 1 are ignored.
        requireView().findViewById<TabLayout>(R.id.home_tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The listener assumes a non-null tab.
                val position = tab!!.position
                when (position) {
                    0 -> {
                        deviceFrag?.onSelected()
                        roomFrag?.onUnSelected()
                    }
                    1 -> {
                        roomFrag?.onUnSelected()
                        roomFrag?.onSelected()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Position 0 yields a new AllDevicesFragment and any other position a new RoomFragment. Each
     * call replaces the stored reference, so the fields always point at the most recently created
     * pages.
     */
    private fun chooseFragment(position: Int): Fragment {

            if (position == 0) {
                deviceFrag = AllDevicesFragment()
                return deviceFrag as AllDevicesFragment
            } else {
                roomFrag = RoomFragment()
                return roomFrag as RoomFragment
            }

    }

    /**
     * Gets the view model and starts the first requests: product config, the push token built from
     * GetUUID, and scene config. It then registers every observer with this fragment as lifecycle
     * owner. The observers call requireView, so deliveries must arrive while the fragment has a
     * view.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(
            HomeViewModel::class.java
        )
        mainCtrl.mCache.userId
        viewModel.getAllProductEventAndConfig()
        var UUID = GetUUID.id(activity)
        viewModel.setAppPushToken(UUID)
        viewModel.sendGetSceneConfig(requireActivity())

        viewModel.userInfoData.observe(this, Observer<AmMsgRespBean?> {
            this.onUserInfo(it)
        })
        // Ends a pull-to-refresh: the header and footer are enabled again, the room page (if any)
        // reloads rooms for the current home and database, and the refresh animation stops.
        viewModel.pullRefreshingLiveData.observe(this, Observer<Boolean?> { aBoolean ->
            footer?.isEnabled = true
            header?.isEnabled = true
            roomFrag?.let{ roomFrag ->
                roomFrag.sendGetGroupHomeRooms(homeID, homeDB)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        })
        // Ends a load-more in the same way, without reloading anything.
        viewModel.pullLoadingLiveData.observe(this, Observer<Boolean?> { aBoolean ->
            footer?.isEnabled = true
            header?.isEnabled = true
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        })
        // A device list has arrived for the current home; it sets the multichannel button, feeds
        // the device page and chooses between the pager and the add-device panel.
        viewModel.devicesLiveData.observe(this, Observer<ArrayList<DevicesBean.ListBean>> {
            if (viewModel.ipcCountData > 1) {
                requireView().findViewById<ImageView>(R.id.home_multichannel_iv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.home_multichannel_tv).visibility = View.VISIBLE

            } else {
                requireView().findViewById<ImageView>(R.id.home_multichannel_iv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.home_multichannel_tv).visibility = View.GONE

            }

            // The "?: false" makes a missing device page count as not updated. In either failure
            // case the pager is rebuilt so that a fresh device page exists.
            val devicesSet = deviceFrag?.setDevicesData(it) ?: false
            if (deviceFrag == null || !devicesSet) {
                initViewPager()
            }
            // With devices, the pager shows. With none, the add-device panel replaces the pager
            // only when there are no homes either. Example: 0 devices and 2 homes leave both views
            // as they were.
            if (it.size > 0) {
                requireView().findViewById<ViewPager2>(R.id.home_Pager).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.homeAddDevice_llt).visibility =
                    View.GONE
            } else {
                if (homeBeanList.size == 0) {
                    requireView().findViewById<ViewPager2>(R.id.home_Pager).visibility =
                        View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.homeAddDevice_llt).visibility =
                        View.VISIBLE
                }
            }
            footer?.isEnabled = true
            header?.isEnabled = true
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // After this, onResume takes the light path until setUpdateUi is called again.
            BaseCtrl.setUpdateUiFinsh()
        })
        // An invalid token opens the expired-login dialog. Any other code is mapped by
        // mainCtrl.isCheckErrorCode, and the resulting text is toasted only when it is not empty.
        viewModel.getHomeDataLiveDataFail.observe(this, Observer<Int> { mErrorCode ->
            when (mErrorCode) {
                AmApiUrlReq.ERROR_TOKEN_INVALID -> {
                    onTokenInvalidBuilder()
                }
                else -> {
                    val mResult: String = mainCtrl.isCheckErrorCode(requireActivity(), mErrorCode)
                    if (mResult.isNotEmpty()) {
                        ToastUtil.showToast(requireActivity(), mResult)
                    }
                }
            }
        })
        viewModel.homeDataLiveData.observe(this, Observer<ArrayList<HomeBean>> { it ->
            this.onHomeData(it)
        })
        viewModel.currentHomeIdLiveData.observe(this, Observer<HomeBean> { mCurrentHomeBean ->
            val mCurrentHomeID: Int = mCurrentHomeBean.homeID
            // -100 means the account has no home
            if (-100 == mCurrentHomeID) {
                // The room page drops its rooms. The add-device panel replaces the pager only when
                // accountMger.deviceShareList is also empty. The cached home id goes back to 0 and
                // the control button hides.
                roomFrag?.let {
                    it.clearGroupHomeRooms()
                }
                if (mainCtrl.accountMger.deviceShareList.size == 0) {
                    requireView().findViewById<ViewPager2>(R.id.home_Pager).visibility =View.GONE
                    requireView().findViewById<LinearLayout>(R.id.homeAddDevice_llt).visibility =View.VISIBLE
                }
                footer?.isEnabled = true
                header?.isEnabled = true
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                mainCtrl.mCache.setHomeID(userName, 0)
                activity?.findViewById<RadioButton>(R.id.main_ctrl_radio)?.visibility =  View.GONE
                isHaveHomeFlag = false
            } else {
                // Id, database and auth go into the fields and the cache before getHomeAuthViewAdd
                // and the requests below read them.
                isHaveHomeFlag = true
                homeID = mCurrentHomeBean.homeID
                homeDB = mCurrentHomeBean.homeDB
                mainCtrl.mCache.setHomeID(userName, homeID)
                mainCtrl.mCache.setHomeDB(homeID, homeDB)
                mainCtrl.mCache.setHomeAuth(homeID, mCurrentHomeBean.auth)
                getHomeAuthViewAdd()
                if (mCurrentHomeBean.homeName.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.devicesName_tv).text=getString(R.string.SH_Me_HomeManagement_HomeNameDefault)
                } else {
                    requireView().findViewById<TextView>(R.id.devicesName_tv).text=mCurrentHomeBean.homeName
                }
                if (mCurrentHomeBean.homeAddress.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.home_accout_tv).text=getString(R.string.SmartHome_Me_HomeManagement_Add_Location)
                } else {
                    requireView().findViewById<TextView>(R.id.home_accout_tv).text=mCurrentHomeBean.homeAddress
                }
                // An existing room page loads its rooms itself; otherwise the view model fetches
                // only the room names. The device list request that follows feeds devicesLiveData.
                roomFrag?.let{
                    it.sendGetGroupHomeRooms(homeID, homeDB)
                } ?: run{
                    viewModel.sendGetGroupHomeRoomsName(homeID, homeDB)
                }
                viewModel.sendGetDeviceList(homeID, homeDB)
                if (CGI.isAuthOwner(mCurrentHomeBean.auth)) {
                    activity?.findViewById<RadioButton>(R.id.main_ctrl_radio)?.visibility =  View.VISIBLE
                } else {
                    activity?.findViewById<RadioButton>(R.id.main_ctrl_radio)?.visibility =  View.GONE
                }

            }
        })
        // 200 is the success code: the device page, if present, redraws its list. Any other code
        // is mapped to a message, which is toasted when it is not empty.
        viewModel.getRoomNameDataLiveData.observe(this, Observer<Int> { errorID ->
            if (deviceFrag != null && errorID == 200) {
                deviceFrag?.let{
                    it.updateDeviceNotifyDataSetChanged()
                }

            }
            if (errorID != 200) {
                val mResult: String = mainCtrl.isCheckErrorCode(requireActivity(), errorID)
                if (mResult.isNotEmpty()) {
                    ToastUtil.showToast(requireActivity(), mResult)
                    return@Observer
                }
            }
        })

        return viewModel
    }

    /**
     * Stores the home list and switches between the two-tab layout for homes and the one-tab
     * layout for no homes. The pager is rebuilt only when the number of tabs actually changes.
     * Example: going from 0 homes to 3 finds one title, adds the second, rebuilds the pager and
     * shows the picker arrow because 3 > 1.
     */
    private fun onHomeData(it: ArrayList<HomeBean>) {
        homeBeanList = it
        if (it.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.homeAddDevice_llt).visibility =View.GONE
            requireView().findViewById<ViewPager2>(R.id.home_Pager).visibility = View.VISIBLE
            if (homeBeanList.size > 1) {
                requireView().findViewById<ImageView>(R.id.homeDown_iv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.homeDown_iv).visibility = View.GONE
            }

            if (titleList.size == 1) {
                titleList.clear()
                titleList.add(resources.getString(R.string.SmartHome_Home_Devices))
                titleList.add(resources.getString(R.string.SmartHome_Home_Rooms))
                initViewPager()
                viewModel.sendGetShareDevices()
            }


            // These views are shown here, and the no-home branch hides them again.
            requireView().findViewById<LinearLayout>(R.id.haveRoom_lt).visibility =
            View.VISIBLE

            requireView().findViewById<TabLayout>(R.id.home_tabLayout).visibility =
            View.VISIBLE

        } else {
            val alias = mainCtrl.mCache.getAlias(userName)
            if(!alias.isNullOrEmpty()){
                requireView().findViewById<TextView>(R.id.devicesName_tv).text=alias
            }else{
                requireView().findViewById<TextView>(R.id.devicesName_tv).setText(R.string.SmartHome_Me_Account_Nickname)
            }
            requireView().findViewById<TextView>(R.id.home_accout_tv).text=userName
            requireView().findViewById<ImageView>(R.id.homeDown_iv).visibility = View.GONE
            // 判断是否有房间,隐藏房间tab
            if (titleList.size == 2) {
                // Both references are cleared before the rebuild. chooseFragment then sets
                // deviceFrag again, while roomFrag stays null because there is no second page.
                roomFrag = null
                deviceFrag = null
                titleList.clear()
                titleList.add(resources.getString(R.string.SmartHome_Home_Devices))
                initViewPager()
                viewModel.sendGetShareDevices()
            }

            requireView().findViewById<LinearLayout>(R.id.haveRoom_lt).visibility = View.GONE
            requireView().findViewById<TabLayout>(R.id.home_tabLayout).visibility = View.GONE
            // Resets the cached home id so the next onResume reads 0 for this user.
            mainCtrl.mCache.setHomeID(userName, 0)
        }
    }

    /**
     * A null response is ignored. On success, the alias or a default nickname replaces the name
     * field only while there are no homes, and the avatar is reloaded. An invalid token opens the
     * expired-login dialog.
     */
    private fun onUserInfo(it: AmMsgRespBean?) {
        if (it != null) {
            if (it.status == AmApiUrlReq.SUCCESS) {
                when {
                    homeBeanList.size == 0 -> {
                        var alias = mainCtrl.mCache.getAlias(userName)
                        if(alias.isNullOrEmpty()){
                            requireView().findViewById<TextView>(R.id.devicesName_tv).setText(R.string.SmartHome_Me_Account_Nickname)
                        }else{
                            requireView().findViewById<TextView>(R.id.devicesName_tv).setText(alias)
                        }

                    }
                }
                var headImg = mainCtrl.mCache.getHeadImgUrl(userName)
                if (headImg.isNullOrEmpty()) {
                    requireView().findViewById<RoundedImageView>(R.id.home_head_iv).setImageResource(R.drawable.setting_normal_photo)
                } else {
                    try {
                        // Each load bypasses Picasso's memory cache and HTTP cache. The image
                        // currently shown stays as the placeholder, and a failed load falls back
                        // to the default photo.
                        Picasso.get().load(headImg)
                            .placeholder(
                                requireView().findViewById<RoundedImageView>(R.id.home_head_iv).drawable,
                            )
                            .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(
                                NetworkPolicy.NO_CACHE
                            )
                            .error(R.drawable.setting_normal_photo).into(
                            requireView().findViewById<RoundedImageView>(R.id.home_head_iv)
                            )
                    }catch (e:Exception){

                    }

                }
            } else if (it.status == AmApiUrlReq.ERROR_TOKEN_INVALID) {
                onTokenInvalidBuilder()
                return
            }
        }

    }

    /**
     * Opens a bottom dialog that lists the homes with HomesAdapter, which is given the current
     * home id. With one home or none it returns before building anything.
     */
    private fun showBottomDialog(mActivity: Context, mHomeID: Int, homeBeanList: ArrayList<HomeBean>) {
        if( homeBeanList.size<=1){
            return
        }
        val dialog = Dialog(mActivity, R.style.dialog)
        val view: View = View.inflate(getActivity(), R.layout.dialog_home_head, null)
        dialog.setContentView(view)
        // The code assumes the dialog has a window.
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.can_main_menu_animStyle)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val listRev = view.findViewById<View>(R.id.homeItem_listRev) as RecyclerView
        val cancel_btn = view.findViewById<View>(R.id.homeItemCancle_btn) as Button
        (view.findViewById<View>(R.id.dialog_home_rt) as RelativeLayout).setOnClickListener { dialog.dismiss() }
        val adapter = HomesAdapter(mActivity, mHomeID)
        adapter.setData(homeBeanList)
        listRev.layoutManager = LinearLayoutManager(mActivity)
        listRev.adapter = adapter
        val dividerItemDecoration =
            DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(getActivity()?.getDrawable(R.drawable.itemline)!!)
        listRev.addItemDecoration(dividerItemDecoration)
        adapter.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HomeBean> {
            // Switching homes writes the chosen id, database and auth to the fields and the cache,
            // refreshes the header, requests room names, devices and the room page's rooms, then
            // sets the control button and add views from the new auth.
            override fun onItemClick(t: HomeBean, position: Int) {

                homeID = t.homeID
                homeDB = t.homeDB
                val auth = t.auth
                mainCtrl.mCache.setHomeID(userName, homeID)
                mainCtrl.mCache.setHomeDB(homeID, homeDB)
                mainCtrl.mCache.setHomeAuth(homeID, auth)
                if (t.homeName.isNullOrEmpty()) {
                    // The default name and address are written into the tapped HomeBean itself, so
                    // the shared list element keeps these strings afterwards.
                    t.homeName = getString(R.string.SH_Me_HomeManagement_HomeNameDefault).toString()
                }
                if (t.homeAddress.isNullOrEmpty()) {
                    t.homeAddress = getString(R.string.SmartHome_Me_HomeManagement_Add_Location).toString()
                }
                requireView().findViewById<TextView>(R.id.devicesName_tv).text=t.homeName
                requireView().findViewById<TextView>(R.id.home_accout_tv).text=t.homeAddress
                requireView().findViewById<ImageView>(R.id.homeDown_iv).visibility = View.VISIBLE
                viewModel.sendGetGroupHomeRoomsName(homeID, homeDB)
                viewModel.sendGetDeviceList(homeID, homeDB)
                roomFrag?.let{
                    it.sendGetGroupHomeRooms(homeID, homeDB)
                }
                if (CGI.isAuthOwner(auth)) {
                    activity?.findViewById<RadioButton>(R.id.main_ctrl_radio)?.visibility =  View.VISIBLE
                } else {
                    activity?.findViewById<RadioButton>(R.id.main_ctrl_radio)?.visibility = View.GONE
                }
                getHomeAuthViewAdd()
                dialog.dismiss()
            }

        })
        cancel_btn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
    /**
     * Reads the auth from mMemoryCache under "auth_" plus homeID, not from the mCache value. The
     * add views show only for the exact string "owner" or when homeID is 0. Example: homeID 5 with
     * a null or any other auth hides them.
     */
    private fun getHomeAuthViewAdd() {
        homeAuth = mainCtrl.mMemoryCache.get("auth_" + homeID)
        if (homeAuth != "owner" && homeID != 0) {
            requireView().findViewById<ImageView>(R.id.home_add_iv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.home_add_tv).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.home_add_iv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.home_add_tv).visibility = View.VISIBLE
        }
    }

    private fun onTokenInvalidBuilder() {
        if (isDialog) {
            return
        }
        isDialog = true
        DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Account_LogExpired))
            .setNegativeButton(
                R.string.SH_Global_OK
            ) { di: DialogInterface?, i: Int ->
                di?.dismiss()
                // On OK, the stored password and token are cleared and the activity is finished.
                // The view model then sends a logout with the device id, NativeAgent tears down
                // MQTT and P2P, and CreateActivity starts with "login" set to true.
                isDialog = false
                mainCtrl.mCache.password = null
                mainCtrl.mCache.amToken = null
                activity?.finish()

                var UUID = GetUUID.id(requireActivity())
                viewModel.sendLogOut(UUID)
                NativeAgent.getInstance().destroyAllMqtt()
                NativeAgent.getInstance().P2PDestroy()

                val account = Intent(activity, CreateActivity::class.java)
                val bundle = Bundle()
                bundle.putBoolean("login", true)
                account.putExtras(bundle)
                // These flags start CreateActivity in a new task and clear everything that was in
                // it.
                account.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(account)

            }
            .create().show()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets the update flag so the next instance of this screen takes the full reload path on
        // resume.
        BaseCtrl.setUpdateUi()
    }

}
