/*
 * Shows the devices of one room in a vertical list and passes every list click to DevicesCtrlView,
 * along with the host activity and the tapped row's views. The room comes from the arguments set
 * by newInstance. The device list is read from mainCtrl.accountMger by room ID when the view is
 * built and again on each resume. Between onResume and onStop the fragment is registered for
 * native device callbacks, which it forwards to HomeViewModel; the view model's two LiveData
 * streams then redraw the whole adapter. The adapter is null until initView runs, so redraw calls
 * made before that do nothing.
 */
package com.main.home.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.analysis.DevicesBean.ListBean
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.main.home.adapter.DevicesAdapter
import com.main.home.mode.RoomBean
import com.main.home.viewModel.HomeViewModel
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.alralix.dp2px
import com.alralix.SpaceItemDecoration
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class RoomDeviceFragment : MvvmBaseFragment()
    ,DevicesAdapter.OnClickListener, DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var mAdapter: DevicesAdapter? = null
    private lateinit var viewModel: HomeViewModel
    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
    private val tzone = TimeZone.getTimeZone("GMT+0")

    companion object{
        private const val CID = "projectCid"
        private const val RoomID = "RoomID"
        private const val LASTED = "lasted"
        // Only the project cid and the bean's roomID are stored in the arguments, not the bean
        // itself, so the fragment reads the room's devices by ID rather than from the bean.
        fun newInstance(cid:Int, bean: RoomBean.ListBean): RoomDeviceFragment {
            val fragment =
                RoomDeviceFragment()
            val bundle = Bundle()
            bundle.putInt(CID, cid)
            bundle.putInt(RoomID, bean.roomID)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_home_pager, container, false)
    }

    /**
     * Read lazily from the arguments on first use, and null if no arguments were set.
     */
    private val cid: Int? by lazy { arguments?.getInt(CID) }
    private val roomID: Int? by lazy { arguments?.getInt(RoomID) }
    /**
     * Each read in initView and onResume replaces this list with a new one from getRoomDevices,
     * and the new list is handed to the adapter.
     */
    private var devicesList: ArrayList<DevicesBean.ListBean> = arrayListOf()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    fun initView(){

        mAdapter = DevicesAdapter(this@RoomDeviceFragment.requireActivity())
        devicesList = mainCtrl.accountMger.getRoomDevices(roomID.toString())
        mAdapter?.setOnClickListener(this)
        mAdapter?.setData(devicesList)
        mAdapter?.notifyDataSetChanged()
        // The same RecyclerView is looked up again below to get the row spacing passed to
        // SpaceItemDecoration.
        val rev: RecyclerView = requireView().findViewById(R.id.homePager_listRev)
        rev.layoutManager = LinearLayoutManager(this.activity)
        val divier = requireView().findViewById<RecyclerView>(R.id.homePager_listRev).dp2px(1)
        rev.addItemDecoration(
            SpaceItemDecoration(
                divier
            )
        )
        rev.adapter = mAdapter
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here means native device events stop reaching this fragment and its view
        // model until the next onResume registers it again.
        DevicesCtrlView.stopDialogPlay()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // The devices are reloaded each time the fragment comes back to the foreground, so changes
        // made while it was stopped appear; setData followed by notifyDataSetChanged redraws every
        // row.
        devicesList = mainCtrl.accountMger.getRoomDevices(roomID.toString())
        mAdapter?.setData(devicesList)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onHomeItem1ClickListener(
        item: ListBean,
        position: Int,
        icon: ImageView,
        text: TextView,
        stateText: TextView
    ) {
        // Only the first item action also receives the activity's home_bg_dialog view, which is
        // null when the activity layout has no view with that ID; requireActivity is evaluated
        // first and throws if the fragment is detached.
        DevicesCtrlView.onHomeItem1ClickListener(
            this@RoomDeviceFragment.requireActivity(),
            item,
            position,
            this@RoomDeviceFragment.activity?.findViewById(R.id.home_bg_dialog),
            icon,
            text,
            stateText
            )
    }

    override fun onHomeItem2ClickListener(
        item: ListBean,
        position: Int,
        icon: ImageView,
        text: TextView,
        statusText: TextView
    ) {
        DevicesCtrlView.onHomeItem2ClickListener(
            this@RoomDeviceFragment.requireActivity(),
            item,
            position,
            icon,
            text,
            statusText
        )
    }

    override fun onHomeItem3ClickListener(
        item: ListBean,
        position: Int,
        icon: ImageView,
        text: TextView,
        stateText: TextView
    ) {
        DevicesCtrlView.onHomeItem3ClickListener(
            this@RoomDeviceFragment.requireActivity(),
            item,
            position,
            icon,
            text,
            stateText
        )
    }

    override fun onHomeItem4ClickListener(
        item: ListBean,
        position: Int,
        icon: ImageView,
        text: TextView,
        stateText: TextView
    ) {
        DevicesCtrlView.onHomeItem4ClickListener(
            this@RoomDeviceFragment.requireActivity(),
            item,
            position,
            icon,
            text,
            stateText
        )
    }

    override fun onClickDeviceIconClickListener(item: ListBean, position: Int) {
        DevicesCtrlView.onClickDeviceIconClickListener(
            this@RoomDeviceFragment.requireActivity(),
            item,
            position
        )
    }

    /**
     * proId is dropped, and only the device ID and message reach the view model; viewModel must
     * already be set by initViewModel, or the lateinit access throws.
     */
    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        viewModel.onUpdateDeviceInfo(deviceId, mMsg)
    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {
        viewModel.setDeviceOnline(deviceId, i)
    }

    /**
     * Both observers are tied to this fragment's lifecycle, and any change redraws the full list
     * rather than only the row of the changed device.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(HomeViewModel::class.java)
        viewModel.deviceOnlineLiveData.observe(this,object :Observer<String?>{
            override fun onChanged(s: String?) {
                mAdapter?.notifyDataSetChanged()
            }
        })
        viewModel.deviceInfoLiveData.observe(this,object :Observer<String?>{
            override fun onChanged(s: String?) {
                mAdapter?.notifyDataSetChanged()
            }

        })

        return viewModel
    }

    /**
     * Redraws the list from the adapter's current data without reloading devicesList from the
     * account manager.
     */
    fun upData() {
        mAdapter?.notifyDataSetChanged()
    }
}
