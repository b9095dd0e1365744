/*
 * Lists the devices that have just finished network setup, lets the user pick a room for each one,
 * and then closes the add flow. initView builds one AddStatusBean per device ID from the
 * arguments, names each device, sends that name through RoomManageViewModel on a background
 * thread, and binds the list to AddDeviceAdapter. Tapping a row opens SelectRoomFragment with this
 * fragment as its target. The room and alias it returns are written back into the same shared list
 * in onActivityResult. Both header buttons finish the hosting activity and broadcast the
 * add-device action.
 */
package com.jalrera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrera.adapter.AddDeviceAdapter
import com.jalrera.mode.AddStatusBean
import com.base.LogCtrl
import com.base.utils.Config
import com.main.mainCtrl
import com.main.roomset.viewModel.RoomManageViewModel
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px
import kotlin.TypeCastException
import kotlin.concurrent.thread

class SuccessDevicesFragment : AddMvvmBaseFragment() {

    // 房间管理
    private lateinit var viewModel: RoomManageViewModel
    private val LOG = LogCtrl.getLog()
    /**
     * Becomes true once a room result has been applied. While it is true, initView keeps the
     * existing list instead of rebuilding it from the arguments and sending default aliases again.
     */
    private var isFlags: Boolean = false
    private var homeID = 0
    private var homeDB: String? = null
    /**
     * One list is shared by initView, the adapter and onActivityResult. Results change its items
     * in place, so the adapter shows the edits after a refresh.
     */
    private val devBeanList: MutableList<AddStatusBean> = mutableListOf()
    private var devAdapter: AddDeviceAdapter? = null
    /**
     * Passed to the adapter, used for the default-name lookup, and forwarded to the room screen.
     */
    private var productId:String ?= ""
    private var deviceIdArray: ArrayList<String>?  = arrayListOf()

    override fun getLayoutId() = R.layout.frag_add_devices

