/*
 * Lets the user name a newly added device and choose a room for it, then saves both on the server.
 * initView reads the arguments and the cached home, wires the name field, the room list and the
 * buttons. initViewModel subscribes to the view model's LiveData, and initData asks for the home's
 * rooms. Saving happens in a chain: sending the alias comes first, a 200 from userInfoData
 * triggers the room assignment, and a 200 from addDeviceToRoomLiveDataStatus ends the screen.
 * initView calls viewModel, which is lateinit and assigned only in initViewModel, so initViewModel
 * has to run before initView.
 */
package com.jalrera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrera.adapter.SelectRoomAdapter
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.main.home.mode.RoomBean
import com.main.mainCtrl
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px
import kotlin.concurrent.thread

class SelectRoomFragment : AddMvvmBaseFragment(), SelectRoomAdapter.SelectRoom {
    /**
     * Room id and name start from the arguments, are replaced by whatever the user taps in the
     * list, and are later sent to sendAddDeviceToRoom and sendResult.
     */
    private var deviceId: String? = null
    private var productId: String? = ""
    private var deviceAilas: String? = ""
    private var roomName: String? = null
    private var mFragmentUI = 0
    private var roomID = 0
    private var homeID = 0
    private var homeDB: String? = null
    /**
     * When isOne is true, back saves the name and room instead of simply popping, and the
     * light_find action stays hidden.
     */
    private var isEdit = false
    private var isOne = false
    private var roomAdapter: SelectRoomAdapter? = null
    private var isSelectRoom = false
    private lateinit var viewModel: RoomManageViewModel
    private val LOG = LogCtrl.getLog()
    /**
     * Replaced wholesale by onData when a room list arrives; the adapter gets the new reference on
     * each call to setData.
     */
    var roomBeanList = ArrayList<RoomBean.ListBean>()
    override fun getLayoutId(): Int {
        return R.layout.frag_select_room_adddevice
    }

