/*
 * Lets the user create or edit one cleaning timer for a sweeper device and sends it to that
 * device. The launch extras choose the mode. With isAdd false, the screen is filled from the
 * passed timer (index, hour, min, mode, on, ad, CheckWeekList); otherwise the field defaults are
 * kept. The row click handlers change shared fields (start time, week list, clean-or-charge
 * action, suction level) and refresh their labels, and the menu button packs those fields into one
 * SweeperCtrl.sendSetTimer call. The screen closes when the view model's addTimerLiveData fires
 * while the uploading dialog is showing.
 */
package com.belbenia.optical.timer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.SweeperCtrl.getCheckWeek
import com.belbenia.SweeperCtrl.getRepeatCheckWeekText
import com.alralix.MyDialog
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_sweeper_timer_add.*

class TimerAddActivity : MvvmBaseActivity(), PublicTimingWheelDialog.onSetCallBack, DeviceInfoCallBack {

    override fun getLayoutId(): Int {
        return R.layout.activity_sweeper_timer_add
    }

    private lateinit var viewModel: TimerViewModel

    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        // Extras are optional. Without them, deviceId and productId stay null and the timer keeps
        // its defaults (9:00, smart mode, normal suction, index -1).
        intent.extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            isAdd = it.getBoolean("isAdd", false)
            // Only edit mode reads the stored timer, so in add mode the labels keep whatever the
            // layout shows until the user changes a row.
            if (!isAdd) {
                index = it.getInt("index")
                beginHour = it.getInt("hour")
                beginMin = it.getInt("min")
                CleanMode = it.getInt("mode")
                CleanOn = it.getInt("on")
                CleanAd = it.getInt("ad")
                // Both parts are zero-padded to two digits, so hour 7 and minute 5 show as
                // "07:05", while 12 and 30 stay "12:30".
                var Hour: String = beginHour.toString()
                var min: String = beginMin.toString()
                if (beginHour < 10){
                    Hour = "0$beginHour"
                }
                if (beginMin < 10){
                    min = "0$beginMin"
                }
                val TimeText = "$Hour:$min"
                timerStarTime_tv.text = TimeText
                // The cast throws if CheckWeekList is missing, so edit mode requires that extra.
                dataWeek = it.getIntegerArrayList("CheckWeekList") as ArrayList<Int>
                var sValueWeek = getRepeatCheckWeekText(this, dataWeek)
                // An empty week text means no day is checked, so the label falls back to the
                // never-repeat string.
                if (sValueWeek.isNullOrEmpty()) {
                    sValueWeek = getString(R.string.SH_Led_Set_Timer_Repeat_Never)
                }
                timerType_tv.text = sValueWeek
                // A charge timer has no suction setting, so the suction row and its divider are
                // hidden.
                if (CleanMode == Config.SweeperMode.chargego.toInt()){
                    draw_line.visibility = View.GONE
                    draw_rlt.visibility = View.GONE
                    cleanOn_tv.setText(R.string.SH_Cleaner_Action_Charge)
                }else{
                    draw_line.visibility = View.VISIBLE
                    draw_rlt.visibility = View.VISIBLE
                    cleanOn_tv.setText(R.string.SH_Cleaner_Action_Clean)
                }

                // A stored suction value that matches none of the four levels leaves draw_tv
                // unchanged.
                if (CleanAd == Config.SweeperSuction.small.toInt()) {
                    draw_tv.setText(R.string.SH_Cleaner_Fan_Level1)
                }else if (CleanAd == Config.SweeperSuction.normal.toInt()) {
                    draw_tv.setText(R.string.SH_Cleaner_Fan_Level2)
                }else if (CleanAd == Config.SweeperSuction.strong.toInt()) {
                    draw_tv.setText(R.string.SH_Cleaner_Fan_Level3)
                }else if (CleanAd == Config.SweeperSuction.max.toInt()) {
                    draw_tv.setText(R.string.SH_Cleaner_Fan_Level4)
                }
            }
        }
        timerAddBack_ibn.setOnClickListener { finish()}
        weekSet_rlt.setOnClickListener {
            val intent = Intent(this@TimerAddActivity, TimerWeekSetActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putIntegerArrayList("CheckWeekList", dataWeek)
            intent.putExtras(bundle)
            // Request code 111 is matched in onActivityResult to take the edited week list back.
            startActivityForResult(intent, 111)
        }
        order_rlt.setOnClickListener {
            // flag is true only for charge mode. It sets which of the two menu items is checked,
            // with Clean at position 0 and Charge at position 1.
            var flag = if (CleanMode == Config.SweeperMode.chargego.toInt()){
                true
            }else{
                false
            }
            BottomMenuFragment(this@TimerAddActivity, getString(R.string.SH_Global_Cancel))
                .addMenuItems(MenuItem(getString(R.string.SH_Cleaner_Action_Clean), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, !flag))
                .addMenuItems(MenuItem(getString(R.string.SH_Cleaner_Action_Charge), MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, flag))
                .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                    override fun onItemClick(view: TextView?, position: Int) {
                        // Choosing Clean always resets the mode to smart and sets CleanOn to 1.
                        // Choosing Charge sets CleanOn to 2 and hides the suction row again.
                        if (position == 0){
                            CleanOn = 1
                            CleanMode = Config.SweeperMode.smart.toInt()
                            draw_line.visibility = View.VISIBLE
                            draw_rlt.visibility = View.VISIBLE
                            cleanOn_tv.setText(R.string.SH_Cleaner_Action_Clean)
                        }else{
                            CleanOn = 2
                            CleanMode = Config.SweeperMode.chargego.toInt()
                            draw_line.visibility = View.GONE
                            draw_rlt.visibility = View.GONE
                            cleanOn_tv.setText(R.string.SH_Cleaner_Action_Charge)
                        }
                    }
                })
                .show()
        }
        timerSetTime_rlt.setOnClickListener {
            // The picker receives the current time unpadded, for example "9:0" for the default,
            // and reports the choice through onTimeBirthCallBack.
            PublicTimingWheelDialog().InitDialog(this, this, "$beginHour:$beginMin",  "0")?.show()
        }

        draw_rlt.setOnClickListener {
            // Type 0 opens the suction menu, with the current level checked by its string value.
            sweeperBottomDialog(this, productId, deviceId, CleanAd.toString(), 0)
        }


        timerAddmenu_ibt.setOnClickListener {
            // The week list is converted again on each save, so edits made in TimerWeekSetActivity
            // are included.
            getCheckWeek(dataWeek).let {
                valueWeek = it
            }
            MyDialog.showUploading.show(this@TimerAddActivity, 5000)
            // The same request serves both modes. Only the operator differs, and in add mode the
            // index stays -1.
            val operator = if (isAdd) {
                SweeperCtrl.TIMER_ADD
            }else{
                SweeperCtrl.TIMER_MODIFY
            }
            // The start time is packed as hour times 100 plus minute, so 9:05 becomes 905 and
            // 23:59 becomes 2359.
            val time = beginHour * 100 + beginMin
            // A request is sent only when CleanOn is 1 or 2, which are the two values set by the
            // action menu or read from the extras.
            if (CleanOn == 1) {
                SweeperCtrl.sendSetTimer(productId, deviceId, index, operator, 1, time, valueWeek, CleanOn, CleanMode,
                    CleanAd)
            }else if (CleanOn == 2){
                SweeperCtrl.sendSetTimer(productId, deviceId, index, operator, 1, time, valueWeek, CleanOn, CleanMode,
                    CleanAd)
            }
        }
    }

    // CleanOn and CleanMode always change together in the action menu: 1 goes with smart mode and
    // 2 with charge mode.
    var CleanOn = 1
    var CleanMode = Config.SweeperMode.smart.toInt()
    private var CleanAd = Config.SweeperSuction.normal.toInt()

    // h and minute must be non-null numeric strings, because a null throws at the !! and a
    // non-number throws in toInt.
    override fun onTimeBirthCallBack(tag: String, h: String?, minute: String?) {
        beginHour = h!!.toInt()
        beginMin = minute!!.toInt()
        timerStarTime_tv.text = "$h:$minute"
    }

    private fun sweeperBottomDialog(context: Activity, productId: String?, deviceId: String?, mode: String, type: Int){
        var flag = false
        var flag1 = false
        var flag2 = false
        var flag3 = false
        // Exactly one of the four flags becomes true when mode matches one of the known values. If
        // none match, no item is checked.
        var string = if (type == 0) { //风力
            if (mode == Config.SweeperSuction.small) {
                flag = true
            } else if (mode == Config.SweeperSuction.normal) {
                flag1 = true
            } else if (mode == Config.SweeperSuction.strong) {
                flag2 = true
            } else if (mode == Config.SweeperSuction.max) {
                flag3 = true
            }
            arrayOf(
                context.getString(R.string.SH_Cleaner_Fan_Level1),
                context.getString(R.string.SH_Cleaner_Fan_Level2),
                context.getString(R.string.SH_Cleaner_Fan_Level3),
                context.getString(R.string.SH_Cleaner_Fan_Level4)
            )
        } else { //清扫模式
            if (mode == Config.SweeperStatus.clean_auto) {
                flag = true
            } else if (mode == Config.SweeperStatus.clean_edge) {
                flag1 = true
            } else if (mode == Config.SweeperStatus.clean_spot) {
                flag2 = true
            } else if (mode == Config.SweeperStatus.clean_random) {
                flag3 = true
            }
            arrayOf(
                context.getString(R.string.SH_Cleaner_CleanMode1),
                context.getString(R.string.SH_Cleaner_CleanMode2),
                context.getString(R.string.SH_Cleaner_CleanMode3),
                context.getString(R.string.SH_Cleaner_CleanMode4)
            )
        }
        // The four menu items are added in the same order as the string array, so the click
        // position indexes that array.
        BottomMenuFragment(context, context.getString(R.string.SH_General_Cancel))
            .addMenuItems(MenuItem(string[0], MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, flag))
            .addMenuItems(MenuItem(string[1], MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, flag1))
            .addMenuItems(MenuItem(string[2], MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, flag2))
            .addMenuItems(MenuItem(string[3], MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, flag3))
            .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                override fun onItemClick(view: TextView?, position: Int) {
                    // For suction, the click updates both the label and CleanAd, which the save
                    // button then sends.
                    if (type == 0) {
                        if (position == 0) {
                            draw_tv.setText(R.string.SH_Cleaner_Fan_Level1)
                            CleanAd = Config.SweeperSuction.small.toInt()
                        } else if (position == 1) {
                            draw_tv.setText(R.string.SH_Cleaner_Fan_Level2)
                            CleanAd = Config.SweeperSuction.normal.toInt()
                        } else if (position == 2) {
                            draw_tv.setText(R.string.SH_Cleaner_Fan_Level3)
                            CleanAd = Config.SweeperSuction.strong.toInt()
                        } else if (position == 3) {
                            draw_tv.setText(R.string.SH_Cleaner_Fan_Level4)
                            CleanAd = Config.SweeperSuction.max.toInt()
                        }
                    }
                }
            })
            .show()
    }

    private var productId: String? = null
    private var deviceId: String? = null
    private var isAdd: Boolean = false

    private var beginMin = 0
    private var beginHour = 9

    // -1 marks a new timer. In edit mode it is replaced by the stored index.
    private var index = -1
    private var valueWeek = 0
    private var dataWeek = arrayListOf<Int>()

    private val LOG = LogCtrl.getLog()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null){
                    return
                }else{
                    // The list is replaced rather than updated in place. The new week text is
                    // drawn by onResume, which runs after the result is delivered.
                    dataWeek?.clear()
                    // A result that is non-null but has no CheckWeekList throws here.
                    dataWeek = data?.getIntegerArrayListExtra("CheckWeekList")!!
                }
            }
        }
    }

    override fun initViewModel(): BaseViewModel = getViewModel(TimerViewModel::class.java).apply {
        // viewModel must be assigned here before any onDeviceInfo call arrives, because that
        // callback uses it.
        viewModel = this
        addTimerLiveData.observe(this@TimerAddActivity, Observer {
            // The screen closes only while the uploading dialog is still showing, so updates that
            // arrive after the dialog has closed leave the screen open.
            if (MyDialog.showUploading.boolTishi) {
                MyDialog.showUploading.close()
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Registration happens on every resume and is undone only in onDestroy.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // The week label is refreshed on every resume, which picks up a list that has just come
        // back from TimerWeekSetActivity.
        var sValueWeek = getRepeatCheckWeekText(this, dataWeek)
        if (sValueWeek.isNullOrEmpty()) {
            sValueWeek = getString(R.string.SH_Led_Set_Timer_Repeat_Never)
        }
        timerType_tv.text = sValueWeek
    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back behaves like the top-bar back button and finishes the screen without saving.
        finish()
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {}

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Info for other devices is ignored, and while deviceId is null, only a null mDeviceId
        // matches.
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg, true)
        }
    }
}
