/*
 * Shows the usage record of one consumable part (filter, side brush or main brush) of a device,
 * chosen by the "page" extra, and lets the user reset that part's counter. initView reads the
 * device ids and page from the intent. onResume registers for device-info callbacks, asks BaseCtrl
 * for fresh consumable data and draws the stored values at once. Matching replies go through
 * onDeviceInfo to SettingViewModel, and when laserSweeperConsumable turns true the screen is
 * redrawn. Confirming the reset dialog sends a reset request whose key depends on page.
 */
package com.belbenia.laser

import android.content.DialogInterface
import android.text.Html
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.setting.viewModel.SettingViewModel
import com.alralix.DialogBuilder

/**
 * 配件信息
 */
class PartsRestLaserActivity : BaseActivity(), DeviceInfoCallBack {

    /**
     * Both ids come from the intent extras and stay null when they are absent; each BaseCtrl call
     * in this class takes them as they are.
     */
    private var deviceId :String? = null
    private var productId :String? = null

    /**
     * Assigned only in initViewModel; onDeviceInfo dereferences it, so a callback must not arrive
     * before initViewModel has run.
     */
    private lateinit var viewModel: SettingViewModel

    private val LOG = LogCtrl.getLog()
    /**
     * Selects the part: 0 filter, 1 side brush, 2 main brush. Any other value, null included,
     * draws no part section and makes a reset do nothing.
     */
    private var page :Int?= 0

    override fun getLayoutId(): Int {
        return R.layout.activity_parts_rest_laser
    }

