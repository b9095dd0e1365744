/*
 * Lets the user view and edit one device's do-not-disturb schedule. initView reads the cached
 * value, begin time, end time and enable flag from BaseCtrl, then fills the switch and the time
 * labels. The switch and two time-wheel dialogs edit these fields, and each dialog reports back
 * through onTimeBirthCallBack. Leaving by the back button or system back calls sendDonotdistrub,
 * which sends the schedule and the cached JSON array to the device, but only when the cached value
 * is present and non-empty.
 */
package com.belbenia.laser

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.custom.SwitchButton
import com.module.sweeper.R
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import org.json.JSONArray
import org.json.JSONException

class DisturbActivity: BaseActivity() , PublicTimingWheelDialog.onSetCallBack{

    private val LOG = LogCtrl.getLog()
    /**
     * Cached string stored under the key deviceId + "value"; sendDonotdistrub parses it as a
     * JSONArray and sends it with the schedule, and sends nothing when it is null or empty.
     */
    private var value: String? = null
    /**
     * Set to true on every switch flip or time pick, and reset to false in onStop.
     */
    private var isChange = false
    private var productId : String? = null
    private var deviceId : String? = null
    /**
     * Each dialog receives one of these tags and returns it to onTimeBirthCallBack, so the two
     * values must differ for the callback to know which time was picked.
     */
    private var BeginTag: String = "0"
    private var EndTag: String = "1"
    /**
     * These defaults are replaced in initView by the values BaseCtrl has stored for deviceId.
     */
    private var beginTimer: String? = "20:00"
    private var endTimer: String? = "08:00"
    /**
     * "01" means enabled and "00" means disabled; any other value leaves the switch as laid out in
     * initView and is sent as false.
     */
    private var enableValue: String = "00"


    override fun getLayoutId(): Int {
        return R.layout.activity_sweep_disturb
    }

    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this@DisturbActivity, R.color.color_F5F5F5)


        intent.extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        // The schedule is sent before finishing, so edits reach the device when the user leaves
        // this way.
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                sendDonotdistrub()
                finish()
            }
        })

        /**勿扰开关 */
        findViewById<SwitchButton>(R.id.disturb_sbtn).setOnCheckedChangeListener(object: SwitchButton.OnCheckedChangeListener{
            override fun onCheckedChanged(compoundButton: CompoundButton?, check: Boolean) {
                if(check){
                    findViewById<LinearLayout>(R.id.disturb_timer_llt).visibility=View.VISIBLE
                    enableValue = "01"
                    isChange = true
                }else{
                    findViewById<LinearLayout>(R.id.disturb_timer_llt).visibility=View.GONE
                    enableValue = "00"
                    isChange = true
                }
            }
        })

        /**开始和结束时间 */
        findViewById<LinearLayout>(R.id.timer_star).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                PublicTimingWheelDialog().InitDialog(this@DisturbActivity,this@DisturbActivity,beginTimer,BeginTag)?.show()
            }
        })
        findViewById<LinearLayout>(R.id.timer_end).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                PublicTimingWheelDialog().InitDialog(this@DisturbActivity,this@DisturbActivity,endTimer,EndTag)?.show()
            }
        })

        // Stored values are loaded after the listeners are set; the UI shows them only from the
        // lines below.
        value = BaseCtrl.mMemoryCache.get("${deviceId}value")
        beginTimer = BaseCtrl.getLaserDistrubBeginTime(deviceId)
        endTimer = BaseCtrl.getLaserDistrubEndTime(deviceId)
        enableValue = BaseCtrl.getLaserDistrubTimeEnable(deviceId)

        // Picks one of two end-title strings from FCI.isCheckTime; if that check fails and either
        // time is null or empty, the title stays as laid out.
        if (FCI.isCheckTime(beginTimer, endTimer)){
            findViewById<TextView>(R.id.endTitle_tv).text = resources.getString(R.string.SH_General_Timer_End)
        }else{
            if (!beginTimer.isNullOrEmpty() && !endTimer.isNullOrEmpty()){
                findViewById<TextView>(R.id.endTitle_tv).text = resources.getString(R.string.SH_General_End_OneDayMore)
            }
        }

        findViewById<TextView>(R.id.beginTime_tv).text = beginTimer
        findViewById<TextView>(R.id.endTime_tv).text = endTimer

        if (enableValue == "00"){
            findViewById<SwitchButton>(R.id.disturb_sbtn).isChecked=false
            findViewById<LinearLayout>(R.id.disturb_timer_llt).visibility = View.GONE
        }else if (enableValue == "01"){
            findViewById<SwitchButton>(R.id.disturb_sbtn).isChecked=true
            findViewById<LinearLayout>(R.id.disturb_timer_llt).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun sendDonotdistrub(){
        // Starts as false, so any enableValue other than "01" is sent as disabled.
        var disturbenable: Boolean = false
        when (enableValue){
            "00" ->{
                disturbenable = false
            }
            "01" ->{
                disturbenable = true
            }
        }
        try {
            value?.let {
               if(!it.isNullOrEmpty()) {
               // Malformed text makes JSONArray throw JSONException; the catch below only prints
               // it, so nothing is sent.
               val array = JSONArray(it)
               // Both times are converted by FCI.isTimeToSecond before sending, and the parsed
               // array goes along unchanged.
               BaseCtrl.setSweeperV2DonotDisturb(productId, deviceId,
                   FCI.isTimeToSecond(beginTimer),
                   FCI.isTimeToSecond(endTimer),
                   disturbenable,array)
            }
        }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        sendDonotdistrub()
        finish()
    }

    override fun onStop() {
        super.onStop()
        if (isChange){
            isChange = false
        }
    }

    /**
     * The hour and minute are joined with a colon, so h "22" and minute "30" give "22:30"; the
     * edited label is recolored, and the end title is chosen again from the new pair.
     */
    override fun onTimeBirthCallBack(tag: String, h: String?, minute: String?) {
        if (tag == BeginTag) {
            beginTimer = "$h:$minute"
            findViewById<TextView>(R.id.beginTime_tv).text = beginTimer
            findViewById<TextView>(R.id.beginTime_tv).setTextColor(getColor(R.color.C3_color))
        }else if (tag == EndTag) {
            endTimer = "$h:$minute"
            findViewById<TextView>(R.id.endTime_tv).text = endTimer
            findViewById<TextView>(R.id.endTime_tv).setTextColor(getColor(R.color.C3_color))
        }

        if (FCI.isCheckTime(beginTimer, endTimer)){
            findViewById<TextView>(R.id.endTitle_tv).text = resources.getString(R.string.SH_General_Timer_End)
        }else{
            if (!beginTimer.isNullOrEmpty() && !endTimer.isNullOrEmpty()){
                findViewById<TextView>(R.id.endTitle_tv).text = resources.getString(R.string.SH_General_End_OneDayMore)
            }
        }
        isChange = true
    }
}
