/*
 * Lets the user create a new light timer or edit an existing one, then sends it to the device.
 * When editing (isAdd false), the start time, mode, on/off action and weekday list come from the
 * intent extras and are shown in the layout. The user changes them through a time wheel dialog, an
 * on/off bottom menu, a mode bottom sheet and TimerWeekSetActivity (request code 111). The save
 * button packs them into lightCtrl.sendSetLightTimer and shows an uploading dialog, which the
 * TimerViewModel.addTimerLiveData observer closes before finishing. Device-info callbacks are
 * registered in onResume and unregistered in onStop.
 */
package com.draletro.setting

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.draletro.ModeBean
import com.draletro.ModeListUtils
import com.draletro.adapter.LightSelectModeAdapter
import com.draletro.lightCtrl
import com.draletro.viewModel.TimerViewModel
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseActivity
import com.alralix.MyDialog
import com.alralix.StatusBarUtils

class TimerAddActivity : MvvmBaseActivity(), PublicTimingWheelDialog.onSetCallBack, DeviceInfoCallBack {

    /**
     * Read from the extras, then passed on to the week screen and to sendSetLightTimer.
     */
    private var productId: String? = null
    private var deviceId: String? = null


    /**
     * The start time starts at 0:00 for a new timer and is replaced by onTimeBirthCallBack. On
     * save it is encoded as hour * 100 + minute.
     */
    private var beginHour = 0
    private var beginMin = 0

    /**
     * isAdd chooses TIMER_ADD or TIMER_MODIFY. index is read only when editing, so it is sent as
     * -1 when adding.
     */
    private var isAdd = false
    private var index = -1

    /**
     * Read from the extras when editing, otherwise 1. It is sent unchanged, because no control on
     * this screen changes it.
     */
    private var enable = 1
    /**
     * A new timer starts with a default ModeBean. The value is replaced by the lookup when
     * editing, or by a pick in the mode sheet.
     */
    private var mode: ModeBean? = ModeBean()

    private var valueWeek = 0
    private var isCallSetWeek = false
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: TimerViewModel

    /**
     * The weekday list passed to and from TimerWeekSetActivity under the key "CheckWeekList". Its
     * label is redrawn in onResume.
     */
    var dataWeek: ArrayList<Int> = ArrayList()

    /**
     * true means a "LED on" timer that uses the chosen mode. false sends bulb_mode_scene_off as
     * the mode and hides the mode row.
     */
    var isEnable = true

    override fun getLayoutId(): Int {
        return R.layout.activity_timer_add
    }