    override fun initView() {
        super.initView()

        SweeperCtrl.setBarColor(this, R.color.color_F5F5F5)

        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
        // Read outside the null check, so an intent without extras leaves page null rather than 0.
        page = bundle?.getInt("page", 0)

        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.reset_btn).setOnClickListener {
            resetConsumablesBuilder(page)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume and removed in onStop, so device-info callbacks only reach
        // this screen while it is in the foreground.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // The request is sent after registration, so its reply can reach onDeviceInfo; updataInfo
        // then draws whatever values BaseCtrl already holds.
        BaseCtrl.getSweeperV2ConsumableInfo(productId, deviceId)
        updataInfo()
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    /**
     * Fills the icon, description, worked hours and remaining hours for the current page; it runs
     * on resume and again whenever the view model reports new consumable data.
     */
    private fun updataInfo() {
        var titleId : Int = R.string.SH_Cleaner_Accessories_Filter
        var description :String
        var workedTime: String
        var sugiedTime: String
        var minutes : String
        var historyTime :Int = 0
        when (page) {
            0 -> {
                titleId = R.string.SH_Cleaner_Accessories_Filter
            
                findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.mipmap.details_network_icon)
                description= getString(R.string.SH_Cleaner_Accessories_Filter_Description)
                findViewById<TextView>(R.id.deatils_tv).setText(description)
                // The worked time arrives as a string of minutes; anything FCI.isNumeric rejects
                // is shown as 0.
                minutes = BaseCtrl.getLaserFilterValue(deviceId)
                if (!FCI.isNumeric(minutes)){
                    minutes = "0"
                }
                //总小时
                val hours = minutes.toInt()/60
                // Whole hours, truncated: 125 minutes give 2 hours, and 59 minutes give 0.
                historyTime = minutes.toInt()/60
                val hoursStr = getString(R.string.SH_Cleaner_Accessories_Record1_1)
                workedTime = String.format(hoursStr,hours)
                // Only the number is wrapped in bold, blue, enlarged HTML; the label string is
                // prepended as plain text and Html.fromHtml renders the result.
                var structureTime = "<b><font color='#3142D6'><big>$workedTime</big></font></b>"
                structureTime = getString(R.string.SH_Cleaner_Accessories_Record1) + structureTime
                findViewById<TextView>(R.id.worked_tv).setText(Html.fromHtml(structureTime))
                // The filter is rated for 150 hours: with 2 worked hours this gives (9030 - 120) /
                // 60 = 148 remaining.
                val time =  returnTime(150, historyTime)
                val timeStr = getString(R.string.SH_Cleaner_Accessories_Record2_1)
                sugiedTime = String.format(timeStr,time.toString())
                sugiedTime = "<b><font color='#3142D6'><big>$sugiedTime</big></font></b>"
                sugiedTime =  getString(R.string.SH_Cleaner_Accessories_Record2) + sugiedTime
                    findViewById<TextView>(R.id.sugied_tv).setText(Html.fromHtml(sugiedTime))
            }
            1 -> {
                titleId = R.string.SH_Cleaner_Accessories_Brush
                findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.mipmap.details_side_brush)
                description= getString(R.string.SH_Cleaner_Accessories_Brush_Description1)
                findViewById<TextView>(R.id.deatils_tv).setText(description)
                // Same steps as the filter case, with side-brush minutes and the same 150-hour
                // rating.
                minutes = BaseCtrl.getLaserSideBrushValue(deviceId)
                if (!FCI.isNumeric(minutes)){
                    minutes = "0"
                }
                //总小时
                val hours = minutes.toInt()/60
                historyTime = minutes.toInt()/60
                val hoursStr = getString(R.string.SH_Cleaner_Accessories_Record1_1)
                workedTime = String.format(hoursStr,hours)
                var structureTime = "<b><font color='#3142D6'><big>$workedTime</big></font></b>"
                structureTime = getString(R.string.SH_Cleaner_Accessories_Record1) + structureTime
                findViewById<TextView>(R.id.worked_tv).setText(Html.fromHtml(structureTime))
                
                val time =  returnTime(150, historyTime)
                val timeStr = getString(R.string.SH_Cleaner_Accessories_Record2_1)
                sugiedTime = String.format(timeStr,time.toString())
                sugiedTime = "<b><font color='#3142D6'><big>$sugiedTime</big></font></b>"
                sugiedTime =  getString(R.string.SH_Cleaner_Accessories_Record2) + sugiedTime
                findViewById<TextView>(R.id.sugied_tv).setText(Html.fromHtml(sugiedTime))
            }
            2 -> {
                titleId = R.string.SH_Cleaner_Accessories_MainBrush
                findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.mipmap.details_main_brush)
                description= getString(R.string.SH_Cleaner_Accessories_MainBrush_Description)
                findViewById<TextView>(R.id.deatils_tv).setText(description)
                minutes = BaseCtrl.getLaserMainBrushValue(deviceId)
                if (!FCI.isNumeric(minutes)){
                    minutes = "0"
                }
                //总小时
                val hours = minutes.toInt()/60
                historyTime = minutes.toInt()/60
                val hoursStr = getString(R.string.SH_Cleaner_Accessories_Record1_1)
                workedTime = String.format(hoursStr,hours)
                var structureTime = "<b><font color='#3142D6'><big>$workedTime</big></font></b>"
                structureTime = getString(R.string.SH_Cleaner_Accessories_Record1) + structureTime
                findViewById<TextView>(R.id.worked_tv).setText(Html.fromHtml(structureTime))
                // The main brush is rated for 300 hours: with 2 worked hours this gives (18030 -
                // 120) / 60 = 296 remaining.
                val time =  returnTime(300,historyTime)
                val timeStr = getString(R.string.SH_Cleaner_Accessories_Record2_1)
                sugiedTime = String.format(timeStr,time.toString())
                sugiedTime = "<b><font color='#3142D6'><big>$sugiedTime</big></font></b>"
                sugiedTime =  getString(R.string.SH_Cleaner_Accessories_Record2) + sugiedTime
                findViewById<TextView>(R.id.sugied_tv).setText(Html.fromHtml(sugiedTime))
            }
        }
        // Set after the when, so a page outside 0 to 2 still gets the filter title, which titleId
        // starts with.
        findViewById<TextView>(R.id.titleName_tv).setText(titleId)
    }

    /**
     * Remaining whole hours of a part rated for mMtime hours, given time in hours used. The rating
     * is turned into minutes plus 30, and time is turned into minutes as well. Example:
     * mMtime 150 and time 10 give (9030 - 600) / 60 = 140. Integer division truncates toward zero,
     * so only a used value of at least mMtime+2 makes the result negative.
     */
    private fun returnTime(mMtime :Int, time :Int): Int {
        val totalMtime = mMtime *60 +30
        return (totalMtime - time * 60)/60
    }

    /**
     * Builds a two-button confirmation. The positive button is labelled Cancel and only dismisses
     * the dialog; the negative button is labelled OK, dismisses it and sends the reset.
     */
    private fun resetConsumablesBuilder(page: Int?) {
        val resetContent = getString(R.string.SH_Cleaner_Accessories_Reset2)
        DialogBuilder(this).setTitle(getString(R.string.SH_Cleaner_Accessories_Reset1))
            .setMessage(resetContent)
            .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
            .setPositiveBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog, _ ->  dialog?.dismiss() }
            .setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
            .setNegativeBtnTextColor(R.color.C3_color)
            .setNegativeButton(R.string.SH_Global_OK) { dialog: DialogInterface?, which -> 
                dialog?.dismiss()
                // Maps page to the key BaseCtrl expects; a null or unknown page sends nothing. The
                // page value is the one passed in when the reset button was clicked.
                when (page) {
                    0 -> { BaseCtrl.setSweeperV2ConsumableInfo(productId, deviceId,"filter")}
                    1 -> { BaseCtrl.setSweeperV2ConsumableInfo(productId, deviceId,"sideBrush")}
                    2 -> { BaseCtrl.setSweeperV2ConsumableInfo(productId, deviceId,"mainBrush")}
                }
            }.create().show()
    }


    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)

        // The redraw happens only when the emitted value is true; a false emission leaves the
        // screen as it is.
        viewModel.laserSweeperConsumable.observe(this, { 
            if (it) {
                updataInfo()
            }
        })
        return viewModel
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are dropped. The comparison is Kotlin equality on nullable
        // strings, so a null id matches only another null.
        if (deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }
    }

    /**
     * Status changes are not shown on this screen; only onDeviceInfo acts on callbacks.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }
}
