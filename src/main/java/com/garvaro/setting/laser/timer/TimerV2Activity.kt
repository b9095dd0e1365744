/*
 * Shows a device's timer schedule, lets the user add, edit, delete and switch timers, and pushes
 * each change to the device through BaseCtrl. On resume it registers as the device-info callback
 * and requests the timer data. Replies for this device pass through onDeviceInfo into
 * TimerViewModel, and the timerDataLiveData observer refreshes the list, the empty-state views and
 * the do-not-disturb tip. The observer also stores the parsed bean and its JSON timer array, which
 * the delete and switch handlers edit in place before sending the whole array back on a background
 * thread.
 */
package com.garvaro.setting.laser.timer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.alralix.MyDialog
import com.alralix.StatusBarUtils
import com.alralix.WhileDialogBuilder
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own adapter click listener, so row taps, switch toggles and delete requests all
 * arrive here.
 */
class TimerV2Activity : BaseActivity(), DeviceInfoCallBack, TimerV2Adapter.OnClickListener {
    private val LOG = LogCtrl.getLog()
    var productId: String? = null
    var deviceId: String? = null
    /**
     * Replaced by the bean's own list on every data update, so the adapter and this field share
     * one list instance.
     */
    var mTimerList = mutableListOf<LaserTimerBean.TimerBean>()
    var mAdapter: TimerV2Adapter? = null
    private lateinit var viewModel: TimerViewModel

    override fun getLayoutId() = R.layout.activity_timer_v2
    /**
     * Set by each data update to the last timer's time as zero-padded "HH:mm", and sent along when
     * a timer is deleted.
     */
    var satrtTime: String? = null
    private var distrubendTime: String? = null
    private var distrubstartTime: String? = null
    private var distrub: String? = null
    private var unlock: String? = null
    private var hour: Int = 0
    private var min: Int = 0
    var allTimeList: JSONArray? = null
    /**
     * Holds the latest parsed data; its allTimerList is the same JSONArray object as allTimeList
     * once data has arrived.
     */
    private var laserBean: LaserTimerBean = LaserTimerBean()
    var dataWeekList: ArrayList<Int> = arrayListOf()
    var dataDelTimeIndexList: ArrayList<Int> = arrayListOf()

    override fun initView() {
        super.initView()

        SweeperCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        // When the activity is started without extras, both ids stay null and are passed on as
        // null.
        intent.extras?.run {
            deviceId = getString("deviceId")
            productId = getString("productId")
        }
        findViewById<ImageView>(R.id.mTimerAdd_ibn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // At most six timers are allowed; at the limit only a toast is shown.
                if (mTimerList.size >= 6) {
                    ToastUtil.showToast(
                        this@TimerV2Activity,
                        getString(R.string.SH_Led_Set_Timer_Limitation)
                    )
                } else {
                    val intent = Intent(this@TimerV2Activity, TimerSetActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    bundle.putBoolean("isAdd", true)
                    bundle.putString("allTimeList", laserBean.allTimerList.toString())
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
        // Empty-state add button; it needs no limit check because it is shown only when the list
        // is empty.
        findViewById<ImageView>(R.id.mTimerAdd_iv).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@TimerV2Activity, TimerSetActivity::class.java)
                val bundle = Bundle()
                bundle.putString("productId", productId)
                bundle.putString("deviceId", deviceId)
                bundle.putBoolean("isAdd", true)
                bundle.putString("allTimeList", laserBean.allTimerList.toString())
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
        mAdapter = TimerV2Adapter(this, this)
        findViewById<RecyclerView>(R.id.timer_recy)?.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
        }
        mAdapter?.setData(mTimerList)

        findViewById<ImageButton>(R.id.mTimerBack_ibn).setOnClickListener {
            finish()
        }
        // The loading dialog, given 10 000 ms, is closed when timer data arrives or when the
        // activity is destroyed.
        MyDialog.showUploading.show(this, 1000 * 10)

    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume so that returning from TimerSetActivity re-requests the
        // timers and reloads the list.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        BaseCtrl.getSweeperV2DistrubTimerInfo(productId, deviceId)
        distrubstartTime = BaseCtrl.getLaserDistrubBeginTime(deviceId)
        distrubendTime = BaseCtrl.getLaserDistrubEndTime(deviceId)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(TimerViewModel::class.java)
        viewModel.timerDataLiveData.observe(this, Observer {
            MyDialog.showUploading.close()
            distrub = SweeperCtrl.mMemoryCache[deviceId + "activefalse"]
            unlock = BaseCtrl.getLaserDistrubTimeEnable(deviceId)
            laserBean = it
            mTimerList = it.timerList
            allTimeList = it.allTimerList
            // The last timer's week list and time are kept for later timer updates
            for (i in mTimerList.indices) {
                dataWeekList = mTimerList[i].checkWeekList
                hour = mTimerList[i].hour
                min = mTimerList[i].min
            }

            // An empty list leaves hour and min at their earlier values, which start at 0 and so
            // give "00:00".
            var s: String = hour.toString()
            var s2: String = min.toString()
            if (hour < 10) {
                s = "0" + s
            }
            if (min < 10) {
                s2 = "0" + s2
            }
            satrtTime = s + ":" + s2

            // The header add button appears only for one to five timers; zero timers use the
            // centred empty-state button instead.
            if (mTimerList.size < 6 && mTimerList.size != 0) {
                findViewById<ImageView>(R.id.mTimerAdd_ibn).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.mTimerAdd_ibn).visibility = View.GONE
            }

            if (it.timerList.size > 0) {
                // The tip appears only when the cached flag string is "false" and the enable value
                // is "01".
                if (distrub.equals("false") && unlock.equals("01")) {
                    var timeTipAllow = resources.getString(R.string.SH_Cleaner_Timing_Tip1)
                    // The window is formatted in only when the text has a "%1$" placeholder;
                    // otherwise the view is shown with its existing text.
                    if (timeTipAllow.contains("%1$")) {
                        timeTipAllow = String.format(
                            timeTipAllow,
                            "$distrubstartTime-$distrubendTime"
                        )
                        findViewById<TextView>(R.id.laserDistrub_tv).text = timeTipAllow
                    }
                    findViewById<TextView>(R.id.laserDistrub_tv).visibility = View.VISIBLE
                }

                findViewById<ImageView>(R.id.mTimerAdd_iv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.timer_recy).visibility = View.VISIBLE

                mAdapter?.setData(mTimerList)
                mAdapter?.notifyDataSetChanged()

            } else {
                mAdapter?.setData(mTimerList)
                mAdapter?.notifyDataSetChanged()
                findViewById<ImageView>(R.id.mTimerAdd_iv).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.timer_recy).visibility = View.GONE
                findViewById<TextView>(R.id.laserDistrub_tv).visibility = View.GONE
            }
        })
        viewModel.swichLiveData.observe(this, Observer<Boolean> {})

