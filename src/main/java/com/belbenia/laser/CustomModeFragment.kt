package com.belbenia.laser

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.Observer
import com.PrilaLor.SweepMap
import com.PrilaLor.SweepMapListener
import com.PrilaLor.SweepMapSurfaceView
import com.PrilaLor.SweepPath
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.ToastUtil.showToastCenter
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmLayoutBaseFragment
import com.belbenia.laser.mode.AutoAreaBean
import com.belbenia.laser.viewModel.LaserViewModel

/** Custom mode. */
class CustomModeFragment : MvvmLayoutBaseFragment(), DeviceInfoCallBack, SweepMapListener {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private var devIdInt = 0
    private val mSweepPath = SweepPath()
    private var data: AutoAreaBean? = null
    lateinit var viewModel: LaserViewModel
    var mSweepMapSurfaceView: SweepMapSurfaceView? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_custom_mode
    }

    override fun initView() {
        arguments?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            devIdInt = it.getInt("devIdInt")
        }
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener { onBack() }
        mSweepMapSurfaceView = SweepMapSurfaceView(requireActivity())
        mSweepMapSurfaceView?.setOnSurfaceCreatedListener(this)
        mSweepMapSurfaceView?.setPageUIType(SweepMapSurfaceView.SET_SELECT_ROOM_EDIT, true)
        mSweepMapSurfaceView?.setTouchUserEditSelHouse(true)
        mSweepMapSurfaceView?.setTouchAreaShow(true)
        mSweepMapSurfaceView?.setCanTouchHouseEditEnable(true)
        mSweepMapSurfaceView?.setHouseOneFlagsEnable(true)
        mSweepMapSurfaceView?.setDrawSweeper(false)
        requireView().findViewById<FrameLayout>(R.id.flayout_map).addView(mSweepMapSurfaceView)
        requireView().findViewById<TextView>(R.id.save_tv).setOnClickListener { send("add") }
        requireView().findViewById<TextView>(R.id.clear_tv).setOnClickListener { send("clean") }
    }

    /** Sends the rooms; "add" needs a selected room. */
    private fun send(operatMode: String) {
        val map = mSweepMapSurfaceView ?: return
        if (operatMode == "add" && map.houseIdList.isEmpty()) {
            showToastCenter(activity, getString(R.string.SH_Cleaner_CleanMode_Tip1))
            return
        }
        if (data == null || data!!.autoAreaValue.isEmpty()) return
        val v = requireView()
        val fanLevel = when {
            v.findViewById<RadioButton>(R.id.fanQuiet_rb).isChecked -> Config.SweepV600_FANLEVEL.QUIET
            v.findViewById<RadioButton>(R.id.fanStrong_rb).isChecked -> Config.SweepV600_FANLEVEL.STRONG
            v.findViewById<RadioButton>(R.id.fanMax_rb).isChecked -> Config.SweepV600_FANLEVEL.MAX
            else -> Config.SweepV600_FANLEVEL.AUTO
        }
        val waterPump = when {
            v.findViewById<RadioButton>(R.id.waterDry_rb).isChecked -> Config.SweepV600_WATERPUMP.DRY
            v.findViewById<RadioButton>(R.id.waterHigh_rb).isChecked -> Config.SweepV600_WATERPUMP.HIGH
            v.findViewById<RadioButton>(R.id.waterMid_rb).isChecked -> Config.SweepV600_WATERPUMP.MID
            else -> Config.SweepV600_WATERPUMP.LOW
        }
        val depth = if (v.findViewById<CheckBox>(R.id.deep_cb).isChecked) "depth" else "normal"
        viewModel.sendLaserSetCustomModeClean(productId, deviceId, map.mapId, map, data, depth, fanLevel, waterPump, operatMode)
    }

    override fun onResume() {
        super.onResume()
        (activity as? CustomModeActivity)?.setOnFragmentBackListener(this)
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        viewModel.getLaserMapFromSever(requireActivity(), devIdInt, deviceId, R.color.color_F5F5F5)
        BaseCtrl.getSweeperV2Area(productId, deviceId)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LaserViewModel::class.java)
        viewModel.mapLiveData.observe(this, Observer<SweepMap?> { map ->
            if (map != null && map.base64_len > 4 && map.width > 20 && map.height > 20) {
                mSweepMapSurfaceView?.setSweepMap(map)
            }
        })
        viewModel.mSweepAreaLiveData.observe(this, Observer<AutoAreaBean?> { bean ->
            data = bean
            mSweepMapSurfaceView?.setSweepRoomName(bean)
        })
        // A saved room list comes back as a map update: the rooms are asked for again.
        viewModel.updataAutoAreaRoomNameLiveData.observe(this, Observer<Boolean?> {
            BaseCtrl.getSweeperV2Area(productId, deviceId)
        })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (mDeviceId == deviceId && mMsg != null) {
            viewModel.onUpdateDeviceInfo(productId, devIdInt, deviceId, mMsg, mSweepPath)
        }
    }

    override fun onDeviceStatus(mDeviceId: String?, online: Int) {
    }

    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }

    override fun onSweepMapAreaMaxCount(mapId: Int, count: Int) {
    }

    override fun onSweepMapAreaChargeNear(mapId: Int, isNearChange: Boolean, isTouchNear: Boolean, isNearSweeper: Boolean, isTouchNearSweeper: Boolean) {
    }

    override fun onSweeMapClickHouses(mapId: Int, houseId: Int, isSelectHouseId: Boolean) {
    }
}
