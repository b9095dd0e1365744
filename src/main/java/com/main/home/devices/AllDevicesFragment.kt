/*
 * Shows the home's devices in a RecyclerView with long-press drag reordering, and switches between
 * that list, an add-device panel and a no-device message according to list size and whether the
 * current user owns the home. The list arrives through setDevicesData, which only applies it once
 * initView has built the adapter. Native device callbacks, registered in onResume and removed in
 * onStop, are filtered and passed to HomeViewModel, whose LiveData observers redraw the adapter. A
 * once-a-minute time tick also redraws the list. Item taps go to DevicesCtrlView, and a finished
 * drag reports the new order through the view model.
 */
package com.main.home.devices

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrera.AddDeviceActivity
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.dragrecyclerview.MyItemTouchHelperCallback
import com.main.home.MainBaseFragment
import com.main.home.adapter.DevicesAdapter
import com.main.home.viewModel.HomeViewModel
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel

class AllDevicesFragment : MainBaseFragment(), DevicesAdapter.OnClickListener, DeviceInfoCallBack, DevicesAdapter.OnItemDragClickListener {

    private var mAdapter: DevicesAdapter? = null
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: HomeViewModel
    /**
     * Set only in initViewModel; onStarItemMove checks it because viewModel is lateinit and
     * reading it earlier throws.
     */
    private var isInitViewModel = false
    /**
     * Keeps register and unregister paired, so the receiver is never registered twice and is only
     * unregistered while this flag is set.
     */
    private var mTimeTickRegister = false
    private var dragHandle: MyItemTouchHelperCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_home_device
    }

    /**
     * ACTION_TIME_TICK is only delivered to receivers registered in code, which is why
     * registerTimeTick registers this one at runtime rather than in the manifest.
     */
    private val receiverTimer = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_TIME_TICK == action) {
                // 每分钟更新设备列表
                updateDeviceNotifyDataSetChanged()
            }
        }
    }

    fun registerTimeTick() {
        if (!mTimeTickRegister) {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_TIME_TICK)
            activity?.registerReceiver(receiverTimer, filter)
            mTimeTickRegister = true
        }
    }

    fun unregisterTimeTick() {
        if (mTimeTickRegister) {
            activity?.unregisterReceiver(receiverTimer)
            mTimeTickRegister = false
        }
    }

    override fun onResume() {
        super.onResume()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        // Device callbacks and the time tick start here and stop in onStop, so the list only
        // updates from them while the fragment is between these two lifecycle calls.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        mAdapter?.notifyDataSetChanged()
        registerTimeTick()
    }

    private fun updateDevice(it: java.util.ArrayList<DevicesBean.ListBean>?) {
        // A null list throws here because of the !! operator; a non-empty list shows the
        // RecyclerView and hides both placeholders.
        if (it!!.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.deviceAddDevice_llt)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.device_Rev)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.no_device)?.visibility = View.GONE
        } else {
            // With an empty list, the home owner sees the add-device panel and any other user sees
            // the no-device text, while the RecyclerView is hidden in both cases.
            if (BaseCtrl.isHomeOwner(mainCtrl.mCache.getHomeID(mainCtrl.mCache.username))) {
                requireView().findViewById<LinearLayout>(R.id.deviceAddDevice_llt)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.no_device)?.visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.deviceAddDevice_llt)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.no_device)?.visibility = View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.device_Rev)?.visibility = View.GONE
        }

        // Drag is enabled only when there is something to reorder; for example, one item turns
        // long-press drag off and three items turn it on.
        if (it.size > 1) {
            dragHandle?.setLongPressDragEnabled(true)
        } else {
            dragHandle?.setLongPressDragEnabled(false)
        }
        // The adapter takes the new list first, and the full refresh then redraws every row with
        // it.
        mAdapter?.setData(it)
        mAdapter?.notifyDataSetChanged()
    }

    fun updateDeviceNotifyDataSetChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<LinearLayout>(R.id.deviceAddDevice_llt).setOnClickListener {
            val intent = Intent(activity, AddDeviceActivity::class.java)
            startActivity(intent)
        }
        mAdapter = DevicesAdapter(requireActivity())
        mAdapter?.setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.device_Rev).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
        }
        mAdapter?.setOnItemDragClickListener(this)
        // The callback wraps the adapter so drag moves reorder its items; swipe is disabled below,
        // so rows can be moved but not swiped away.
        dragHandle = MyItemTouchHelperCallback(mAdapter!!)
        val itemTouchHelper = ItemTouchHelper(dragHandle!!)
        dragHandle?.setLongPressDragEnabled(true)
        dragHandle?.setItemViewSwipeEnabled(false)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.device_Rev))
    }

    override fun onStop() {
        super.onStop()
        DevicesCtrlView.stopDialogPlay()
        // Undoes what onResume set up, so no tick or native callback reaches this fragment after
        // it stops.
        unregisterTimeTick()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onHomeItem1ClickListener(item: DevicesBean.ListBean, position: Int, icon: ImageView, text: TextView, stateText: TextView) {
        val view : View? = activity?.findViewById(R.id.home_bg_dialog)
        DevicesCtrlView.onHomeItem1ClickListener(requireActivity(), item, position, view, icon, text, stateText)
    }

    override fun onHomeItem2ClickListener(item: DevicesBean.ListBean, position: Int, icon: ImageView, text: TextView, stateText: TextView) {
        DevicesCtrlView.onHomeItem2ClickListener(requireActivity(), item, position, icon, text, stateText)
    }

    override fun onHomeItem3ClickListener(item: DevicesBean.ListBean, position: Int, icon: ImageView, text: TextView, stateText: TextView) {
        DevicesCtrlView.onHomeItem3ClickListener(requireActivity(), item, position, icon, text, stateText)
    }

    override fun onHomeItem4ClickListener(item: DevicesBean.ListBean, position: Int, icon: ImageView, text: TextView, stateText: TextView) {
        DevicesCtrlView.onHomeItem4ClickListener(requireActivity(), item, position, icon, text, stateText)
    }

    override fun onClickDeviceIconClickListener(item: DevicesBean.ListBean, position: Int) {
        DevicesCtrlView.onClickDeviceIconClickListener(requireActivity(), item, position)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(HomeViewModel::class.java)
        isInitViewModel = true
        // Both observers use the fragment as lifecycle owner, so they only receive updates while
        // it is active; an online-status change just redraws the rows.
        viewModel.deviceOnlineLiveData.observe(this, Observer {
            mAdapter?.notifyDataSetChanged()
        })
        viewModel.deviceInfoLiveData.observe(this, Observer {
            mAdapter?.notifyDataSetChanged()
            // Besides redrawing the rows, the new device info is passed to DevicesCtrlView.
            DevicesCtrlView.onUpdateDeviceInfo(it)
        })
        return viewModel
    }

    /**
     * Returns false when initView has not yet created the adapter, telling the caller that the
     * list was not applied.
     */
    fun setDevicesData(it: java.util.ArrayList<DevicesBean.ListBean>?) : Boolean {
        return if (mAdapter != null) {
            updateDevice(it)
            true
        } else {
            false
        }
    }

    fun upDateDevicesData() {
        mAdapter?.notifyDataSetChanged()
    }

    fun onSelected() {
    }

    fun onUnSelected() {
    }

    override fun onDeviceInfo(proId:String?, deviceId: String? , mMsg: String?) {
        if (mMsg != null) {
            // Matching is by substring, so any message that contains one of these keys anywhere is
            // forwarded; for a device that CGI.isSweeperV2 accepts, every non-null message is
            // forwarded. Null messages are dropped.
            if (mMsg.contains("dev_info")
                || mMsg.contains("dev_conf")
                || mMsg.contains("bulb_conf")
                || mMsg.contains("host_conf")
                || mMsg.contains("host_stat")
                || mMsg.contains("dp_report")
                || CGI.isSweeperV2(deviceId)) {
                viewModel.onUpdateDeviceInfo(deviceId, mMsg)
            }
        }
    }

    override fun onDeviceStatus(deviceId:String?, status: Int) {
        // The status goes to the view model, which exposes deviceOnlineLiveData that the observer
        // in initViewModel uses to redraw the list.
        viewModel.setDeviceOnline(deviceId, status)
    }

    /**
     * 该功能用户拖动排序结束后的功能提取
     */
    override fun onStarItemMove(list: MutableList<DevicesBean.ListBean>, fromPosition: Int, toPosition: Int) {
        // The reordered list is sent with the cached user ID and the home ID of the cached
        // username; if the view model is not yet initialized, the new order is not reported.
        if (isInitViewModel) {
            // 用户拖动排序结果需要上报到服务器
            viewModel.sendSetDeviceSort(mainCtrl.mCache.userId, mainCtrl.mCache.getHomeID(mainCtrl.mCache.username), list)
        }
    }
}
