/*
 * Shows a home's rooms in a list that can be reordered by dragging, opens a room's settings on tap
 * and opens a screen to add a room. initView wires the views and the two-state edit toggle.
 * initData asks the view model for rooms and devices. The observers registered in initViewModel
 * then feed results back into roomBeanList and the adapter. Edit state lives in isEdit and is
 * mirrored into the adapter and into whether the drag callback allows swiping.
 */
package com.main.roomset

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.dragrecyclerview.IItemTouchHelperAdapter
import com.dragrecyclerview.MyItemTouchHelperCallback
import com.dragrecyclerview.OnStartDragListener
import com.main.home.mode.RoomBean
import com.main.mainCtrl
import com.main.roomset.adapter.RoomAdapter
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class RoomManageFragment : RoomMvvmBaseFragment() , OnStartDragListener{
    private val LOG = LogCtrl.getLog()
    /**
     * Stays 0 and homeDB stays null when no arguments are supplied, and both are forwarded
     * unchanged to every request and child screen.
     */
    private var homeID = 0
    private var homeDB : String? = null
    private lateinit var viewModel: RoomManageViewModel
    /**
     * Replaced, not just refilled, when a room list arrives in onData, so it is handed to the
     * adapter again after each load.
     */
    var roomBeanList = arrayListOf<RoomBean.ListBean>()
    private var roomAdapter: RoomAdapter? = null
    private var mItemTouchHelper: ItemTouchHelper? = null
    private var dragHandle: MyItemTouchHelperCallback? = null
    private var isEdit: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.frag_room_manage
    }

    /**
     * viewModel is lateinit and is used here, so initViewModel must have run before this method.
     */
    override fun initView() {
        super.initView()
        // The null check keeps requireArguments from throwing when the fragment was created
        // without a bundle.
        arguments?.let {
            homeID = requireArguments().getInt("homeID")
            homeDB = requireArguments().getString("homeDB")
        }

        requireView().findViewById<TextView>(R.id.homeManage_tv).setText(R.string.SmartHome_Me_HomeManagement_Settings_Room_Title)
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        // The fragment passes itself as the drag listener, so the adapter can start drags through
        // onStartDrag.
        roomAdapter = RoomAdapter(requireActivity(), homeID, homeDB, viewModel, this)
        requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv).adapter = roomAdapter

        requireView().findViewById<TextView>(R.id.familManageAdd_tv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val addRoomNameFragment = AddRoomNameFragment()
                val bundle = Bundle()
                bundle.putInt("homeID",homeID)
                bundle.putString("homeDB",homeDB)
                bundle.putInt(Config.Frag.fragment,Config.Frag.addRoomName)
                addRoomNameFragment.arguments = bundle
                FragmentTools.startFragment(activity,addRoomNameFragment,R.id.room_main_fram)
            }
        })

        roomAdapter?.setData(roomBeanList)
        val recycleListView = requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv)
        recycleListView.layoutManager = LinearLayoutManager(requireActivity())
        recycleListView.addItemDecoration(SpaceItemDecoration(recycleListView.dp2px(1)))
        recycleListView.adapter = roomAdapter
        recycleListView.isNestedScrollingEnabled = false

        // Drag-to-sort support; swiping stays off until edit mode is entered
        dragHandle = MyItemTouchHelperCallback(roomAdapter as IItemTouchHelperAdapter)
        mItemTouchHelper = ItemTouchHelper(dragHandle!!)
        dragHandle?.setItemViewSwipeEnabled(false)
        mItemTouchHelper?.attachToRecyclerView(requireView().findViewById(R.id.roomSetDevicelist_dsv))

        // Taps only open room settings while not editing, so in edit mode a touch is left to
        // dragging.
        roomAdapter?.setOnItemDragClickListener(object : RoomAdapter.OnItemDragClickListener{
            override fun onItemDragClick(item: RoomBean.ListBean, position: Int) {
                if(!isEdit){
                    var roomSetFragment = RoomSetFragment()
                    var bundle = Bundle()
                    // Reads the room from roomBeanList by position rather than from the item
                    // argument, so the list and the adapter must stay in the same order.
                    bundle.putInt("roomID",roomBeanList[position].roomID)
                    bundle.putString("roomName",roomBeanList[position].roomName)
                    bundle.putInt("homeID",homeID)
                    bundle.putString("homeDB",homeDB)
                    roomSetFragment.arguments = bundle
                    FragmentTools.startFragment(activity, roomSetFragment, R.id.room_main_fram)
                }

            }

        })

        requireView().findViewById<ImageButton>(R.id.roomManage_back_llt). setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // While editing, the back button acts as Cancel: it leaves edit mode and asks the
                // view model to undo the unsaved order. It sets isEdit itself, because this branch
                // has no toggle at the end.
                if(isEdit){
                    isEdit = false
                    dragHandle?.setItemViewSwipeEnabled(false)
                    roomAdapter?.setEdit(isEdit)
                    requireView().findViewById<ImageButton>(R.id.roomManage_edit_ibt).setImageResource(R.drawable.public_edit)
                    requireView().findViewById<TextView>(R.id.roomManage_edit_ibt_word).text = "Edit"
                    requireView().findViewById<ImageButton>(R.id.roomManage_back_llt).setImageResource(R.drawable.public_back)
                    requireView().findViewById<TextView>(R.id.roomManage_back_llt_word).text = "Back"

                    viewModel.onCancleDragSort(roomBeanList)
                }else{
                    onBack()
                }

            }
        })
        // One button both enters edit mode and commits it. Leaving edit mode sends the current
        // roomBeanList order to be saved, and the result arrives through roomsOrderLiveData.
        requireView().findViewById<ImageButton>(R.id.roomManage_edit_ibt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(isEdit){
                    dragHandle!!.setItemViewSwipeEnabled(false)
                    requireView().findViewById<ImageButton>(R.id.roomManage_edit_ibt).setImageResource(R.drawable.public_edit)
                    requireView().findViewById<TextView>(R.id.roomManage_edit_ibt_word).text = "Edit"
                    requireView().findViewById<ImageButton>(R.id.roomManage_back_llt).setImageResource(R.drawable.public_back)
                    requireView().findViewById<TextView>(R.id.roomManage_back_llt_word).text = "Back"

                    viewModel.onDragSort(homeID,homeDB,roomBeanList)
                }else{
                    dragHandle!!.setItemViewSwipeEnabled(true)
                    requireView().findViewById<ImageButton>(R.id.roomManage_edit_ibt)
                        .setImageResource(R.drawable.public_done)
                    requireView().findViewById<TextView>(R.id.roomManage_edit_ibt_word).text = "Done"
                    requireView().findViewById<ImageButton>(R.id.roomManage_back_llt)
                        .setImageResource(R.drawable.public_black_cancel)
                    requireView().findViewById<TextView>(R.id.roomManage_back_llt_word).text = "Cancel"
                }
                // The flip comes after the branch, so each branch above tests the state as it was
                // before the click, for example false while entering edit mode.
                isEdit = !isEdit
                roomAdapter?.setEdit(isEdit)
            }
        })

    }

    override fun initData() {
        super.initData()
        // Both requests return asynchronously. Their results reach the screen only through the
        // observers registered in initViewModel.
        viewModel.sendGetGroupHomeRooms(homeID,homeDB)
        viewModel.sendGetDeviceList(homeID,homeDB)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(RoomManageViewModel::class.java)
        // Observing with the fragment as lifecycle owner stops delivery once the fragment is
        // destroyed.
        viewModel.roomManageLiveData.observe(this,Observer{
            onData(it)
        })
        // This list goes straight to the adapter without replacing roomBeanList, so taps and
        // deletes still use roomBeanList.
        viewModel.defRoomListLiveData.observe(this,Observer{
            if(roomAdapter != null){
                roomAdapter?.setData(it)
                roomAdapter?.notifyDataSetChanged()
            }
        })
        viewModel.delRoomLiveData.observe(this,Observer{
            // A negative value marks a failed delete. Any other value is the index of the removed
            // room.
            if (it < 0){
                ToastUtil.showToast(activity,R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
            }else{
                BaseCtrl.setUpdateUi()
                // The bounds check ignores an index that no longer exists. With 3 rooms, 2 removes
                // the last one and 3 changes nothing.
                if(it < roomBeanList.size){
                    roomBeanList.removeAt(it)
                    roomAdapter?.notifyDataSetChanged()
                }
            }
        })
        viewModel.devicesLiveData.observe(this,Observer {
            roomAdapter?.notifyDataSetChanged()
        })
        // Handles the reply to saving the drag order. On failure, a message is shown only when the
        // error-code lookup returns non-empty text.
        viewModel.roomsOrderLiveData.observe(this, Observer {
            if(it==null || it.status != AmApiUrlReq.SUCCESS ){
                var tips = mainCtrl.isCheckErrorCode(requireActivity(), it!!.status)
                if(tips.isNotEmpty())
                    ToastUtil.showToast(requireActivity(), tips)
            }else {
                BaseCtrl.setUpdateUi()
            }
        })
        return viewModel
    }
    /**
     * Only a successful reply replaces the list and switches the RecyclerView between visible and
     * gone. Either way, the adapter is refreshed with whatever roomBeanList holds afterwards.
     */
    private fun onData(resp: AmMsgRespBean?){
        if (resp != null && resp.status == AmApiUrlReq.SUCCESS){
            BaseCtrl.setUpdateUi()
            roomBeanList.clear()
            // The first message object carries the room list
            if (resp.msgObjects !=null && resp.msgObjects.size >0){
                // The list becomes the first message object itself. If msgObjects is empty, the
                // list stays cleared and the view is hidden.
                roomBeanList = resp.msgObjects[0] as ArrayList<RoomBean.ListBean>
            }
            if(roomBeanList.size > 0){
                requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv).visibility = View.VISIBLE
            }else{
                requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv).visibility = View.GONE
            }
        }
        if(roomAdapter != null){
            roomAdapter?.setData(roomBeanList)
            roomAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Finishes the hosting activity instead of popping a fragment, and returns true to report the
     * back press as handled.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }

    /**
     * Called by the adapter when a row's drag handle is touched, which starts the ItemTouchHelper
     * drag for that row.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        mItemTouchHelper?.startDrag(viewHolder!!)
    }
}
