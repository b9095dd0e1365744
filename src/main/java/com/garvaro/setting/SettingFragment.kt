/*
 * Shows the settings screen for one device and sends the user on to the sub-screens and actions
 * for that device. initView copies deviceId and productId from the fragment arguments, and
 * onResume and every click handler then read them. onResume sets which rows are visible from the
 * product id "14", the cached online status and the user's authority, and registers this fragment
 * for native device-info callbacks. initData wires the rows to child fragments, which get the same
 * arguments, or to activities. initViewModel observes the delete and firmware results, which
 * arrive from the SettingViewModel requests sent in onResume and in the delete dialog.
 */
package com.garvaro.setting

import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.SweeperCtrl
import com.garvaro.laser.history.HistoryLaserActivity
import com.garvaro.optical.history.HistoryActivity
import com.garvaro.setting.laser.FunctionSetFragment
import com.garvaro.setting.laser.MapSetFragment
import com.garvaro.setting.viewModel.SettingViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools
import kotlinx.android.synthetic.main.frag_set_main.*

class SettingFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: SettingViewModel
    // Both stay null until initView reads them, and stay null if the fragment has no arguments.
    private var deviceId: String? = null
    private var productId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_set_main
    }

    // 界面显示的时候 自动调用
    override fun onResume() {
        super.onResume()
        // 刷新当前设备信息
        val deviceInfo = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if (deviceInfo != null) {
            val deviceName = deviceInfo.alias
            if (deviceName != null) {
                setDeviceName_tv.text = deviceName
            }
        }
        // 判断设备是否在线
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        // The cache key is the device id plus "online"; a null deviceId gives the key
        // "nullonline", so the lookup will not match a real device.
        val onLineStatus = SweeperCtrl.mMemoryCache[deviceId + "online"]
        // Product "14" shows the map, mode and find rows and hides clean history; every other
        // product gets the reverse. The offline branch below can change this again.
        if ("14" == productId) {
            mapSet_rlt.visibility = VISIBLE
            modeSet_rlt.visibility = VISIBLE
            findSweep_rlt.visibility = VISIBLE
            cleanHistory_rlt.visibility = GONE
        } else {
            mapSet_rlt.visibility = GONE
            modeSet_rlt.visibility = GONE
            findSweep_rlt.visibility = GONE
            cleanHistory_rlt.visibility = VISIBLE
        }

        // Only an online device shows device info, and possibly the wifi row; offline hides both
        // for every product.
        if (onLineStatus == Config.DEVICE_STATE.ONLINE) {
            // 如果是通用授权或者产品为14 不显示更换wifi
            if (CGI.isAuthGeneral(deviceInfo) || "14" == productId) {
                setWifi_rlt.visibility = GONE
            }
            // 否则检测是否有最新固件更新
            else {
                // The firmware check runs only when online, not general authority and not product
                // 14. Its answer comes back through fwInfoLiveData, which toggles the new-version
                // badge.
                viewModel.sendGetFwInfo(deviceId)
                setWifi_rlt.visibility = VISIBLE
            }
            deviceInfo_rlt.visibility = VISIBLE
        }
        // 设备不在线 不显示
        else {
            // Offline product 14 falls back to the same rows as other products: map, mode and find
            // hidden, history shown.
            if ("14" == productId) {
                mapSet_rlt.visibility = GONE
                modeSet_rlt.visibility = GONE
                findSweep_rlt.visibility = GONE
                cleanHistory_rlt.visibility = VISIBLE
            }
            deviceInfo_rlt.visibility = GONE
            setWifi_rlt.visibility = GONE
        }

        // 根据设备判断 是删除设备 还是共享设备
        if (CGI.isAuthOwner(deviceInfo)) {
            deleteDevice_tv.text =
                resources.getText(R.string.SmartHome_Home_IPC_Settings_Delete)
        } else {
            deleteDevice_tv.text = resources.getText(R.string.SH_General_DeleteSharing)
        }
    }

    override fun initData() {
        super.initData()

        // The back row finishes the host activity through onBack.
        setMainBack_llt.setOnClickListener {
            onBack()
        }

        // 1 设置设备名字
        setName_rlt.setOnClickListener {
            // 跳转到设备设置名字界面
            starFragment(DeviceNameFragment())
        }

        // 2 设备信息功能
        deviceInfo_rlt.setOnClickListener {
            // 跳转到设备信息
            starFragment(DeviceInfoFragment())
        }

        // 3 设置wifi 功能
        setWifi_rlt.setOnClickListener {
            // 跳转到更换wifi 界面
            starFragment(ChangeWiFiFragment())
        }

        // 4 地图设置
        mapSet_rlt.setOnClickListener {
            // 跳转到地图设置界面
            starFragment(MapSetFragment())
        }

        // 5 模式设置
        modeSet_rlt.setOnClickListener {
            // 跳转到模式设置界面
            starFragment(FunctionSetFragment())
        }

        // 6 查找机器
        findSweep_rlt.setOnClickListener {
            // 发送查找设备的cmd
            BaseCtrl.sendLaserFindRobot(productId, deviceId)

        }

        // 7 在线反馈功能
        setFeedback_rlt.setOnClickListener {
            // The logged-in username from the cache is sent under the key "userEmail", together
            // with the device id.
            val bundle = Bundle()
            val userEmail = SweeperCtrl.mCache.username
            bundle.putString("deviceId", deviceId)
            bundle.putString("userEmail", userEmail)
            StartModuleActivity.turn2Acitivity(
                activity,
                "main/DeviceFeedbackActivity",
                bundle
            )
        }

        // 8 删除设备功能
        delete_device_rlt.setOnClickListener {
            delDeviceBuilder()
        }

        // 9 历史清洁功能
        cleanHistory_rlt.setOnClickListener {
            // Starts with HistoryActivity and swaps to HistoryLaserActivity when isSweeperV2
            // accepts the product id.
            var intent: Intent = Intent(activity, HistoryActivity::class.java)
            // 激光设备使用激光历史界面
            val isSweeperV2 = CGI.isSweeperV2(productId)
            if (isSweeperV2) {
                intent= Intent(activity, HistoryLaserActivity::class.java)
            }
            // Extras are attached only when this fragment has arguments; without them the history
            // screen opens with no device ids.
            if(arguments != null){
                val bundle = Bundle()
                bundle.putString("deviceId", deviceId)
                bundle.putString("productId", productId)

                val numID = SweeperCtrl.mMemoryCache["devIdInt_$deviceId"]

                // The cached integer id under "devIdInt_<deviceId>" is added only when isNumeric
                // accepts it, e.g. "42" becomes 42; otherwise devIdInt is left out.
                if (FCI.isNumeric(numID)) {
                    bundle.putInt("devIdInt", numID.toInt())
                }
                intent.putExtras(bundle)
            }
            startActivity(intent)

        }
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            // These ids drive onResume, the click handlers and the callback filter in
            // onDeviceInfo.
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
    }

    // 跳转到设置子界面
    fun starFragment(frag: Fragment) {
        // Child screens receive this fragment's own argument bundle, so they see the same deviceId
        // and productId, and they are placed in the set_fragment container.
        frag.arguments = arguments
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    private fun delDeviceBuilder() {
        val deviceInfo = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // The owner warning is shown only when the device is found and userAuth equals "owner"; a
        // missing device or a null userAuth falls back to the sharing warning.
        var msg: String = if (deviceInfo != null && deviceInfo.userAuth != null)
            if (deviceInfo.userAuth == "owner") getString(R.string.SH_General_DeleteDeviceTip)
            else getString(R.string.SH_General_DeleteSharing_Tip)
        else getString(R.string.SH_General_DeleteSharing_Tip)
        // activity!! throws if the fragment is no longer attached when the delete row is tapped.
        val builder = DialogBuilder(activity!!)
        // The positive button only dismisses as cancel; the negative button is the confirm action
        // that sends the delete request.
        builder.setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(msg)
            // 取消
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(
                R.string.SH_Global_Cancel
            ) { di, _ ->
                di?.dismiss()
            }
            // 确定
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setNegativeButton(R.string.SH_Global_OK) { di, _ ->
                di?.dismiss()
                // 执行删除设备操作
                viewModel.sendDelDevice(deviceId)
            }.create().show()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // On success this refreshes the UI, tears down the MQTT connection for this device and
        // returns to the main screen; any other status only shows a server-busy toast.
        viewModel.delDeviceIdData.observe(this, Observer {
            if (it.status == AmApiUrlReq.SUCCESS) {
                BaseCtrl.setUpdateUi()
                // 断开当前设备的mqtt连接
                NativeAgent.getInstance().destroyMqtt(deviceId)
                StartModuleActivity.turn2Acitivity(
                    activity,
                    "main/MainActivity"
                )
            } else {
                ToastUtil.showToastCenter(activity, getString(R.string.SmartHome_HTTP_ServerBusy))
            }
        })

        viewModel.fwInfoLiveData.observe(this, Observer {
            // The badge shows only when the firmware reply sets haveUpdateFlag.
            if (it.haveUpdateFlag) {
                deviceInfoNew_iv.visibility = VISIBLE
            } else {
                deviceInfoNew_iv.visibility = GONE
            }
        })
        return viewModel
    }

    override fun onBack(): Boolean {
        activity?.finish()
        // Returning true marks the back press as handled after the activity is finished.
        return true
    }

    override fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        // Messages for other device ids are ignored; only this screen's device updates its default
        // info.
        if (this.deviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg)
        }
    }

    // Online changes are ignored here, so the row visibility updates only on the next onResume.
    override fun onDeviceStatus(deviceId: String?, online: Int) {

    }
}
