/*
 * Shows and edits a device's quiet-period setting, which has an on/off switch plus start and end
 * times. initView reads deviceId and productId from the intent extras, attaches the listeners,
 * then loads the stored start, end and enable values through BaseCtrl and shows them. Picking a
 * time opens a wheel dialog, and onTimeBirthCallBack writes the result back using the dialog's
 * tag. Any edit sets isChange. onStop sends one packed string through CatCtrl only when that flag
 * is set, then clears it.
 */
package com.cat.setting

import android.app.Dialog
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.custom.SwitchButton
import com.module.cat.R

class DisturbActivity : BaseActivity(), PublicTimingWheelDialog.onSetCallBack {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private var isChange = false
    /**
     * Each wheel dialog gets one of these tags and passes it back in onTimeBirthCallBack, so the
     * callback knows whether the start or the end time was picked.
     */
    private var BeginTag = "0"
    private var EndTag = "1"
    /**
     * These defaults are replaced by the BaseCtrl values in initView before anything is shown.
     */
    private var beginTimer = "20:00"
    private var endTimer = "08:00"
    /**
     * "01" means on and "00" means off; this value becomes the first two characters of the string
     * sent in onStop.
     */
    private var enableValue = "01"
    override fun getLayoutId(): Int = R.layout.activity_disturb

    override fun initView() {
        super.initView()
        CatCtrl.setBarColor(this, R.color.C8_color)
        val bundleExtra = intent.extras
        if (bundleExtra != null) {
            deviceId = bundleExtra.getString("deviceId")
            productId = bundleExtra.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener { this.finish() }
        // Toggling only shows or hides the time rows and marks a change; nothing is sent until
        // onStop.
        findViewById<SwitchButton>(R.id.disturb_sbtn).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.disturb_timer_llt).visibility = View.VISIBLE
                enableValue = "01"
                isChange = true
            } else {
                findViewById<LinearLayout>(R.id.disturb_timer_llt).visibility = View.GONE
                enableValue = "00"
                isChange = true
            }
        }
        findViewById<LinearLayout>(R.id.timer_star).setOnClickListener {
            // The current start time is passed in so the wheel opens at it; a null dialog is
            // skipped by the safe call.
            val iDialog: Dialog? = PublicTimingWheelDialog().InitDialog(
                this,
                this@DisturbActivity,
                beginTimer,
                BeginTag
            )
            iDialog?.show()

        }
        findViewById<LinearLayout>(R.id.timer_end).setOnClickListener {

            val iDialog: Dialog? = PublicTimingWheelDialog().InitDialog(
                this,
                this@DisturbActivity,
                endTimer,
                EndTag
            )
            iDialog?.show()
        }

        // The stored values are read only after all listeners are attached.
        beginTimer = BaseCtrl.getSleepBeginTime(deviceId)
        endTimer = BaseCtrl.getSleepEndTime(deviceId)
        enableValue = BaseCtrl.getSleepTimeEnable(deviceId)

        // If isCheckTime is true, the plain end label is used; otherwise the one-day-more label is
        // used. If either time is empty, neither branch runs and the layout's label stays.
        if (FCI.isCheckTime(beginTimer, endTimer)) {
            findViewById<TextView>(R.id.endTitle_tv).text =
                this.resources.getString(R.string.SH_General_Timer_End)
        } else if (beginTimer.isNotEmpty() && endTimer.isNotEmpty()) {
            findViewById<TextView>(R.id.endTitle_tv).text =
                this.resources.getString(R.string.SH_General_End_OneDayMore)
        }
        findViewById<TextView>(R.id.beginTime_tv).text = beginTimer
        findViewById<TextView>(R.id.endTime_tv).text = endTimer

        // Any stored value other than "00" or "01" leaves the switch and the time rows as the
        // layout set them.
        if (enableValue == "00") {
            findViewById<SwitchButton>(R.id.disturb_sbtn).isChecked = false
            findViewById<LinearLayout>(R.id.disturb_timer_llt).visibility = View.GONE
        } else if (enableValue == "01") {
            findViewById<SwitchButton>(R.id.disturb_sbtn).isChecked = true
            findViewById<LinearLayout>(R.id.disturb_timer_llt).visibility = View.VISIBLE
        }
        LOG.d("enableValue:$enableValue")
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onStop() {
        super.onStop()
        // An unedited screen sends nothing.
        if (!isChange) {
            return
        }
        // This is the date at the moment the screen stops, not the date the setting was edited.
        val currentTime = FCI.TimeStamp2Date("yyyyMMdd", System.currentTimeMillis())

        val timeCount = FCI.getCheckTimeBt(beginTimer, endTimer)

        LOG.e("timeCount:$timeCount")

        // enable flag + date + start time (HHmm00) + duration as 4 hex digits
        val countValue = String.format("%04x", timeCount)
        // For example, "01", the date as yyyyMMdd, "20:00" turned into "200000", and a timeCount
        // of 600 formatted as "0258". %04x pads to at least four lowercase hex digits.
        val dataValue = enableValue + currentTime + beginTimer.replace(":", "") + "00" + countValue
        CatCtrl.sendSetSleepTime(productId, deviceId, dataValue)
        // Clearing the flag stops a later onStop without new edits from sending the same data
        // again.
        isChange = false
    }

    override fun onTimeBirthCallBack(tag: String, h: String?, minute: String?) {
        if (tag == BeginTag) {
            beginTimer = "$h:$minute"
            findViewById<TextView>(R.id.beginTime_tv).text = beginTimer
            findViewById<TextView>(R.id.beginTime_tv).setTextColor(getColor(R.color.C3_color))
        } else if (tag == EndTag) {
            endTimer = "$h:$minute"
            findViewById<TextView>(R.id.endTime_tv).text = endTimer
            findViewById<TextView>(R.id.endTime_tv).setTextColor(getColor(R.color.C3_color))

        }


        if (FCI.isCheckTime(beginTimer, endTimer)) {
            findViewById<TextView>(R.id.endTitle_tv).text =
                this.resources.getString(R.string.SH_General_Timer_End)
        } else if (beginTimer.isNotEmpty() && endTimer.isNotEmpty()) {
            findViewById<TextView>(R.id.endTitle_tv).text =
                this.resources.getString(R.string.SH_General_End_OneDayMore)
        }
        // Picking a time counts as a change even when it equals the previous value.
        isChange = true
    }

}
