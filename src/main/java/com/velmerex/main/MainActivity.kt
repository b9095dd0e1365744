/*
 * Shows one water dispenser's state and sends it commands: work mode, water level, filter days
 * left, fault warning, an offline overlay and a firmware-update badge. The device ID and product
 * ID come from the intent extras, and the same extras are passed on to the settings and parts
 * screens. Device reports arrive through onDeviceInfo, which hands "dp_report" messages to
 * MainViewModel. Each value its deviceInfoLiveData emits makes updateInfo redraw from state read
 * through BaseCtrl and WaterCtrl. The callback is registered in onResume and removed in onDestroy,
 * and viewModel must be set by initViewModel before onResume or onDeviceInfo use it.
 */
package com.velmerex.main

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.module.water.R
import com.lorvinix.BaseViewModel
import com.velmerex.BaseActivity
import com.velmerex.WaterCtrl
import com.velmerex.setting.SettingWaterActivity
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils

class MainActivity : BaseActivity(), DeviceInfoCallBack {
    private lateinit var viewModel: MainViewModel
    /**
     * Stays null when the intent has no extras, and every lookup below is then made with null.
     */
    private var deviceId:String? = null
    private var productId:String? = null
    /**
     * Keeps 0 unless a device bean is found for deviceId in initView.
     */
    private var devIdInt = 0 //设备数字ID
    /**
     * Starts true and is cleared only when the user dismisses the low-water banner, so the banner
     * stays hidden for the rest of this activity's life.
     */
    private var islowWaterWarnFlag = true
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.activity_water_main
    }
    override fun initView() {
        super.initView()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.C13_color)
        StatusBarUtils.setStatusBarBlack(this)
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            // The alias is set here and again in onResume, so the name also picks up changes made
            // while another screen was open.
            val mdevice = WaterCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            if (mdevice != null) {
                devIdInt = mdevice.devIdInt
            }
            if (mdevice != null && mdevice.alias != null) {
                val alias = mdevice.alias
                val tv = findViewById<TextView>(R.id.deviceName_tv)
                tv.text = alias
            }
        }
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener { finish() }
        findViewById<ImageButton>(R.id.menu_ibtn).setOnClickListener {
            val intent = Intent(this@MainActivity, SettingWaterActivity::class.java)
            // The whole bundle is forwarded so the settings screen gets the same deviceId and
            // productId keys.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.consumable_rlt).setOnClickListener {
            //配件剩余时间
            val intent = Intent(this@MainActivity, PartsRestActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        // Tapping only sends the command; the icons change when the device reports back and
        // updateInfo runs, not here.
        findViewById<LinearLayout>(R.id.ordinary_llt).setOnClickListener {
            //设置工作模式
            BaseCtrl.sendWaterOrdinary(productId, deviceId)
        }
        findViewById<LinearLayout>(R.id.section_llt).setOnClickListener {
            //设置工作模式
            BaseCtrl.sendWaterSection(productId, deviceId)
        }
        findViewById<ImageView>(R.id.delWarning_iv).setOnClickListener {
            islowWaterWarnFlag = false
            findViewById<RelativeLayout>(R.id.lowWaterWarn_rlt).visibility = View.INVISIBLE
        }
        findViewById<ImageView>(R.id.warning_iv).setOnClickListener {
            // Takes the same path as updateInfo, from error status to warning flag to string
            // resource; the dialog opens only for a positive resource ID.
            val errstatus = WaterCtrl.getErrorStatus(deviceId)
            var warningFlag = BaseCtrl.getWaterWarning(errstatus)
            var warningTxtId =  WaterCtrl.getDeviceErrorTxt(warningFlag)
            if (warningTxtId > 0 ) {
                WarningDialog(warningTxtId)
            }
        }
    }
    /*设备故障提示弹窗*/
    private fun WarningDialog(mDialogId: Int) {
        // The title is fixed and the message is the resource passed in; only the right-hand button
        // asks the device for its data points again.
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_WaterDispenser_Notification_Tip1))
            .setMessage(getString(mDialogId))
            .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
            .setPositiveBtnTextColor(R.color.C9_color).setPositiveButton(R.string.SH_LitterBox_Notification_Button2) { dialog, which -> //按钮左边事件
                dialog?.dismiss()
            }.setNegativeButton(R.string.SH_LitterBox_Notification_Button1) { dialog, which -> //按钮右边事件
                dialog?.dismiss()
                //重新获取dp点，刷新errorStatus标志
                WaterCtrl.sendGetDeviceDp(productId,deviceId)
            }
            .setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
            .setNegativeBtnTextColor(R.color.C3_color)
            .create().show()
    }
    override fun onResume() {
        super.onResume()

        // Registration happens before any state is read, so a status change that arrives during
        // the refresh below is still delivered.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this) //设置设备状态回调接口
        val mController =  WaterCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if (mController != null && mController.alias != null) {
            val alias = mController.alias
            val tv = findViewById<TextView>(R.id.deviceName_tv)
            tv.text = alias
        }
        //判断是否在线
        var online = WaterCtrl.mMemoryCache[deviceId + "online"]
        if (online == Config.DEVICE_STATE.ONLINE) {
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.GONE
            // Firmware info is requested only when the device is online and CGI.isAuthGeneral is
            // false for its bean.
            if ( !CGI.isAuthGeneral(mController) ) { //不是授权设备查询固件信息
                viewModel.sendGetFwInfo(deviceId)
            }
        } else {
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.VISIBLE
        }
        // Draws the screen from cached state right away, without waiting for the next report.
        updateInfo()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no device callback reaches this activity once it
        // is destroyed.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    override fun initViewModel(): BaseViewModel? {
        // This is the only place the lateinit viewModel is assigned.
        viewModel = getViewModel(MainViewModel::class.java)
        viewModel.fwInfoLiveData.observe(this, Observer { devinfo ->
            if (devinfo.haveUpdateFlag) { //有新版本
                findViewById<ImageView> (R.id.deviceInfoNew_iv).visibility = View.VISIBLE
            } else {
                findViewById<ImageView> (R.id.deviceInfoNew_iv).visibility = View.GONE
            }
        })
        // This observer is tied to the activity lifecycle, so updateInfo runs for device info
        // values while the screen is started and the observer is removed when it is destroyed.
        viewModel.deviceInfoLiveData.observe(this, Observer { devinfo ->
            updateInfo()
        })
        return viewModel
    }

    /**
     * Reads the work mode, water level, error status and filter time for deviceId, then sets
     * icons, texts, colours and visibilities from them; it changes only views and keeps no state
     * of its own.
     */
    private fun updateInfo() {
        var oReportDps = BaseCtrl
            .getWaterWorkMode(deviceId) //工作模式
        var waterHighMode = BaseCtrl.getWaterHigh(deviceId)
        var ErrStatus = WaterCtrl.getErrorStatus(deviceId)
        var noWaterFlag = BaseCtrl.getWaterLack(ErrStatus)
        // A non-numeric level becomes "0", so the toInt comparisons below get a number to parse.
        if ( !FCI.isNumeric(waterHighMode)) {
            waterHighMode = "0"
        }
        // If the mode is neither general nor save, both mode icons and the status text keep
        // whatever they showed before.
        if (oReportDps == Config.WaterWorkMode.general.toString()) { //正常模式
            findViewById<ImageView>(R.id.section_iv).setImageResource(R.mipmap.page_unchecked_section)
            findViewById<TextView>(R.id.waterValue_tv).setText(R.string.SH_WaterDispenser_Status_1)
            //正常
            if (noWaterFlag) { //无水
                (findViewById<ImageView> (R.id.ordinary_iv)).setImageResource(R.mipmap.lack_page_select_ordinary)
            } else {
                // The selected icon is normal when the level reaches Config.WaterHighMode.general
                // and shows a warning when it is below.
                if (waterHighMode.toInt() >= Config.WaterHighMode.general) {
                    findViewById<ImageView> (R.id.ordinary_iv).setImageResource(R.mipmap.page_select_ordinary)
                } else {
                    findViewById<ImageView> (R.id.ordinary_iv).setImageResource(R.mipmap.warning_unchecked_ordinary)
                }
            }
        }else if (oReportDps == Config.WaterWorkMode.save.toString()) {   //节省模式
            findViewById<ImageView> (R.id.ordinary_iv).setImageResource(R.mipmap.page_unchecked_ordinary)
            findViewById<TextView>(R.id.waterValue_tv).setText(R.string.SH_WaterDispenser_Status_2)
            if (noWaterFlag) { //无水
                (findViewById<ImageView> (R.id.section_iv)).setImageResource(R.mipmap.lack_page_select_section)
            } else {
                if (waterHighMode.toInt() >= Config.WaterHighMode.general) {
                    findViewById<ImageView> (R.id.section_iv).setImageResource(R.mipmap.page_select_section)
                } else {
                    findViewById<ImageView> (R.id.section_iv).setImageResource(R.mipmap.warning_unchecked_section)
                }
            }
        }
        //滤芯寿命
        var waterTime =  BaseCtrl.getWaterFilterTime(deviceId)
        // A numeric filter time is put into the localized format string; any other value clears
        // the days text.
        if (FCI.isNumeric(waterTime)) {
            var filterTxt = getString(R.string.SH_WaterDispenser_Accessory_Fliter_Record_4)
            var strDays = String.format(filterTxt,waterTime)
            findViewById<TextView> (R.id.day_tv).setText(strDays)
        } else {
            findViewById<TextView> (R.id.day_tv).setText("")
        }
        LOG.e(" waterHigh: $waterHighMode noWaterFlag:$noWaterFlag")
        // A no-water flag takes priority over the level reading, and it replaces the mode status
        // text set above with SH_WaterDispenser_Status_4.
        if (noWaterFlag) { //无水
            (findViewById<TextView> (R.id.waterCount_tv)).setText(R.string.SH_WaterDispenser_WaterLevel_3)
            findViewById<TextView> (R.id.waterValue_tv).setTextColor(getColor(R.color.C2_color))
            findViewById<TextView> (R.id.waterCount_tv).setTextColor(getColor(R.color.C2_color))
            if (islowWaterWarnFlag) {
                findViewById<RelativeLayout> (R.id.lowWaterWarn_rlt).visibility = View.VISIBLE
                (findViewById<ImageView> (R.id.get_iv)).setImageResource(R.mipmap.warning_water_red)
            }
            findViewById<TextView> (R.id.waterValue_tv).setText(R.string.SH_WaterDispenser_Status_4)
        } else {
            // At or above the general level, the banner is hidden whatever islowWaterWarnFlag
            // holds; below it, the banner shows with the orange icon only if the user has not
            // dismissed it.
            if (waterHighMode.toInt() >= Config.WaterHighMode.general) {
                (findViewById<TextView> (R.id.waterCount_tv)).setText(R.string.SH_WaterDispenser_WaterLevel_1)
                findViewById<TextView> (R.id.waterValue_tv).setTextColor(getColor(R.color.C1_color))
                findViewById<TextView> (R.id.waterCount_tv).setTextColor(getColor(R.color.C1_color))
                findViewById<RelativeLayout> (R.id.lowWaterWarn_rlt).visibility = View.INVISIBLE
            } else {
                findViewById<TextView> (R.id.waterCount_tv).setText(R.string.SH_WaterDispenser_WaterLevel_2)
                findViewById<TextView> (R.id.waterValue_tv).setTextColor(getColor(R.color.color_FD5E18))
                findViewById<TextView> (R.id.waterCount_tv).setTextColor(getColor(R.color.color_FD5E18))
                if (islowWaterWarnFlag) {
                    findViewById<RelativeLayout> (R.id.lowWaterWarn_rlt).visibility = View.VISIBLE
                    findViewById<ImageView> (R.id.get_iv).setImageResource(R.mipmap.warning_water)
                }
            }
        }
        var warningFlag = BaseCtrl.getWaterWarning(ErrStatus)
        // The warning icon and its caption are shown only for a positive flag, which is also the
        // only case in which tapping the icon can open the fault dialog.
        if (warningFlag > 0 ) {
            findViewById<ImageView> (R.id.warning_iv).visibility = View.VISIBLE
            findViewById<TextView> (R.id.warning_iv_word).visibility = View.VISIBLE
        } else {
            findViewById<ImageView> (R.id.warning_iv).visibility = View.GONE
            findViewById<TextView> (R.id.warning_iv_word).visibility = View.GONE
        }
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        // Callbacks are shared across devices, so reports for any other ID are dropped.
        if (mDeviceId != deviceId) {
            return
        }
        // Only messages containing "dp_report" reach the view model; the proId argument is not
        // checked.
        if (mMsg != null && mMsg.contains("dp_report")) //设备上报消息
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
    }
    override fun onDeviceStatus(mDeviceId: String?, online: Int) {
        if (mDeviceId != deviceId){
            return
        }
        // runOnUiThread puts the view change on the main thread, whichever thread delivers the
        // callback.
        runOnUiThread {
            // The state comes from the same cache key that onResume reads, not from the online
            // argument.
            val online_tmp = WaterCtrl.mMemoryCache.get(deviceId + "online")
            if (online_tmp == Config.DEVICE_STATE.ONLINE) {
                findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // Ends the screen directly, leaving no state behind for a later visit.
        finish()
    }
}