    override fun initView() {
        super.initView()
        lightCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
        // With no extras, or when adding, only the ids are read and the other fields keep their
        // defaults.
        intent.extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            isAdd = it.getBoolean("isAdd", false)
            if (!isAdd) {
                index = it.getInt("index")
                beginHour = it.getInt("hour")
                beginMin = it.getInt("min")
                val modeID = it.getInt("mode")
                enable = it.getInt("enable")
                mode = ModeListUtils.getMode(this@TimerAddActivity, modeID)!!
                if (mode != null) {
                    val mModeName = findViewById<TextView>(R.id.lightTimerStarTime_mode_tv)
                    mModeName.text = mode?.modeName
                }

                val hour = "$beginHour"
                val minutes = "$beginMin"
                var hourText = hour
                var minutesText = minutes
                // Pads single digits to two, so hour 7 and minute 5 show as "07:05", while 12 and
                // 30 stay "12:30".
                hourText = if (beginHour >= 10) hour else "0$hourText"
                minutesText = if (beginMin >= 10) minutes else "0$minutesText"
                val text = "$hourText:$minutesText"

                val mStatTime = findViewById<TextView>(R.id.lightTimerStarTime_tv)
                mStatTime.text = text

                // An off timer is stored with bulb_mode_scene_off as its mode id, so the on/off
                // state comes from the mode. INVISIBLE hides the mode row but keeps its space in
                // the layout.
                if (modeID == Config.LightMode.bulb_mode_scene_off) {
                    isEnable = false
                    val mTime = findViewById<TextView>(R.id.lightTimerStartValue_tv)
                    mTime.setText(R.string.SH_Led_Set_Timer_Command_LedOff)
                    val rltTimer = findViewById<RelativeLayout>(R.id.timerSetTime_mode_rlt)
                    rltTimer.setVisibility(View.INVISIBLE)


                } else {
                    val mTime =
                        findViewById<TextView>(R.id.lightTimerStartValue_tv)
                    mTime.setText(R.string.SH_Led_Set_Timer_Command_LedOn)
                    isEnable = true
                    val rltTimer = findViewById<RelativeLayout>(R.id.timerSetTime_mode_rlt)
                    rltTimer.setVisibility(View.VISIBLE)
                }


                // When editing, the week list extra is required; the !! throws if it is missing.
                dataWeek = it.getIntegerArrayList("CheckWeekList")!!
                val timerText: String = lightCtrl.getRepeatCheckWeekText(this@TimerAddActivity, dataWeek)
                val mType = findViewById<TextView>(R.id.lightTimerType_tv)
                mType.text = timerText

            }
        }
        findViewById<View>(R.id.lightTimerAddBack_ibn).setOnClickListener {
            finish()
        }
        // Request code 111 must match the check in onActivityResult, or the returned week list is
        // ignored.
        findViewById<View>(R.id.weekSet_rlt).setOnClickListener {
            val intent1 = Intent(this, TimerWeekSetActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putIntegerArrayList("CheckWeekList", dataWeek)
            intent1.putExtras(bundle)
            startActivityForResult(intent1, 111)
        }
        val rltModeBottomMenuPop = findViewById<RelativeLayout>(R.id.timerSetTime_mode_rlt)
        rltModeBottomMenuPop.setOnClickListener {
            // Passes the current mode id so the sheet can highlight it.
            showLightModeBottomDialog(mode!!.modeId)
        }

        val rltTimerType = findViewById<RelativeLayout>(R.id.timerSetOpen_rlt)
        rltTimerType.setOnClickListener {
            // Builds a two-item menu whose checks mirror isEnable. Position 0 selects "on" and any
            // other position selects "off".
            BottomMenuFragment(this@TimerAddActivity, getString(R.string.SH_Global_Cancel))
                .addMenuItems(
                    MenuItem(
                        getString(R.string.SH_Led_Set_Timer_Command_LedOn),
                        MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                        isEnable
                    )
                )
                .addMenuItems(
                    MenuItem(
                        getString(R.string.SH_Led_Set_Timer_Command_LedOff),
                        MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                        !isEnable
                    )
                )
                .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                    override fun onItemClick(item: TextView, position: Int) {
                        if (position == 0) {
                            isEnable = true
                            val mStatTime =
                                findViewById<TextView>(R.id.lightTimerStartValue_tv)
                            mStatTime.setText(R.string.SH_Led_Set_Timer_Command_LedOn)
                            val rltTimer =
                                findViewById<RelativeLayout>(R.id.timerSetTime_mode_rlt)
                            rltTimer.setVisibility(View.VISIBLE)
                        } else {
                            val mStatTime =
                                findViewById<TextView>(R.id.lightTimerStartValue_tv)
                            mStatTime.setText(R.string.SH_Led_Set_Timer_Command_LedOff)
                            val rltTimer =
                                findViewById<RelativeLayout>(R.id.timerSetTime_mode_rlt)
                            rltTimer.setVisibility(View.INVISIBLE)
                            isEnable = false
                        }
                    }
                })
                .show()

        }
        val rltTimerStarTime = findViewById<RelativeLayout>(R.id.timerSetTime_rlt)
        rltTimerStarTime.setOnClickListener {
            // The current time is passed unpadded, as "hour:minute", so 7:05 is passed as "7:5".
            // The chosen time comes back through onTimeBirthCallBack.
            PublicTimingWheelDialog().InitDialog(this@TimerAddActivity, this@TimerAddActivity, "$beginHour:$beginMin", "0")?.show()
        }
        findViewById<View>(R.id.TimerAddmenu_ibt).setOnClickListener {
            // valueWeek is recomputed from dataWeek at save time, so it reflects the latest week
            // selection.
            valueWeek = lightCtrl.getCheckWeek(dataWeek)
            // This uploading dialog is closed only by the addTimerLiveData observer in
            // initViewModel.
            MyDialog.showUploading().show(
                this@TimerAddActivity,
                5000
            )
            val retType = if (isAdd) lightCtrl.TIMER_ADD else lightCtrl.TIMER_MODIFY
            // For example, 7:05 becomes 705 and 23:30 becomes 2330.
            val startTime = beginHour * 100 + beginMin
            // 225 is used when no mode (or mode id 0) is selected
            var modeID = 225
            if (this@TimerAddActivity.mode != null && this@TimerAddActivity.mode!!.modeId != 0) {
                modeID = this@TimerAddActivity.mode!!.modeId
            }
            // An off timer sends bulb_mode_scene_off in place of the selected mode id, whatever
            // mode was picked.
            val timerMode = if (!isEnable) {
                Config.LightMode.bulb_mode_scene_off
            } else {
                modeID
            }
            lightCtrl.sendSetLightTimer(
                productId,
                deviceId,
                index,
                retType,
                enable,
                startTime,
                valueWeek,
                timerMode)
        }
    }

    /**
     * Shows a bottom sheet with the mode list for this product type, with mModeId highlighted. A
     * pick stores the ModeBean in mode, updates the mode label and closes the sheet; the cancel
     * row only closes it.
     */
    private fun showLightModeBottomDialog(mModeId:Int) {
        val dialog = Dialog(
            this,
            R.style.ActionSheetDialogStyle
        )
        //填充对话框的布局
        val inflate: View = View.inflate(this, R.layout.light_select_mode_popup_wind, null)
        //将布局设置给Dialog
        dialog.setContentView(inflate)
        val dialogWindow = dialog.window!!
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle)
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val mToolbarTopModeRl = inflate.findViewById<LinearLayout>(R.id.linearLayout_bg)
        // For 2W products the sheet gets a fixed height of 305dp, converted to pixels. The cast
        // requires the layout's parent to be a RelativeLayout.
        if (CGI.isLight_2W(this@TimerAddActivity.productId)) {
            val layoutParams = mToolbarTopModeRl
                .layoutParams as RelativeLayout.LayoutParams
            val h = FCI.dip2px(this,305F)
            layoutParams.height = h
            mToolbarTopModeRl.layoutParams = layoutParams
        }

        val bottomSave = inflate.findViewById<LinearLayout>(R.id.bottomSave)
        val btnConfirm = inflate.findViewById<TextView>(R.id.tv_yes)
        val mRecyclerView =
            inflate.findViewById<RecyclerView>(R.id.illumination_static_dsv)

        // The confirm text is relabelled as cancel. The bottomSave container it sits in dismisses
        // the sheet without changing mode.
        btnConfirm.text = getString(R.string.SH_Global_Cancel)
        btnConfirm.setTextColor(this.getColor(R.color.C3_color))

        // The 2W and standard lists differ, so the index of the current mode is searched in
        // whichever list is shown.
        var modeList: ArrayList<ModeBean> = ArrayList()
        if (CGI.isLight_2W(this@TimerAddActivity.productId)) {
            modeList = ModeListUtils.initModeList2W(this@TimerAddActivity);
        } else {
            modeList = ModeListUtils.initModeList(this@TimerAddActivity);
        }

        // If no entry has mModeId, selectIndex stays 0 and the first item is highlighted. If
        // several match, the last one wins.
        var selectIndex = 0
        for (i in modeList.indices) {
            val mode = modeList[i]
            if (mModeId == mode.modeId) {
                selectIndex = i
            }
        }
        val modeAdapter = LightSelectModeAdapter(this)
        modeAdapter.setData(modeList)
        modeAdapter.setSeleceIndex(selectIndex)
        mRecyclerView?.adapter = modeAdapter
        mRecyclerView?.layoutManager =
            LinearLayoutManager(mRecyclerView.context, LinearLayoutManager.VERTICAL, false)

        modeAdapter.setMItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ModeBean> {
            // Only mode and its label change here; isEnable and the on/off label are left as they
            // are.
            override fun onItemClick(item: ModeBean, position: Int) {
                mode = item
                val mModeName = findViewById<TextView>(R.id.lightTimerStarTime_mode_tv)
                mModeName.text = mode?.modeName
                modeAdapter.setSeleceIndex(position)
                modeAdapter.notifyDataSetChanged()
                dialog.dismiss()
            }

        })
        bottomSave.setOnClickListener { v: View? -> dialog.dismiss() }
        dialog.show() //显示对话框
    }

    /**
     * Both strings are parsed to Int, and !! throws if either is null. The label shows the strings
     * exactly as received.
     */
    override fun onTimeBirthCallBack(tag: String, h: String?, minute: String?) {
            beginHour = h!!.toInt()
            beginMin = minute!!.toInt()
            val mBeginHourMin = findViewById<TextView>(R.id.lightTimerStarTime_tv)
            mBeginHourMin.text = "$h:$minute"
    }

    /**
     * Only a RESULT_OK reply to request 111 with data replaces dataWeek. The label is redrawn in
     * onResume, which runs after this method when the activity returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (111 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return
            }
            dataWeek.clear()
            dataWeek = data.getIntegerArrayListExtra("CheckWeekList")!!
        }
    }

    /**
     * Callbacks for other devices are ignored. Matching ones forward the info to viewModel, which
     * initViewModel assigns.
     */
    override fun onDeviceInfo(
        productId: String?,
        deviceId: String?,
        richlagInfo: String?
    ) {
        if (this.deviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(this.deviceId, richlagInfo, true)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(
            TimerViewModel::class.java
        )
        // The screen closes only if boolTishi on the uploading dialog is true at the time of the
        // emission; otherwise the result is ignored and the screen stays open.
        viewModel.addTimerLiveData.observe(this) {
            if (MyDialog.showUploading().boolTishi) {
                MyDialog.showUploading().close()
                finish()
            }
        }
        return viewModel
    }

    /**
     * Registering here and unregistering in onStop keeps callbacks limited to when the screen is
     * visible. Redrawing the week text here also covers the return from the week screen.
     */
    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        val timerText: String = lightCtrl.getRepeatCheckWeekText(this@TimerAddActivity, dataWeek)
        val mType = findViewById<TextView>(R.id.lightTimerType_tv)
        mType.text = timerText
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    /**
     * Device status changes do not affect this screen.
     */
    override fun onDeviceStatus(
        deviceId: String?,
        status: Int
    ) {
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Back closes the screen without sending anything, so unsaved changes are dropped.
     */
    override fun onBackPressed() {
        finish()
    }
}
