/*
 * Lists the rooms of the home chosen in SelectHomeFragment and, when the user presses done, asks
 * RoomManageViewModel to link device devIdInt to the picked room. initData requests the rooms for
 * homeID and homeDB. The reply comes through roomManageLiveData into onData, which swaps
 * roomBeanList and toggles the list. Tapping a row stores roomID and highlights it. The result of
 * the link request comes back on addDeviceToRoomLiveData: a 200 pops back, and any other value
 * shows an error.
 */
package com.main.my.share

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.main.home.mode.RoomBean
import com.main.mainCtrl
import com.main.my.share.adapter.ShareRoomAdapter
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class SelectShareRoomFragment : ShareMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()

    private var roomAdapter: ShareRoomAdapter? = null

    private var isEdit: Boolean = false

    private var homeID = 0
    private var homeDB: String? = null
    /**
     * Id of the room picked last; it stays 0 until a row is tapped, and the done button sends it
     * whatever its value.
     */
    var roomID = 0
    /**
     * Empty until onData replaces it with the list from the first message object of the reply.
     */
    var roomBeanList: ArrayList<RoomBean.ListBean> = ArrayList()
    private var devIdInt: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.frag_share_room_manage
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        // Without arguments homeID and devIdInt stay 0 and homeDB stays null, and these values are
        // used for both the room query and the link request.
        if (arguments != null) {
            homeID = requireArguments().getInt("homeID")
            homeDB = requireArguments().getString("homeDB")
            devIdInt = requireArguments().getInt("devIdInt")
        }
        val title = requireView().findViewById<TextView>(R.id.homeManage_tv)
        title.setText(R.string.SH_Me_DeviceManagement_Shared_ChooseRoom)

        roomAdapter = ShareRoomAdapter(requireActivity())
        val roomSetDevicelistDsv = requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv)
        roomSetDevicelistDsv.adapter = roomAdapter
        val addTextView = requireView().findViewById<TextView>(R.id.familManageAdd_tv)
        addTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = AddShareRoomFragment() //房间名 选择
                val bundle = Bundle()
                bundle.putInt("homeID", homeID)
                bundle.putString("homeDB", homeDB)
                bundle.putInt("devIdInt", devIdInt)
                // Adds the Config.Frag.fragment key with the addRoomName value to the add-room
                // screen's arguments, next to the home and device context.
                bundle.putInt(Config.Frag.fragment, Config.Frag.addRoomName)
                fragment.setArguments(bundle)
                FragmentTools.startFragment(activity, fragment, R.id.deviceManage_fram)
            }
        })
        // The list is still empty at this point; onData fills the adapter once the room query
        // answers.
        roomAdapter?.setData(roomBeanList)

        val roomSetDevicelist_dsv = requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv)

        roomSetDevicelist_dsv.layoutManager = LinearLayoutManager(requireActivity())
        // Turns a 1 dp gap between rows into pixels, taking display metrics from the list view.
        roomSetDevicelist_dsv.addItemDecoration(SpaceItemDecoration(dp2px(requireView().findViewById(R.id.roomSetDevicelist_dsv), 1)))
        roomSetDevicelist_dsv.adapter = roomAdapter
        roomSetDevicelist_dsv.isNestedScrollingEnabled = false

        val backRoom_llt = requireView().findViewById<ImageButton>(R.id.roomManage_back_llt)
        backRoom_llt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //返回
                onBack()
            }
        })

        val done_ibt = requireView().findViewById<ImageButton>(R.id.roomManage_done_ibt)
        // Sends the current homeID, homeDB, roomID and devIdInt with a fixed final argument of 0;
        // if no row was tapped, roomID is 0.
        done_ibt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //更新云数据套 房间关联设备
                viewModel.sendAddDevIdIntToRoom(homeID, homeDB, roomID, devIdInt, 0)
            }
        })
        roomAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<RoomBean.ListBean> {
            override fun onItemClick(data: RoomBean.ListBean, position: Int) {
                // Each tap overwrites the choice, so the last tapped row is the one sent, and the
                // adapter highlights that position.
                roomID = data.roomID
                roomAdapter!!.setClickPostion(position)

            }

        })
    }

    override fun initData() {
        super.initData()
        // Runs the room query once from initData, so rooms added on the add-room screen appear
        // only if this runs again.
        viewModel.sendGetGroupHomeRooms(homeID, homeDB)
    }

    private lateinit var viewModel: RoomManageViewModel
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(RoomManageViewModel::class.java)
        viewModel.roomManageLiveData.observe(this, Observer<AmMsgRespBean> {
            onData(it)
        })
        viewModel.addDeviceToRoomLiveData.observe(this, Observer<Int> {
            // Only a non-null 200 counts as success; null and every other code go to the error
            // branch.
            if (it != null && it == 200) {
                //更新界面 返回
                BaseCtrl.setUpdateUi()
                // Pops one back-stack entry after the link is saved, leaving the device choice to
                // the earlier screens.
                activity?.supportFragmentManager?.popBackStack()
            } else {
                val fail = mainCtrl.isCheckErrorCode(requireActivity(), it)
                if (fail.length > 0) {
                    ToastUtil.showToast(requireActivity(), fail)
                }
            }
        })
        return viewModel
    }

    private fun onData(it: AmMsgRespBean?) {
        if (it != null && it.status == AmApiUrlReq.SUCCESS) {
            // Clearing first means a success reply with no message objects leaves the list empty
            // and hides the RecyclerView.
            roomBeanList.clear()
            if (it.msgObjects != null && it.msgObjects!!.size > 0) {
                // The first message object is cast to the room list type; an object of another
                // class throws ClassCastException here.
                roomBeanList = it.msgObjects!![0] as ArrayList<RoomBean.ListBean>
            }
            if (this.roomBeanList.size > 0) {
                val roomSetDevicelistDsv = requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv)
                roomSetDevicelistDsv.visibility = View.VISIBLE
            } else {
                val roomSetDevicelistDsv = requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv)
                roomSetDevicelistDsv.visibility = View.GONE
            }
        }
        // On a failed or null reply the list is left as it was, but the adapter is still refreshed
        // with it.
        if (roomAdapter != null) {
            roomAdapter?.setData(roomBeanList)
            roomAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Pops one back-stack entry and returns true so the back press counts as handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
