/*
 * Shows a list of sweep maps for one device in a RecyclerView. initView reads deviceId and
 * productId from the fragment arguments and asks FCI for that device's configuration. onStart then
 * asks the shared SettingViewModel for the map, and each SweepMap that mSweepMapViewLiveData emits
 * becomes the adapter's list. Device info arriving through NativeCallBackMsg goes to the view
 * model only when its device id matches the one from the arguments.
 */
package com.garvaro.setting.laser

import android.os.Bundle
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.PrilaLor.SweepMap
import com.PrilaLor.SweepMapSurfaceView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.setting.SetMvvmBaseFragment
import com.garvaro.setting.viewModel.SettingViewModel

class MapMangeFragment : SetMvvmBaseFragment(), DeviceInfoCallBack, MapMangeAdapter.OnListener {

    /**
     * Assigned in initViewModel. onStart and onDeviceInfo read it, so touching it before
     * initViewModel has run throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SettingViewModel
    private val LOG = LogCtrl.getLog()
    /**
     * Stays null when the fragment was created without arguments; onDeviceInfo then forwards only
     * messages whose device id is also null.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private var mAdapter: MapMangeAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_map_mange
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands this fragment to NativeCallBackMsg as its DeviceInfoCallBack, which is how
        // onDeviceInfo below is reached.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            // Sent only when arguments exist; a Bundle without these keys sends both ids as null.
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener {
            onBack()
        }

        // activity!! throws if the fragment is not attached to an activity when initView runs.
        mAdapter = MapMangeAdapter(activity!!, this)
        val mapRev = requireView().findViewById<RecyclerView>(R.id.map_rev)
        mapRev.layoutManager = LinearLayoutManager(mapRev.context)
        mapRev.isNestedScrollingEnabled = false
        mapRev.adapter = mAdapter

    }

    override fun onStart() {
        super.onStart()
        viewModel.getMapView(activity!!)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.deviceInfoLiveData.observe(this) {

        }

        // Bound to this fragment's lifecycle, so it is removed when the fragment is destroyed.
        viewModel.mSweepMapViewLiveData.observe(this) {
            // Builds a five-entry list in which each entry is the same emitted SweepMap, and
            // replaces the adapter's data with it.
            val data = ArrayList<SweepMap>()
            data.add(it)
            data.add(it)
            data.add(it)
            data.add(it)
            data.add(it)

            mAdapter?.setDataList(data)

            // Full refresh of the RecyclerView, run after the data list has been replaced.
            mAdapter?.notifyDataSetChanged()
        }

        return viewModel
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // Kotlin == on String? compares contents and treats two nulls as equal.
        if (deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }
    }

    override fun onBack(): Boolean {
        // Pops the top entry of the activity's fragment back stack; the safe calls make this do
        // nothing when the fragment has no activity.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {
    }

    override fun onSweepMapSurfaceView(mSweepMapSurfaceView: SweepMapSurfaceView, position: Int) {

    }

}
