/*
 * Shows the rooms of the current home as tabs over a pager, with one RoomDeviceFragment per room.
 * initData reads the home ID and database from the cache and asks HomeViewModel for that home's
 * rooms. The roomHomeLiveData observer hands each reply to onRoomData, which refills roomBeanList
 * and calls updateRoom. updateRoom switches between the empty layout and the pager layout, then
 * rebuilds the adapter and tabs. Pages created through chooseFragment are recorded in fragmentMap
 * by position, so roomDeviceLiveData and updateRoomDevices can refresh the visible page. initData
 * dereferences viewModel, so it relies on initViewModel having run first.
 */
package com.main.home.devices

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.main.home.MainBaseFragment
import com.main.home.mode.RoomBean.ListBean
import com.main.home.viewModel.HomeViewModel
import com.main.mainCtrl
import com.main.roomset.RoomManageActivity
import com.material.MyViewPager2
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.viewpager2.FragmentStateAdapter

class RoomFragment : MainBaseFragment() {

    private val LOG = LogCtrl.getLog()
    private var roomBeanList = ArrayList<ListBean>()
    private val fragmentMap = HashMap<Int, RoomDeviceFragment>()
    private var viewModel: HomeViewModel? = null
    private var homeID: Int = 0
    private var homeDB: String? = null
    /**
     * Set only by initViewModel; sendGetGroupHomeRooms checks it so that a call arriving before
     * the view model exists just stores the home values.
     */
    private var isInitViewModel: Boolean = false
    /**
     * True from onResume until onStop.
     */
    private var isFrag: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.frag_home_room
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        isFrag = true
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
    }

    override fun initView() {
        super.initView()
        // Opens the add-room screen for the current home; homeID and homeDB are read when the
        // click happens, so a later sendGetGroupHomeRooms changes what is passed.
        val tv = view!!.findViewById<TextView>(R.id.roomAddRoom_btn)
        tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, RoomManageActivity::class.java)
                val bundle = Bundle()
                bundle.putInt(Config.Frag.fragment, Config.Frag.homeFragToAddRoom)
                bundle.putInt("homeID", homeID)
                bundle.putString("homeDB", homeDB)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
        // Same target activity as the add-room button, but with the familySetName mode.
        val iv = view!!.findViewById<ImageView>(R.id.roomMag_iv)
        iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(activity, RoomManageActivity::class.java)
                val bundle = Bundle()
                bundle.putInt(Config.Frag.fragment, Config.Frag.familySetName)
                bundle.putInt("homeID", homeID)
                bundle.putString("homeDB", homeDB)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
    }

    /**
     * 更新房间页面
     */
    private fun updateRoom() {
        // With zero rooms the add-room layout is shown and the pager hidden. The pager is rebuilt
        // in both branches, so it then reports zero pages.
        if (roomBeanList.size > 0) {
            view!!.findViewById<LinearLayout>(R.id.roomAddRoom_llt).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.haveRoom_lt).visibility = View.VISIBLE
            view!!.findViewById<MyViewPager2>(R.id.room_Pager).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.roomAddRoom_llt).visibility = View.VISIBLE
            view!!.findViewById<MyViewPager2>(R.id.room_Pager).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.haveRoom_lt).visibility = View.GONE
        }
        initViewPager()
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentMap.clear()
    }


    /**
     * 初始化房间ViewPager与tab
     */
    private fun initViewPager() {
        // The new adapter creates its pages again, so entries recorded for the old adapter are
        // dropped and cannot be refreshed by mistake.
        fragmentMap.clear()
        //清理
        if (view!!.findViewById<MyViewPager2>(R.id.room_Pager).adapter != null) {
            TabLayoutMediator(
                view!!.findViewById<TabLayout>(R.id.tabLayout),
                view!!.findViewById<MyViewPager2>(R.id.room_Pager), object : TabLayoutMediator.TabConfigurationStrategy {
                    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {}
                }
            ).detach()
        }
        // getItemCount reads roomBeanList directly, so every change to the list must be followed
        // by a rebuild here, as updateRoom does, for the pager to match.
        view!!.findViewById<MyViewPager2>(R.id.room_Pager).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return roomBeanList.size
                }

                override fun createFragment(position: Int): Fragment {
                    return chooseFragment(position)
                }
            }
        // Each tab takes the roomName at its own index; for rooms [A, B], tab 1 reads "B".
        TabLayoutMediator(
            view!!.findViewById<TabLayout>(R.id.tabLayout),
            view!!.findViewById<MyViewPager2>(R.id.room_Pager), object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    val uiBean = roomBeanList[position].roomName
                    tab.text = uiBean
                }
            }
        ).attach()
    }

    /**
     * 选择fragment
     */
    private fun chooseFragment(position: Int): Fragment {
        // Positions come from the pager and stay below getItemCount, which is roomBeanList.size.
        val uiBean = roomBeanList[position]
        // fragmentMap keys each fragment by its page, so a recreated page replaces the entry for
        // that page.
        val f = RoomDeviceFragment.newInstance(position, uiBean)
        fragmentMap[position] = f
        return f
    }

    override fun initData() {
        super.initData()
        // The home ID is looked up under the cached username, and the database for that ID is
        // looked up next. Both then feed the room request.
        homeID = mainCtrl.mCache!!.getHomeID(mainCtrl.mCache!!.username)
        homeDB = mainCtrl.mCache!!.getHomeDB(homeID)
        viewModel!!.sendGetGroupHomeRooms(homeID, homeDB)
        // The management icon is hidden for a home that BaseCtrl treats as general, and shown for
        // any other home.
        if (BaseCtrl.isHomeGeneral(homeID)) {
            view!!.findViewById<ImageView>(R.id.roomMag_iv).visibility = View.GONE
        } else {
            val im = view!!.findViewById<ImageView>(R.id.roomMag_iv)
            im?.visibility = View.VISIBLE
        }
    }

    /**
     * Both observers use this fragment as their lifecycle owner, so updates are delivered only
     * while it is active.
     */
    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(HomeViewModel::class.java)
        isInitViewModel = true
        viewModel!!.roomHomeLiveData.observe(this,
            //获取房间数据
            Observer<AmMsgRespBean> { amMsgRespBean ->
                onRoomData(amMsgRespBean)
            })
        viewModel!!.roomDeviceLiveData.observe(this, object : Observer<Int> {
            override fun onChanged(uiBean: Int?) {
                val pagePos = view!!.findViewById<MyViewPager2>(R.id.room_Pager).currentItem
                // A page not created yet has no entry, for example currentItem 2
                // while only pages 0 and 1 have been created.
                if (fragmentMap[pagePos] != null) {
                    val f = fragmentMap[pagePos]!!
                    f.upData()
                }
            }
        })
        return viewModel
    }

    override fun onStop() {
        super.onStop()
        isFrag = false
    }

    /**
     * 处理房间数据
     */
    private fun onRoomData(amMsgRespBean: AmMsgRespBean?) {
        // A failed reply leaves roomBeanList as it was and only rebuilds the pager. A success
        // clears the list first, so an empty reply leads to the add-room layout.
        if (amMsgRespBean!!.status == AmApiUrlReq.SUCCESS) {
            roomBeanList.clear()
            if (amMsgRespBean.msgObjects != null && amMsgRespBean.msgObjects.size > 0) {
                // Only the first element of msgObjects is used, and it is taken as the whole room
                // list.
                val room = amMsgRespBean.msgObjects[0]
                roomBeanList.addAll(room as ArrayList<ListBean>)
            }
            updateRoom()
        } else {
            updateRoom()
        }
    }

    /**
     * Public entry for switching homes. It stores the ID and database for the click handlers and
     * sends the request only once the view model exists.
     */
    fun sendGetGroupHomeRooms(mHomeID: Int, mHomeDB: String?) {
        this.homeID = mHomeID
        this.homeDB = mHomeDB
        if (isInitViewModel) {
            viewModel!!.sendGetGroupHomeRooms(mHomeID, mHomeDB)
        }
        if (BaseCtrl.isHomeGeneral(homeID)) {
            view!!.findViewById<ImageView>(R.id.roomMag_iv)?.visibility = View.GONE
        } else {
            view!!.findViewById<ImageView>(R.id.roomMag_iv)?.visibility = View.VISIBLE
        }
    }

    /**
     * An empty list makes updateRoom show the add-room layout and rebuild an empty pager.
     */
    fun clearGroupHomeRooms() {
        roomBeanList.clear()
        updateRoom()
    }

    /**
     * Only the selected page is refreshed. Nothing happens if no fragment has been recorded for
     * that position.
     */
    fun updateRoomDevices() {
        //只更新当前选中页面的设备
        if (view!!.findViewById<MyViewPager2>(R.id.room_Pager) != null) {
            val pagePos = view!!.findViewById<MyViewPager2>(R.id.room_Pager)?.currentItem
            if (pagePos != null && fragmentMap[pagePos] != null) {
                val f = fragmentMap[pagePos]!!
                f.upData()
            }
        }
    }

    fun onSelected() {

    }

    fun onUnSelected() {

    }
}