    /**
     * Home id and database come from the cache keyed by the current username; a home id of 0 means
     * none is cached yet, and the branch further down handles that case.
     */
    override fun initView() {
        super.initView()
        homeID = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        homeDB = mainCtrl.mCache.getHomeDB(homeID)
        if (arguments != null) {
            deviceId = requireArguments().getString("deviceId")
            deviceAilas = requireArguments().getString("deviceAilas")
            productId = requireArguments().getString("productId")
            isOne = requireArguments().getBoolean("isOne")
            // For products that CGI.isLight accepts, the id is swapped for the one cached under
            // "productId_<deviceId>", but only when that cached value is non-empty.
            if (CGI.isLight(productId)) {
                val mProductID = mainCtrl.mMemoryCache["productId_$deviceId"]
                if (mProductID.isNotEmpty()) {
                    productId = mProductID
                }
            }
            roomID = requireArguments().getInt("roomID", 0)
            roomName = requireArguments().getString("roomName", "")
            mFragmentUI = requireArguments().getInt(Config.Frag.fragment)
            // With no alias passed in, the field gets a default name derived from the product id.
            if (deviceAilas.isNullOrEmpty()) {
                requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).setText(mainCtrl.isDeviceDefaultName(requireActivity(), productId))
            } else {
                requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).setText(deviceAilas)
            }
            mainCtrl.showInputTips(requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et))
            requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).isFocusable = true
            requireView().findViewById<ImageView>(R.id.selectRoomDeldeviceName_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.selectRoomDeldeviceName_tv_word).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).isCursorVisible = true
            // Puts the cursor after the last character, so typing appends to the shown name.
            requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).setSelection(requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).text.toString().length)
        }
        LOG.d("homeID:$homeID homeDB:$homeDB deviceId:$deviceId productId:$productId")
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.visibility = View.VISIBLE
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener {

            // In isOne mode back does not pop; it starts the alias-then-room save, and with an
            // empty name or a missing deviceId it does nothing at all.
            if (isOne) {
                val name = requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).text.toString()
                if (name.isNotEmpty() && !deviceId.isNullOrEmpty()) {
                    viewModel.sendSetDeviceAlias(deviceId, name)
                }
            } else {
                activity?.supportFragmentManager?.popBackStack()
            }

        }
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setImageResource(R.drawable.public_back)
        activity?.findViewById<TextView>(R.id.addBack_ibtn_word)?.setText(R.string.adding_back)
        // Both branches hide the done control; the only difference is that a light added outside
        // isOne mode also shows light_find.
        if (CGI.isLight(productId)) {
            activity?.findViewById<ImageButton>(R.id.selectRoomDone_ibt)?.visibility = View.GONE
            activity?.findViewById<TextView>(R.id.selectRoomDone_ibt_word)?.visibility = View.GONE
            if (!isOne) {
                activity?.findViewById<TextView>(R.id.light_find)?.visibility = View.VISIBLE
            }
        } else {
            activity?.findViewById<ImageButton>(R.id.selectRoomDone_ibt)?.visibility = View.GONE
            activity?.findViewById<TextView>(R.id.selectRoomDone_ibt_word)?.visibility = View.GONE
        }
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)?.setBackgroundColor(resources.getColor(R.color.C8_color))
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setText(R.string.SH_Me_DeviceManagement_Shared_ChooseRoom)
        // With no cached home, the home list is requested; its answer arrives through
        // currentHomeIdLiveData, which stores the home and then loads the rooms.
        if (homeID == 0) {
            viewModel.getHomeDataList(homeID)
        }
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        roomAdapter = SelectRoomAdapter(requireActivity(), roomName, this)
        val mSelectRoomView: RecyclerView = requireView().findViewById(R.id.selectRoom_dsv)
        mSelectRoomView.adapter = roomAdapter
        // Opens AddOtherRoomFragment in the activity's add_frame container, passing the current
        // home id and database.
        requireView().findViewById<TextView>(R.id.selectRoomAddRoom_tv).setOnClickListener {
            val fragment = AddOtherRoomFragment()
            val bundle = Bundle()
            bundle.putInt("homeID", homeID)
            bundle.putString("homeDB", homeDB)
            fragment.arguments = bundle
            FragmentTools.startFragment(activity, fragment, R.id.add_frame)
        }

        requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).setOnClickListener {
            requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).isFocusable = true
            requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).isFocusableInTouchMode = true
            mainCtrl.showInputTips(requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et))
            val deviceNameText = requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).text.toString()
            if (deviceNameText.isNotEmpty()) {
                requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).setSelection(deviceNameText.length)
                requireView().findViewById<ImageView>(R.id.selectRoomDeldeviceName_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.selectRoomDeldeviceName_tv_word).visibility = View.VISIBLE
            }
        }

        // The list is still empty here; it is filled later by onData.
        roomAdapter?.setData(roomBeanList)
        mSelectRoomView.layoutManager = LinearLayoutManager(requireActivity())

        val dp2px: Int = mSelectRoomView.dp2px(1)
        mSelectRoomView.addItemDecoration(SpaceItemDecoration(dp2px))
        mSelectRoomView.adapter = roomAdapter
        mSelectRoomView.isNestedScrollingEnabled = false

        // Tapping a room only records the choice and moves the adapter's highlight; nothing is
        // sent until the name is saved.
        roomAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<RoomBean.ListBean> {
            override fun onItemClick(item: RoomBean.ListBean, position: Int) {
                roomID = item.roomID
                roomName = item.roomName
                roomAdapter?.setClickPostion(position)
            }
        })
        // Each edit runs FCI.limitEditTextSize on the field, and the clear icon and its label are
        // shown only while the text is non-empty.
        requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                FCI.limitEditTextSize(requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et))
            }

            override fun afterTextChanged(s: Editable?) {
                s.toString()
                if (s!!.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.selectRoomDeldeviceName_tv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.selectRoomDeldeviceName_tv_word).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.selectRoomDeldeviceName_tv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.selectRoomDeldeviceName_tv_word).visibility = View.GONE
                }
            }
        })
        requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).setOnFocusChangeListener { v, hasFocus ->
            val roomName = requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).text
            if (hasFocus) {
                if (roomName.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.selectRoomDeldeviceName_tv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.selectRoomDeldeviceName_tv_word).visibility = View.VISIBLE
                }
            }
        }
        // Done hides the clear icon, takes focus away and closes the keyboard. Returning false
        // lets the editor's default Done handling still run.
        requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requireView().findViewById<ImageView>(R.id.selectRoomDeldeviceName_tv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.selectRoomDeldeviceName_tv_word).visibility = View.GONE
                    requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).isFocusable = false
                    mainCtrl.hideSoftKeyboard(activity)
                }
            }
            false
        }
        // Emptying the text also fires afterTextChanged, which hides the clear icon.
        requireView().findViewById<ImageView>(R.id.selectRoomDeldeviceName_tv).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).text.length > 0) {
                requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).setText("")
            }
        }
        // Sends an off/on command for the device so the user can tell which light is being added.
        activity?.findViewById<TextView>(R.id.light_find)?.setOnClickListener { viewModel.sendOffOnLight(productId, deviceId) }
        // Only the alias is sent here; assigning the room follows in the userInfoData observer
        // once the alias reply is 200.
        requireView().findViewById<Button>(R.id.roomOk_btn).setOnClickListener {
            val name = requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).text.toString()
            if (name.isNotEmpty() && !deviceId.isNullOrEmpty()) {
                viewModel.sendSetDeviceAlias(deviceId, name)
            }
        }
    }

    /**
     * Loads the rooms only when a home is already known; for homeID 0 the load starts from the
     * currentHomeIdLiveData observer.
     */
    override fun initData() {
        super.initData()
        if (homeID != 0) {
            viewModel.sendGetGroupHomeRooms(homeID, homeDB)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(RoomManageViewModel::class.java)
        viewModel.roomManageLiveData.observe(this) {
            onData(it)
        }
        // Stores the resolved home in the cache, keyed by username, so the next initView finds it
        // and skips the home lookup.
        viewModel.currentHomeIdLiveData.observe(this) {
            homeID = it.homeID
            homeDB = it.homeDB
            mainCtrl.mCache.setHomeID(mainCtrl.mCache.username, homeID)
            mainCtrl.mCache.setHomeDB(homeID, homeDB)

            viewModel.sendGetGroupHomeRooms(homeID, homeDB)
        }
        // On 200, a flow that came from setWifiProgreFragment finishes the activity and broadcasts
        // ADD_Device; any other caller gets the result through sendResult and the fragment is
        // popped. Other codes are mapped to text by isCheckErrorCode and shown only if that text
        // is non-empty.
        viewModel.addDeviceToRoomLiveDataStatus.observe(this) {
            if (it != null && it == 200) {
                if (mFragmentUI == Config.Frag.setWifiProgreFragment) {
                    activity?.finish()
                    activity?.sendBroadcast(Intent(Config.BroadcastAction.ADD_Device))
                } else {
                    sendResult(Activity.RESULT_OK)
                    activity?.supportFragmentManager?.popBackStack()
                }
            } else {
                val error: String = mainCtrl.isCheckErrorCode(requireActivity(), it)
                if (error.isNotEmpty()) {
                    ToastUtil.showToast(requireActivity(), error)
                }
            }
        }
        // Reply to sendSetDeviceAlias; on 200 the device is added to the room chosen at that
        // moment, passing 0 as the last argument.
        viewModel.userInfoData.observe(this) {
            if (it != null && it == 200) {
                viewModel.sendAddDeviceToRoom(homeID, homeDB, roomID, deviceId, 0)
            } else {
                val error: String = mainCtrl.isCheckErrorCode(requireActivity(), it)
                if (error.isNotEmpty()) {
                    ToastUtil.showToast(requireActivity(), error)
                }
            }
        }
        // Retries after 2 seconds on a background thread, and only if homeID is still 0. Each
        // further failure schedules another attempt, so retries repeat every 2 seconds until one
        // succeeds.
        viewModel.homeDataLiveDataFail.observe(this) {
            thread {
                SystemClock.sleep(2000)
                if (homeID == 0) {
                    viewModel.getHomeDataList(homeID)
                }
            }
        }
        return viewModel
    }

    /**
     * On success the old list is cleared and replaced by the first element of msgObjects; if
     * msgObjects is null or empty the list stays cleared and the RecyclerView is hidden. Example:
     * a reply whose first element holds 3 rooms makes the list visible with 3 rows. On failure the
     * request is repeated after 2 seconds and the adapter is refreshed with the list it already
     * had.
     */
    private fun onData(it: AmMsgRespBean?) {
        if (it != null && it.status == AmApiUrlReq.SUCCESS) {
            roomBeanList.clear()
            if (it.msgObjects != null && it.msgObjects.isNotEmpty()) {
                // Unchecked cast: the first message object must be an ArrayList of
                // RoomBean.ListBean, or a ClassCastException is thrown.
                roomBeanList = it.msgObjects[0] as ArrayList<RoomBean.ListBean>
            }
            if (roomBeanList.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.selectRoom_dsv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.selectRoom_dsv).visibility = View.GONE
            }
        } else {
            thread {
                SystemClock.sleep(2000)
                viewModel.sendGetGroupHomeRooms(homeID, homeDB)
            }
        }
        roomAdapter?.setData(roomBeanList)
        roomAdapter?.notifyDataSetChanged()
    }

    /**
     * Works like the toolbar back button and also hides light_find. It always returns true, so the
     * caller treats back as handled even when nothing is saved because the name is empty.
     */
    override fun onBack(): Boolean {
        activity?.findViewById<TextView>(R.id.light_find)?.visibility = View.GONE
        if (isOne) {
            val name = requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).text.toString()
            if (name.isNotEmpty() && !deviceId.isNullOrEmpty()) {
                viewModel.sendSetDeviceAlias(deviceId, name)
            }
        } else {
            activity?.supportFragmentManager?.popBackStack()
        }
        return true
    }

    /**
     * Does nothing when no target fragment is set. Otherwise it calls the target's
     * onActivityResult directly with the chosen room, the device id and the field's current text
     * as deviceAilas.
     */
    private fun sendResult(resultOK: Int) {
        if (targetFragment == null) {
            return
        }
        val intent = Intent()
        intent.putExtra("roomName", roomName)
        intent.putExtra("roomID", roomID)
        intent.putExtra("deviceId", deviceId)
        intent.putExtra("deviceAilas", requireView().findViewById<EditText>(R.id.selectRoomDeviceName_et).text.toString())


        targetFragment!!.onActivityResult(targetRequestCode, resultOK, intent)
    }

    /**
     * The button background changes only when a room is selected; a false call records the state
     * but leaves the background as it was.
     */
    override fun selectRoomCallBack(select: Boolean) {
        isSelectRoom = select
        if (isSelectRoom) {
            requireView().findViewById<Button>(R.id.roomOk_btn).setBackgroundResource(R.drawable.bg_circle_c1)
        }
    }
}
