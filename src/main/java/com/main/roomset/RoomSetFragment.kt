/*
 * Shows the settings screen for one room. It keeps two device lists: devices already in the room,
 * which can be reordered by dragging, and devices in no room. initViewModel assigns viewModel and
 * registers the observers. initView and initData call viewModel, so initViewModel must run before
 * them. Each observer either replaces one of the two ArrayLists or moves a device between them,
 * then refreshes the adapters that share those lists. Edit mode toggles both adapters: Done sends
 * the new order, and Cancel asks the view model to undo it.
 */
package com.main.roomset

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.dragrecyclerview.IItemTouchHelperAdapter
import com.dragrecyclerview.MyItemTouchHelperCallback
import com.dragrecyclerview.OnStartDragListener
import com.main.home.mode.RoomSetDeviceBean
import com.main.mainCtrl
import com.main.roomset.adapter.DeviesRoomAdapter
import com.main.roomset.adapter.NoDeivceAdapter
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.dp2px
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration

class RoomSetFragment : RoomMvvmBaseFragment(), OnStartDragListener,
    NoDeivceAdapter.onNoRoomDeviceClickListener, DeviesRoomAdapter.OnItemDragClickListener {
    private val LOG = LogCtrl.getLog()

    /**
     * Read from the arguments in initView, unless a rename result has already set it. For example,
     * if "Kitchen" is renamed to "Pantry", the next initView keeps "Pantry".
     */
    private var roomName: String? = null
    /**
     * roomID, homeID and homeDB stay 0 or null when the fragment has no arguments.
     */
    private var roomID = 0
    private var homeID = 0
    private var homeDB:String? = null

    /**
     * This list is handed to DeviesRoomAdapter by reference. The roomDevicesLiveData observer
     * replaces it, the add and delete observers change it in place, and the sort and cancel calls
     * read it.
     */
    private var RoomdevicesList = ArrayList<RoomSetDeviceBean>()
    /**
     * Shared by reference with NoDeivceAdapter. The noRoomDevicesLiveData observer replaces it,
     * and device moves add to it or remove from it.
     */
    private var noRoomdevicesList = ArrayList<RoomSetDeviceBean>()
    private var mDeviceAdapter: DeviesRoomAdapter? = null
    private var mNoRoomAdapter: NoDeivceAdapter? = null

    private lateinit var viewModel: RoomManageViewModel

    private var mItemTouchHelper: ItemTouchHelper? = null
    private var dragHandle: MyItemTouchHelperCallback? = null

    /**
     * The edit button flips this flag. The back button clears it while editing, and both adapters
     * are told the new value through setEdit.
     */
    private var isEdit = false
    /**
     * Set by onActivityResult so that a later initView keeps the renamed title instead of the name
     * in the arguments.
     */
    private var isSetRoomName = false

    override fun getLayoutId(): Int {
        return R.layout.frag_room_set
    }

    /**
     * Passes the current roomID, which initView reads from the arguments. The reply arrives
     * through noRoomDevicesLiveData.
     */
    override fun initData() {
        super.initData()
        viewModel.getNoRoomDevices(roomID)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        super.initView()
        val activity = requireActivity()
        mainCtrl.setBarColor(activity, R.color.C8_color)

        // With no arguments, the ids keep their defaults and no sort request is sent.
        if (arguments != null) {
            roomID = requireArguments().getInt("roomID")
            if (!isSetRoomName) {
                roomName = requireArguments().getString("roomName")
            }
            homeID = requireArguments().getInt("homeID")
            homeDB = requireArguments().getString("homeDB")

            val userId = mainCtrl.mCache.userId
            viewModel.sendGetRoomSort(userId, homeID, roomID)
        }

        // An empty or null name leaves the title text from the layout unchanged.
        if (!roomName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.roomSet_set_tv).text = roomName
        }

        // In edit mode this button acts as Cancel. It leaves edit mode, restores the Edit and Back
        // icons and labels, and hands the current room list to onCancleDeviceDragSort. Outside
        // edit mode it pops the back stack.
        requireView().findViewById<ImageView>(R.id.roomSet_back_llt).setOnClickListener {
            if (isEdit) {
                isEdit = false
                mDeviceAdapter?.setEdit(isEdit)
                mNoRoomAdapter?.setEdit(isEdit)
                requireView().findViewById<ImageView>(R.id.roomSet_ok_iv).setImageResource(R.drawable.public_edit)
                requireView().findViewById<TextView>(R.id.roomSet_ok_iv_word).text = "Edit"
                requireView().findViewById<ImageView>(R.id.roomSet_back_llt).setImageResource(R.drawable.public_back)
                requireView().findViewById<TextView>(R.id.roomSet_back_llt_word).text = "Back"
                viewModel.onCancleDeviceDragSort(RoomdevicesList)
            } else {
                onBack()
            }
        }

        // The rename screen gets this fragment as its target with request code 100. Its result is
        // read in onActivityResult.
        requireView().findViewById<RelativeLayout>(R.id.roomSet_set_rt).setOnClickListener {
            val roomSetFragment = AddRoomNameFragment()
            roomSetFragment.setTargetFragment(this, 100)
            val bundle = Bundle()
            bundle.putInt("homeID", homeID)
            bundle.putString("homeDB", homeDB)
            bundle.putInt("roomID", roomID)
            bundle.putString("roomName", roomName)
            bundle.putInt(Config.Frag.fragment, Config.Frag.changeRoomName)
            roomSetFragment.setArguments(bundle)
            FragmentTools.startFragment(this.activity, roomSetFragment, R.id.room_main_fram)
        }

        // The branch tests isEdit before it is flipped below. Leaving edit mode (Done) sends the
        // dragged order of RoomdevicesList for homeID and roomID. Entering edit mode swaps in the
        // Done and Cancel icons and labels.
        requireView().findViewById<ImageView>(R.id.roomSet_ok_iv).setOnClickListener {
            if (isEdit) {
                requireView().findViewById<ImageView>(R.id.roomSet_ok_iv).setImageResource(R.drawable.public_edit)
                requireView().findViewById<TextView>(R.id.roomSet_ok_iv_word).text = "Edit"
                requireView().findViewById<ImageView>(R.id.roomSet_back_llt).setImageResource(R.drawable.public_back)
                requireView().findViewById<TextView>(R.id.roomSet_back_llt_word).text = "Back"
                viewModel.onDeviceDragSort(homeID, roomID, RoomdevicesList)
            } else {
                requireView().findViewById<ImageView>(R.id.roomSet_ok_iv).setImageResource(R.drawable.public_done)
                requireView().findViewById<TextView>(R.id.roomSet_ok_iv_word).text = "Done"
                requireView().findViewById<ImageView>(R.id.roomSet_back_llt).setImageResource(R.drawable.public_black_cancel)
                requireView().findViewById<TextView>(R.id.roomSet_back_llt_word).text = "Cancel"
            }
            isEdit = !isEdit
            mDeviceAdapter?.setEdit(isEdit)
            mNoRoomAdapter?.setEdit(isEdit)
            BaseCtrl.setUpdateUi()
        }

        // setData passes RoomdevicesList itself, so later changes to that list show up after
        // notifyDataSetChanged.
        mDeviceAdapter = DeviesRoomAdapter(requireActivity(), viewModel, this)
        requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv).adapter = mDeviceAdapter
        mDeviceAdapter?.setOnItemDragClickListener(this)
        mDeviceAdapter?.setData(RoomdevicesList)
        requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv).addItemDecoration(
            SpaceItemDecoration(requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv).dp2px(1)))
        requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv).adapter = mDeviceAdapter
        requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv).isNestedScrollingEnabled = false

        //drag sort
        dragHandle = MyItemTouchHelperCallback(mDeviceAdapter as IItemTouchHelperAdapter)
        // The callback drives reordering through the adapter's IItemTouchHelperAdapter methods.
        // Swiping is turned off, so items only move by a drag started in onStartDrag.
        mItemTouchHelper = ItemTouchHelper(dragHandle!!)
        dragHandle?.setItemViewSwipeEnabled(false)
        mItemTouchHelper!!.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.roomSetDevicelist_dsv))

        //no room
        mNoRoomAdapter = NoDeivceAdapter(requireActivity(), this)
        // Gets the same noRoomdevicesList object that the observers later replace or change.
        mNoRoomAdapter!!.setData(noRoomdevicesList)
        requireView().findViewById<RecyclerView>(R.id.roomSetNo_reyv).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.roomSetNo_reyv).addItemDecoration(
            SpaceItemDecoration(requireView().findViewById<RecyclerView>(R.id.roomSetNo_reyv).dp2px(1)))
        requireView().findViewById<RecyclerView>(R.id.roomSetNo_reyv).adapter = mNoRoomAdapter
        requireView().findViewById<RecyclerView>(R.id.roomSetNo_reyv).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.roomSetNo_reyv).setHasFixedSize(true)
    }


    /**
     * Only resultCode is checked, not requestCode. A missing or empty roomName extra leaves the
     * current name as it is. The new name reaches the title on the next initView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                val newName = data?.getStringExtra("roomName")
                LOG.d("sendResult roomName: $newName")
                if (!newName.isNullOrEmpty()) {
                    roomName = newName
                    isSetRoomName = true
                }
            } catch (e: TypeCastException) {
            }
        }
    }

    /**
     * Observers use this fragment as the lifecycle owner. They call requireView, so they need the
     * view to exist when a value is delivered.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(RoomManageViewModel::class.java)

        viewModel.noRoomDevicesLiveData.observe(this, Observer {
            // The list is replaced, not copied into, so the add and delete moves later work on
            // this emitted list. roomNoDevice_tv is shown only while the list has entries.
            noRoomdevicesList = it
            mNoRoomAdapter?.setData(noRoomdevicesList)
            mNoRoomAdapter?.notifyDataSetChanged()
            if (noRoomdevicesList.size > 0) {
                requireView().findViewById<TextView>(R.id.roomNoDevice_tv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.roomNoDevice_tv).visibility = View.GONE
            }
        })
        viewModel.roomDevicesLiveData.observe(this, Observer {
            // The list is replaced by the emitted one, so later add and delete moves mutate that
            // new list and devices are looked up in it. It is first put in the saved order
            // (RoomDeviceSort); devices not in it keep their order after those that are.
            it.sortBy { d -> viewModel.RoomDeviceSort.indexOf(d.ID).takeIf { i -> i >= 0 } ?: Int.MAX_VALUE }
            RoomdevicesList = it
            mDeviceAdapter?.setData(RoomdevicesList)
            mDeviceAdapter?.notifyDataSetChanged()
        })
        // Shows the emitted list in the room adapter without replacing RoomdevicesList. Later
        // moves, sorting and cancel still use RoomdevicesList.
        viewModel.defDeivcesListLiveData.observe(this, Observer {
            mDeviceAdapter?.setData(it)
            mDeviceAdapter?.notifyDataSetChanged()
        })
        viewModel.devicesOrderLiveData.observe(this, Observer {
            // On a non-success status, isCheckErrorCode turns the status into a hint, which is
            // shown as a toast only when non-empty. On success the UI refresh is triggered.
            if (it == null || it!!.getStatus() != AmApiUrlReq.SUCCESS) {
                val hint = mainCtrl.isCheckErrorCode(requireActivity(), it!!.getStatus())
                if (hint.length > 0) ToastUtil.showToast(requireActivity(), hint)
            } else {
                BaseCtrl.setUpdateUi()
            }
        })

        // The emitted value is the ID of the device sent with the add request; it is looked up in
        // the no-room list when the reply arrives, and skipped when that list no longer holds it.
        viewModel.addDeviceIdToRoomLiveData.observe(this, Observer { id ->
            val index = noRoomdevicesList.indexOfFirst { d -> d.ID == id }
            if (index >= 0) {
                val item = noRoomdevicesList[index]
                // The moved device is appended to the end of the room list. Its place in the saved
                // order is not applied here.
                RoomdevicesList.add(item)
                noRoomdevicesList.removeAt(index)
                mDeviceAdapter?.setData(RoomdevicesList)
                mNoRoomAdapter?.setData(noRoomdevicesList)
                mNoRoomAdapter?.notifyDataSetChanged()
                mDeviceAdapter?.notifyDataSetChanged()
                if (noRoomdevicesList.size > 0) {
                    requireView().findViewById<TextView>(R.id.roomNoDevice_tv).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.roomNoDevice_tv).visibility = View.GONE
                }
            }
            // Runs even when the device was not found, so the UI refresh happens whether or not
            // the lists changed.
            BaseCtrl.setUpdateUi()
        })
        // Mirror of the add observer: the device is looked up in the room list, and moves back
        // to the no-room list.
        viewModel.delDeviceToRoomLiveData.observe(this, Observer { id ->
            val index = RoomdevicesList.indexOfFirst { d -> d.ID == id }
            if (index >= 0) {
                val item = RoomdevicesList[index]
                // The device is appended to the end of the no-room list. Unlike the add observer,
                // this does not call BaseCtrl.setUpdateUi.
                noRoomdevicesList.add(item)
                RoomdevicesList.removeAt(index)
                mDeviceAdapter?.setData(RoomdevicesList)
                mNoRoomAdapter?.setData(noRoomdevicesList)
                mNoRoomAdapter?.notifyDataSetChanged()
                mDeviceAdapter?.notifyDataSetChanged()
                if (noRoomdevicesList.size > 0) {
                    requireView().findViewById<TextView>(R.id.roomNoDevice_tv).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.roomNoDevice_tv).visibility = View.GONE
                }
            }
        })

        return viewModel
    }



    /**
     * Called by the adapter when an item's drag starts. viewHolder must be non-null because of the
     * !! operator.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        mItemTouchHelper?.startDrag(viewHolder!!) //拖曳開始
    }

    /**
     * Returns true in every case, whether or not a fragment manager was there to pop.
     */
    override fun onBack(): Boolean {
        if (activity?.supportFragmentManager !== null) {
            activity?.supportFragmentManager?.popBackStack()
        }
        return true
    }

    /**
     * The tapped position is passed through to the view model unchanged.
     */
    override fun onNoRoomDeviceCallback(item: RoomSetDeviceBean, position: Int) {
        val deviceID = item.id
        // The device ID is echoed back through addDeviceIdToRoomLiveData and used to move the item
        // locally.
        viewModel.sendAddDeviceToRoom(homeID, homeDB, roomID, deviceID, position)
    }

    /**
     * Called when a device is removed from the room. The position is passed through unchanged.
     */
    override fun onRoomDelDeviceCallback(item: RoomSetDeviceBean, position: Int) {
        val deviceID = item.id
        // Room id 0 is passed here, unlike the add call which passes roomID; the device ID is
        // echoed back through delDeviceToRoomLiveData.
        viewModel.sendDelDeviceToRoom(homeID, homeDB, 0, deviceID, position)
    }
    /**
     * Drag clicks are accepted but do nothing.
     */
    override fun onItemDragClick(item: RoomSetDeviceBean, position: Int) {
    }
}
