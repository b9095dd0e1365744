/*
 * Shows a device map in a SweepMapSurfaceView built at runtime and lets the user add a sweep area
 * line. onCreate registers the fragment with NativeCallBackMsg as its DeviceInfoCallBack. initView
 * reads deviceId and productId from the arguments, requests the device configuration, adds the
 * surface view to flayout_map and wires the buttons. initViewModel subscribes to LaserViewModel
 * LiveData that feeds the map and sweep path into the view. onResume asks the view model for the
 * map, which arrives through mapLiveData. Because viewModel is lateinit, onResume depends on
 * initViewModel having run first.
 */
package com.garvaro.setting.laser

import android.os.Bundle
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RadioButton

import com.PrilaLor.OnSweepMapSurfaceViewListener
import com.PrilaLor.SweepArea
import com.PrilaLor.SweepMapSurfaceView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.laser.main.LaserViewModel
import com.garvaro.setting.SetMvvmBaseFragment

class AreaMangeFragment : SetMvvmBaseFragment(),DeviceInfoCallBack, OnSweepMapSurfaceViewListener {

    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null

    private var mSweepMapSurfaceView: SweepMapSurfaceView? = null
    private lateinit var viewModel: LaserViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_area_mange
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NativeCallBackMsg.getInstance().setDeviceInfo(this);
    }

    override fun initView() {
        super.initView()
        // Ids are read only when arguments exist. A missing key yields null, and that null is
        // still passed to sendGetDeviceConf.
        if(arguments != null){
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            FCI.sendGetDeviceConf(productId,deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener {
            onBack()
        }

        // The view is created from the host activity, so activity!! throws if the fragment is not
        // attached when initView runs.
        mSweepMapSurfaceView = SweepMapSurfaceView(activity!!)
        // This fragment receives the surface callbacks because it implements
        // OnSweepMapSurfaceViewListener.
        mSweepMapSurfaceView!!.setOnSurfaceCreatedListener(this);
        requireView().findViewById<FrameLayout>(R.id.flayout_map).addView(mSweepMapSurfaceView)

        mSweepMapSurfaceView!!.setSelecthouseColor(
            R.color.color_F5F6FA,
            88,
            0,
            255,
            R.color.color_F5F6FA,
            88,
            0,
            255
        )
        mSweepMapSurfaceView!!.setViewBgColor(R.color.color_F5F6FA, R.color.color_F5F6FA)

        requireView().findViewById<RadioButton>(R.id.reset_radio)
            .setOnClickListener {
            }

        requireView().findViewById<RadioButton>(R.id.and_radio)
            .setOnClickListener {

            }

        requireView().findViewById<RadioButton>(R.id.or_radio)
            .setOnClickListener {
                // The view's type is set to 4 before addSweepAreaLine is called, so the new line
                // is added with that type in effect.
                mSweepMapSurfaceView!!.type = 4
                mSweepMapSurfaceView!!.addSweepAreaLine()
            }

        requireView().findViewById<RadioButton>(R.id.rename_radio)
            .setOnClickListener {

            }
    }

    override fun onResume() {
        super.onResume()
        // The map is requested on every resume, not only the first one, so the view is refilled
        // through the mapLiveData observer each time.
        viewModel.getMapView(activity!!)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LaserViewModel::class.java)
        // Observers are bound to this fragment's lifecycle and are removed when it is destroyed;
        // the map observers use safe calls because the surface view may not exist yet.
        viewModel.deviceInfoLiveData.observe(this) {
            updateInfo()
        }

        viewModel.mapLiveData.observe(this) {
            mSweepMapSurfaceView?.setSweepMap(it)
        }

        // Earlier sweep points are cleared before the new posArray is drawn, so paths from
        // successive updates do not pile up on the map.
        viewModel.mSweepPathLiveData.observe(this) {
            mSweepMapSurfaceView?.clearSweepPoint()
            mSweepMapSurfaceView?.setSweepPath(it.posArray)
            mSweepMapSurfaceView!!.selectHouseWithMap()
            mSweepMapSurfaceView!!.setHouseSelect()
        }

        return viewModel
    }

    private fun updateInfo() {

    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // Only messages for this fragment's device match here. A null deviceId matches only a null
        // mDeviceId.
        if (deviceId == mDeviceId) {

        }
    }

    /**
     * Pops the host activity's fragment back stack and returns true to report that the back action
     * was handled.
     */
    override fun onBack(): Boolean {
        (getActivity()?.supportFragmentManager)?.popBackStack()
        return true
    }

    override fun clickSweepArea(sweepArea: SweepArea?) {

    }

    override fun onDeleteSweepArea(sweepArea: SweepArea?) {

    }

    override fun surfaceCreated() {

    }

    override fun sweepMapCreated() {

    }

    override fun surfaceMotionEvent(motionEvent: MotionEvent?) {

    }

    override fun onAreaClearTime(sweepArea: SweepArea?, times: Int) {

    }

    override fun SweepAreaCountIsMax() {
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }
}
