/*
 * Edits a device's do-not-disturb setting: an on/off flag and a begin and end time. initView loads
 * the stored flag and times from BaseCtrl, shows them, and lets the user toggle the switch or pick
 * either time in a wheel dialog. The dialog reports back through onTimeBirthCallBack, and the tag
 * it was opened with tells which time changed. The setting is sent to the device only on leaving,
 * through either the back button or system back, with the times as "HH:mm" strings converted to
 * seconds.
 */
package com.garvaro.setting.laser

import android.view.View
import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.module.sweeper.R
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import kotlinx.android.synthetic.main.activity_sweep_disturb.*
import org.json.JSONArray

class DisturbActivity : BaseActivity(), PublicTimingWheelDialog.onSetCallBack {

    private val LOG = LogCtrl.getLog()

    //外部传参
    private var deviceId: String? = null
    private var productId: String? = null
    private var value: String? = null
    private var isChange = false
    /**
     * The two tags are passed into the time dialog and come back in onTimeBirthCallBack to say
     * whether the begin or the end time was picked.
     */
    private var BeginTag: String = "0"
    private var EndTag: String = "1"
    /**
     * These defaults are overwritten in initView by the values stored for the device.
     */
    private var beginTimer: String? = "20:00"
    private var endTimer: String? = "08:00"
    /**
     * "01" means enabled and "00" disabled; sendDonotdistrub treats only "01" as enabled.
     */
    private var enableValue: String? = "00"

    override fun getLayoutId(): Int = R.layout.activity_sweep_disturb


    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this, R.color.C8_color);
        intent.extras?.apply {
            deviceId = getString("deviceId")
            productId = getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        back_ibtn.setOnClickListener {
            sendDonotdistrub();
            finish()
        }

        // The switch both shows or hides the time row and records the flag that is later sent.
        disturb_sbtn.setOnCheckedChangeListener { switchButton, isChecked ->
            if (isChecked) {
                disturb_timer_llt.visibility = View.VISIBLE
                enableValue = "01";
                isChange = true
            } else {
                disturb_timer_llt.visibility = View.GONE
                enableValue = "00";
                isChange = true
            }
        }

        timer_star.setOnClickListener {
            val instance = PublicTimingWheelDialog();
            val inputDialog = instance.InitDialog(this, this, beginTimer, BeginTag);
            inputDialog?.show();
        }

        timer_end.setOnClickListener {
            val instance = PublicTimingWheelDialog();
            val inputDialog = instance.InitDialog(this, this, endTimer, EndTag);
            inputDialog?.show();
        }

        // The stored values are loaded after the listeners are attached; the cached entry keyed by
        // deviceId plus "value" is later parsed as a JSONArray when the setting is sent.
        value = BaseCtrl.mMemoryCache[deviceId + "value"]
        beginTimer = BaseCtrl.getLaserDistrubBeginTime(deviceId);
        endTimer = BaseCtrl.getLaserDistrubEndTime(deviceId);
        enableValue = BaseCtrl.getLaserDistrubTimeEnable(deviceId);

        // When isCheckTime returns true the plain end label is shown; otherwise the one-day-more
        // label replaces it, but only if both times are present, so a missing time leaves the
        // label unchanged.
        if (FCI.isCheckTime(beginTimer, endTimer)) {
            endTitle_tv.text = resources.getString(R.string.SH_General_Timer_End)
        } else {
            if (!beginTimer.isNullOrEmpty() && !endTimer.isNullOrEmpty()) {
                endTitle_tv.text = resources.getString(R.string.SH_General_End_OneDayMore)
            }
        }

        beginTime_tv.text = beginTimer;
        endTime_tv.text = endTimer

        // A flag other than "00" or "01" leaves the switch and the time row as the layout defines
        // them.
        if (enableValue == "00") {
            disturb_sbtn.isChecked = false
            disturb_timer_llt.visibility = View.GONE
        } else if (enableValue == "01") {
            disturb_sbtn.isChecked = true
            disturb_timer_llt.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun sendDonotdistrub() {
        val enable = (enableValue == "01");
        // The cached entry is passed on as the last argument, together with the boolean flag and
        // both times converted to seconds.
        val jsoPort = JSONArray(value);

        BaseCtrl.setSweeperV2DonotDisturb(productId, deviceId, FCI.isTimeToSecond(beginTimer), FCI.isTimeToSecond(endTimer), enable, jsoPort)
    }

    /**
     * This mirrors the back button, so both ways out send the current setting before finishing.
     */
    override fun onBackPressed() {
        sendDonotdistrub();
        finish()
    }

    override fun onStop() {
        super.onStop()
        if (isChange) {
            isChange = false
        }
    }

    /**
     * Either time may have changed, so the end label is chosen again afterwards by the same rule
     * as in initView; the new text color marks a picked time.
     */
    override fun onTimeBirthCallBack(tag: String, h: String?, minute: String?) {
        if (tag == BeginTag) {
            beginTimer = "$h:$minute"
            beginTime_tv.text = beginTimer
            beginTime_tv.setTextColor(getColor(R.color.C3_color))
        } else if (tag == EndTag) {
            endTimer = "$h:$minute"
            endTime_tv.text = endTimer
            endTime_tv.setTextColor(getColor(R.color.C3_color))
        }

        if (FCI.isCheckTime(beginTimer, endTimer)) {
            endTitle_tv.text = resources.getString(R.string.SH_General_Timer_End)
        } else {
            if (!beginTimer.isNullOrEmpty() && !endTimer.isNullOrEmpty()) {
                endTitle_tv.text = resources.getString(R.string.SH_General_End_OneDayMore)
            }
        }

        isChange = true;
    }


}