    override fun initView() {
        super.initView()
        // 用户数据
        homeID = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        homeDB = mainCtrl.mCache.getHomeDB(homeID)
        // Device IDs come from the "deviceId" string list and the product from "productId". If
        // there are no arguments, the field defaults stay; if the list is null, no rows are built.
        arguments?.let{
            deviceIdArray = requireArguments().getStringArrayList("deviceId")
            productId = requireArguments().getString("productId")
        }

        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setImageResource(R.drawable.public_back)
        activity?.findViewById<TextView>(R.id.addBack_ibtn_word)?.setText(R.string.adding_back)
        // The back button and the done button both end the whole flow through onBack.
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener {
            onBack()
        }
       activity?.findViewById<TextView>(R.id.light_find)?.visibility = View.GONE
        activity?.findViewById<ImageButton>(R.id.selectRoomDone_ibt)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.selectRoomDone_ibt_word)?.visibility = View.VISIBLE
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)?.setBackgroundColor(requireActivity().getColor(R.color.C8_color))
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setText(R.string.SH_AddDevice_NetConfig_Succeeded)
        activity?.findViewById<ImageButton>(R.id.selectRoomDone_ibt)?.setOnClickListener {
            onBack()
        }

        if (!isFlags) {
            devBeanList.clear()
            deviceIdArray?.let {
                for (i: Int in deviceIdArray!!.indices) {
                    val bean = AddStatusBean()
                    bean.deviceId = it[i]
                    bean.roomId = 0
                    bean.roomName = ""
                    // The loop index sets the numeric suffix, so the third ID in the arguments
                    // gets suffix 3.
                    bean.deviceAilas = getDeviceName(bean.deviceId, i)
                    devBeanList.add(bean)
                }
            }
            isFlags = false
        }

        // A new adapter is built on every initView and fed the current list, including edits made
        // while isFlags was true.
        devAdapter = AddDeviceAdapter(requireActivity(), productId)
        devBeanList.let {
            devAdapter!!.setData(it)
        }

        view!!.findViewById<RecyclerView>(R.id.devManage_listRev).layoutManager = LinearLayoutManager(requireActivity())
        view!!.findViewById<RecyclerView>(R.id.devManage_listRev)
                .addItemDecoration(SpaceItemDecoration(dp2px(view!!.findViewById(R.id.devManage_listRev), 10)))
        view!!.findViewById<RecyclerView>(R.id.devManage_listRev).adapter = devAdapter
        view!!.findViewById<RecyclerView>(R.id.devManage_listRev).isNestedScrollingEnabled = false

        devAdapter!!.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<AddStatusBean> {
            override fun onItemClick(bean: AddStatusBean, position: Int) {
                // The room screen gets the current home, the device's ID, alias and room, and a
                // marker that it was opened from this fragment. Request code 100 routes its result
                // back here.
                FragmentTools.startFragment(activity, SelectRoomFragment().apply {
                    val roomBundle = Bundle()
                    // Home values are read again from the cache at click time instead of using the
                    // fields.
                    val userName = mainCtrl.mCache.username
                    val homeID = mainCtrl.mCache.getHomeID(userName)
                    val homeDB = mainCtrl.mCache.getHomeDB(homeID)
                    roomBundle.putInt("homeID", homeID)
                    roomBundle.putString("homeDB", homeDB)
                    roomBundle.putString("deviceId", bean.deviceId)
                    roomBundle.putString("deviceAilas", bean.deviceAilas)
                    roomBundle.putInt("roomID", bean.roomId)
                    roomBundle.putString("roomName", bean.roomName)
                    roomBundle.putString("productId", this@SuccessDevicesFragment.productId)
                    roomBundle.putInt(Config.Frag.fragment, Config.Frag.addDevicesFragment)
                    setArguments(roomBundle)
                    setTargetFragment(this@SuccessDevicesFragment, 100)
                }, R.id.add_frame)
            }
        })

    }


    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, so the title bar shows the success text each
        // time this fragment comes back on top.
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setText(R.string.SH_AddDevice_NetConfig_Succeeded)

        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.visibility = View.VISIBLE
    }


    /* 子 Fragment 返回结果 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result is matched by device ID alone. A
        // missing or empty ID leaves the list unchanged, but the adapter is still refreshed.
        if (resultCode == Activity.RESULT_OK) {
            try {
                val devName = data?.getStringExtra("roomName")
                val deviceId = data?.getStringExtra("deviceId")
                val devAlis = data?.getStringExtra("deviceAilas")
                val roomId = data?.getIntExtra("roomID", 0)
                LOG.d("sendResult roomName: " + devName + "deviceId:" + deviceId + " deviceAilas:" + devAlis)
                if (deviceId != null && deviceId.isNotEmpty()) {
                    for (i: Int in devBeanList.indices) {
                        if (devBeanList[i].deviceId == deviceId) {
                            devBeanList[i].roomName = devName
                            devBeanList[i].deviceAilas = devAlis
                            // roomId is not null here, because a non-null deviceId means the
                            // Intent itself was not null. A missing room extra gives 0.
                            devBeanList[i].roomId = roomId!!
                            isFlags = true
                            break
                        }
                    }
                }
                devAdapter?.setDataList(devBeanList)
                devAdapter?.notifyDataSetChanged()
            } catch (e: TypeCastException) {
            }
        }
    }

    /*
     * 智能名字
     * */
    fun getDeviceName(deviceId: String,position:Int): String? {
        // Strips every "1" character from the product's default name and appends the 1-based
        // position. For example, a default of "Switch1" at position 2 becomes "Switch" + "3" =
        // "Switch3".
        var deviceName = mainCtrl.isDeviceDefaultName(requireActivity(),productId)
        if(deviceName.contains("1")){
            deviceName = deviceName.replace("1","")
        }
        val devName = deviceName + (position + 1).toString()
        // The alias is sent on a new thread while the name is returned at once, so the row shows
        // the name before the send completes. viewModel must already be set by initViewModel.
        thread(start = true) {
            viewModel.sendSetDeviceAlias(deviceId, devName)
        }
        return devName
    }

    /**
     * Kept in a field so getDeviceName can reach the view model after setup.
     */
    override fun initViewModel(): BaseViewModel = getViewModel(RoomManageViewModel::class.java).also {
        viewModel = it
    }

    override fun onBack(): Boolean {
        // The activity is finished and the add-device broadcast is sent. Returning true marks the
        // back press as handled.
        activity?.finish()
        activity?.sendBroadcast(Intent(Config.BroadcastAction.ADD_Device))
        return true
    }

}