        viewModel.updateLiveData.observe(this, Observer {
            // Timers are re-requested only when the cached clean-switch report for this device
            // equals "1".
            if (SweeperCtrl.mMemoryCache[deviceId + "dp_report_dp_" + Config.SweepV600Id.CLEAN_SWITCH] == "1") {
                BaseCtrl.getSweeperV2DistrubTimerInfo(
                    productId,
                    deviceId
                )
            }
        })
        return viewModel
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // The callback is registered on a shared instance, so messages for other devices are
        // ignored.
        if (mDeviceId == deviceId) {
            viewModel.onDeviceInfo(deviceId, mMsg, false)
        }
    }

    override fun onDelTimerClickListener(item: LaserTimerBean.TimerBean, position: Int) {
        delTimerBuilder(item)
    }

    private fun delTimerBuilder(item: LaserTimerBean.TimerBean) {
        // The positive button cancels and the negative button confirms the delete.
        WhileDialogBuilder(this)
            .setTitle(R.string.SH_Cleaner_Timing_DeleteTip1)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel) { di, i ->
                di?.dismiss()
            }
            .setNegativeButton(R.string.SH_Global_OK) { di, i ->
                allTimeList!!.remove(item.timerId)
                // Removing from allTimeList also changes laserBean.allTimerList, as both names
                // refer to one JSONArray.
                mTimerList.remove(item)
                // Entries after the removed one move up by one in the JSON list.
                for (bean in mTimerList) {
                    // With ids 0, 1 and 2, deleting id 1 leaves ids 0 and 1, matching the two JSON
                    // entries that remain.
                    if (bean.timerId > item.timerId) {
                        bean.timerId = bean.timerId - 1
                    }
                }
                mAdapter?.setData(mTimerList)
                mAdapter?.notifyDataSetChanged()
                // The rebuilt array is sent off the main thread, along with the start time and
                // week list taken from the last timer in the most recent update.
                thread {

                    BaseCtrl.setSweeperV2Timer(
                        productId,
                        deviceId, satrtTime, dataWeekList, true, "max",
                        0,
                        allTimeList, false
                    )
                }
                di?.dismiss()
            }
            .setNegativeBtnTextColor(R.color.C10_color)
            .create().show()
    }

    override fun onItemTimerSwichClickListener(
        item: LaserTimerBean.TimerBean,
        position: Int,
        check: Boolean
    ) {
        var obj: JSONObject = JSONObject()
        // An empty period makes the start time come from converting mstartTime with FCI; otherwise
        // the stored startTime is sent unchanged.
        if (item.period.length == 0) {
            obj.put(
                "startTime",
                FCI.timestapmCompareToTimeStamp(
                    item.mstartTime
                )
            )
        } else {
            obj.put("startTime", item.startTime)
        }
        obj.put("endTime", 0)
        obj.put("active", true)
        // Only unlock follows the switch; active is always true and endTime is always 0.
        obj.put("unlock", check)
        obj.put("period", item.period)
        obj.put("workNoisy", item.sweepFan)
        obj.put("waterPump", item.sweepWater)
        obj.put("cleanAreas", JSONArray())
        // JSONArray.put with an index replaces the entry at item.timerId, so the rest of the array
        // is sent unchanged.
        laserBean.allTimerList.put(item.timerId, obj)
        thread {
            BaseCtrl.setSweeperV2TimerSwitch(productId, deviceId, laserBean.allTimerList)
        }

    }

    /**
     * Opens the editor for an existing timer, passing its index and settings plus the whole JSON
     * array so the editor can rewrite that entry.
     */
    override fun onItemTimerClickListener(item: LaserTimerBean.TimerBean, position: Int) {
        val intent = Intent(this, TimerSetActivity::class.java)
        val bundle = Bundle()
        bundle.putString("productId", productId)
        bundle.putString("deviceId", deviceId)
        bundle.putBoolean("isAdd", false)
        bundle.putInt("index", item.timerId)
        bundle.putInt("hour", item.hour)
        bundle.putInt("min", item.min)
        bundle.putBoolean("enable", item.unlock)
        bundle.putBoolean("isAdd", false)
        bundle.putString("allTimeList", laserBean.allTimerList.toString())
        bundle.putString("workNoisy", item.sweepFan)
        bundle.putInt("waterPump", item.sweepWater)
        bundle.putIntegerArrayList("CheckWeekList", item.checkWeekList)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the loading dialog in case the activity is destroyed before any data arrives.
        MyDialog.showUploading.close()
    }

    override fun onStop() {
        super.onStop()
    }
}
