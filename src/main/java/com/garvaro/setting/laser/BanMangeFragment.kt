/*
 * Shows the device map inside a map surface view and lets the user place forbidden areas and
 * virtual lines on it. initView reads the device and product ids from the fragment arguments, asks
 * for the device configuration, builds the map view and wires each drawing button to it. onResume
 * asks the view model for the map, and the LiveData observers set up in initViewModel push the map
 * and sweep path into the view. onCreate registers the fragment as the receiver for native
 * device-info messages, and it is also the listener for map-view events.
 */
package com.garvaro.setting.laser

import android.graphics.DashPathEffect
import android.os.Bundle
import android.view.MotionEvent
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
import kotlinx.android.synthetic.main.frag_ban_mange.*

/**
 * 功能描述: 禁止区域
 */
class BanMangeFragment : SetMvvmBaseFragment(), DeviceInfoCallBack, OnSweepMapSurfaceViewListener {
    private val LOG = LogCtrl.getLog()

    //外部传参
    private var deviceId: String? = null
    private var productId: String? = null
    // Set in initViewModel; onResume reads it, so initViewModel must already have run or the
    // access throws UninitializedPropertyAccessException.
    private lateinit var viewModel: LaserViewModel

    // Created in initView; the button handlers dereference it with !!, which holds because those
    // handlers are also attached there.
    private var mSweepMapSurfaceView: SweepMapSurfaceView? = null


    override fun getLayoutId(): Int = R.layout.frag_ban_mange


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The singleton then delivers device info to onDeviceInfo, which compares the incoming id
        // with deviceId.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initView() {
        super.initView()

        arguments?.apply {
            deviceId = getString("deviceId")
            productId = getString("productId")
            // Sent as soon as the arguments are read; if a key is absent, null is passed through
            // for it.
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        mBack_ibtn.setOnClickListener {
            onBack()
        }

        // activity!! throws if the fragment is not attached to an activity at this point.
        mSweepMapSurfaceView = SweepMapSurfaceView(activity!!)
        mSweepMapSurfaceView?.setOnSurfaceCreatedListener(this)
        flayout_map.addView(mSweepMapSurfaceView)
        mSweepMapSurfaceView?.setSelecthouseColor(R.color.color_F5F6FA, 88, 0, 255, R.color.color_F5F6FA, 88, 0, 255);
        mSweepMapSurfaceView?.setViewBgColor(R.color.color_F5F6FA, R.color.color_F5F6FA)
        virtual_radio.setOnClickListener {
            mSweepMapSurfaceView!!.type = 5;
            mSweepMapSurfaceView!!.addSweepVirtualLine();
        }

        dag_radio.setOnClickListener {
            // The temporary area is deleted and the edit mode is set only when switching into type
            // 3 from another type; pressing again while already in type 3 only calls
            // setAreaSelect.
            if (mSweepMapSurfaceView!!.type != 3) {
                mSweepMapSurfaceView!!.deleteTempAreaWithMap();
                mSweepMapSurfaceView!!.setEditModeType(1); //画框模式
                mSweepMapSurfaceView!!.type = 3;
            }
            mSweepMapSurfaceView!!.setAreaSelect();
        }

        areaAll_iv.setOnClickListener {
            mSweepMapSurfaceView!!.type = 3;
            mSweepMapSurfaceView!!.addSweepArea("", -1, "forbid", "default", "mop", false, 3000f, 3000f); // 设置一个3*3m的禁止区域
        }

        areaFang_iv.setOnClickListener {
            mSweepMapSurfaceView!!.type = 3;
            mSweepMapSurfaceView!!.setTempAreaColor(R.color.C9_color, R.color.C9_color, 88, 255, DashPathEffect(floatArrayOf(4F, 4F), 0F)); // 设置一个不同的区域颜色

            // Same call as the whole-area button, but with the flag true and 2500f sides, which is
            // 2.5 by 2.5 m under the 3000f-to-3 m scale noted above.
            mSweepMapSurfaceView!!.addSweepArea("", -1, "forbid", "default", "mop", true, 2500f, 2500f);
        }

    }

    override fun onResume() {
        super.onResume()
        viewModel.getMapView(activity!!)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LaserViewModel::class.java)

        // Observers are bound to this fragment's lifecycle and are removed when it is destroyed;
        // the "?." calls tolerate a missing map view.
        viewModel.deviceInfoLiveData.observe(this) {
            updateInfo()
        }

        viewModel.mapLiveData.observe(this) {
            mSweepMapSurfaceView?.setSweepMap(it)
        }

        // The old points are cleared before the new path is set, so that successive paths do not
        // pile up; the house selection is then reapplied on top.
        viewModel.mSweepPathLiveData.observe(this) {
            mSweepMapSurfaceView?.clearSweepPoint()
            mSweepMapSurfaceView?.setSweepPath(it.posArray)
            mSweepMapSurfaceView!!.selectHouseWithMap()
            mSweepMapSurfaceView!!.setHouseSelect();
        }

        return viewModel
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        if (deviceId == mDeviceId) {
        }
    }

    // Pops the top back-stack entry through the activity's fragment manager and returns true
    // either way.
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    private fun updateInfo() {

    }

    override fun SweepAreaCountIsMax() {

    }

    override fun clickSweepArea(sweepArea: SweepArea?) {
    }

    override fun onAreaClearTime(sweepArea: SweepArea?, times: Int) {
    }

    override fun onDeleteSweepArea(sweepArea: SweepArea?) {
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    override fun surfaceCreated() {
    }

    override fun surfaceMotionEvent(motionEvent: MotionEvent?) {
    }

    override fun sweepMapCreated() {
    }


}
