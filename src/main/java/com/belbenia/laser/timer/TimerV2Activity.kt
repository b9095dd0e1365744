/*
 * Shows a device's cleaning timers in a list and lets the user add, edit, delete and switch them.
 * In onResume the activity registers for device-info callbacks and requests the timer info.
 * Matching replies go from onDeviceInfo to TimerViewModel, whose TimerDataLiveData observer stores
 * the bean, rebuilds the list and sets which add buttons and do-not-disturb notice are shown.
 * Deleting or switching a timer edits the timer JSON array and sends the whole array from a
 * background thread, while adding or editing opens TimerSetActivity with that array serialized
 * into the extras. The callback registration made in onResume is removed again in onStop.
 */
package com.belbenia.laser.timer

import android.content.DialogInterface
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
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.laser.adapter.TimerV2Adapter
import com.belbenia.laser.mode.LaserTimerBean
import com.belbenia.laser.mode.LaserTimerBean.TimerBean
import com.belbenia.laser.viewModel.TimerViewModel
import com.alralix.MyDialog
import com.alralix.StatusBarUtils
import com.alralix.WhileDialogBuilder

import kotlin.concurrent.thread

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the device-info callback target and as the click listener handed to TimerV2Adapter.
 */
class TimerV2Activity : BaseActivity(), DeviceInfoCallBack, TimerV2Adapter.OnClickListener {

    private val LOG = LogCtrl.getLog()
    var deviceId: String? = null
    var productId: String? = null
    private lateinit var viewModel: TimerViewModel
    var mAdapter: TimerV2Adapter? = null
    /**
     * Replaced by the observer on each emission; the adapter receives it again through setData
     * after each change.
     */
    var mTimerList: MutableList<LaserTimerBean.TimerBean> = ArrayList()
    /**
     * Stays null until the first TimerDataLiveData emission, where it is set from the same bean as
     * laserBean.
     */
    var allTimeList: JSONArray? = null
    private var laserBean = LaserTimerBean()
    /**
     * Together with hour and min, holds the week list and time of the last timer in the list after
     * the observer's loop; deletion sends these values.
     */
    var dataWeekList: ArrayList<Int> = ArrayList()
    var satrtTime: String? = null
    private var hour = 0
    private var min = 0
    /**
     * Holds the cached value for key deviceId + "activefalse"; the notice needs it to be "false".
     */
    private var distrub: String? = null
    private var distrubStartTime: String? = null
    private var distrubEndTime: String? = null
    private var unlock: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_timer_v2
    }

    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            deviceId = extras.getString("deviceId")
            productId = extras.getString("productId")
        }
        findViewById<ImageView>(R.id.mTimerAdd_ibn).setOnClickListener {
            // At most six timers are allowed; at six the header button is hidden anyway, but the
            // check also guards a tap that arrives before the view updates.
            if (mTimerList.size >= 6) {
                ToastUtil.showToast(
                    this,
                    getString(R.string.SH_Led_Set_Timer_Limitation)
                )
            } else {
                val bundle = Bundle()
                val intent = Intent(this, TimerSetActivity::class.java)
                bundle.putString("productId", productId)
                bundle.putString("deviceId", deviceId)
                bundle.putBoolean("isAdd", true)
                // The full serialized array goes along so that TimerSetActivity can add its entry
                // to the existing list.
                bundle.putString("allTimeList", laserBean.allTimerList.toString())
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        // This empty-state add button is only made visible when the list is empty, so it needs no
        // limit check.
        findViewById<ImageView>(R.id.mTimerAdd_iv).setOnClickListener {
            val bundle = Bundle()
            val intent = Intent(this, TimerSetActivity::class.java)
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            bundle.putBoolean("isAdd", true)
            bundle.putString("allTimeList", laserBean.allTimerList.toString())
            intent.putExtras(bundle)
            startActivity(intent)
        }
        mAdapter = TimerV2Adapter(this, this)
        val recyclerView = findViewById<RecyclerView>(R.id.timer_recy)
        if (null != recyclerView) {
            recyclerView.adapter = mAdapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        mAdapter?.setData(mTimerList)
        findViewById<ImageButton>(R.id.mTimerBack_ibn).setOnClickListener { finish() }
        // Stays open until the first timer data reaches the observer or the activity is destroyed.
        MyDialog.showUploading().show(this, 10000)

    }

    override fun onResume() {
        super.onResume()
        // Registration comes before the request so that the reply is delivered to onDeviceInfo.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        //获取定时信息
        BaseCtrl.getSweeperV2DistrubTimerInfo(productId, deviceId)
        // The do-not-disturb range is read here and only formatted into the notice when timer data
        // next arrives.
        distrubStartTime = BaseCtrl.getLaserDistrubBeginTime(deviceId)
        distrubEndTime = BaseCtrl.getLaserDistrubEndTime(deviceId)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(
            TimerViewModel::class.java
        )
        viewModel.TimerDataLiveData.observe(this, Observer {
            MyDialog.showUploading().close()
            distrub = SweeperCtrl.mMemoryCache[deviceId + "activefalse"]
            unlock = BaseCtrl.getLaserDistrubTimeEnable(deviceId)
            laserBean = it
            mTimerList = it.timerList
            allTimeList = it.allTimerList
            val size = mTimerList.size
            // Only the last entry's values remain, e.g. timers at 07:05 and 18:30 leave hour 18
            // and min 30.
            for (i in 0 until size) {
                dataWeekList = mTimerList[i].checkWeekList
                hour = mTimerList[i].hour
                min = mTimerList[i].min
            }
            var hourQ = hour.toString()
            var minQ = min.toString()
            // Zero-pads single digits, so hour 7 and min 5 become "07:05".
            if (hour < 10) {
                hourQ = "0$hour"
            }
            if (min < 10) {
                minQ = "0$min"
            }
            satrtTime = "$hourQ:$minQ"
            // The header add button shows only for one to five timers; with zero the empty-state
            // button is used instead, and with six none is shown.
            if (mTimerList.size < 6 && mTimerList.size != 0) {

                findViewById<ImageView>(R.id.mTimerAdd_ibn).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.mTimerAddIbn_tv).visibility = View.VISIBLE
            } else {

                findViewById<ImageView>(R.id.mTimerAdd_ibn).visibility =
                    View.GONE
                findViewById<TextView>(R.id.mTimerAddIbn_tv).visibility = View.GONE
            }
            if (it.timerList.size > 0) {

                // The notice appears only when the cache holds "false" and the enable value is
                // "01".
                if (distrub == "false" && unlock == "01") {
                    findViewById<TextView>(R.id.laserDistrub_tv).visibility =
                        View.VISIBLE
                    val distrubTime = resources.getString(R.string.SH_Cleaner_Timing_Tip1)
                    // Formats only if the resource has a positional placeholder; otherwise the
                    // text view keeps its previous text.
                    if (distrubTime.contains("%1\$")) {
                        val formatTime =
                            String.format(distrubTime, distrubStartTime + "-" + distrubEndTime)
                        findViewById<TextView>(R.id.laserDistrub_tv).text = formatTime
                    }
                } else {
                    findViewById<TextView>(R.id.laserDistrub_tv).visibility =
                        View.GONE
                }
                findViewById<ImageView>(R.id.mTimerAdd_iv).visibility =
                    View.GONE
                findViewById<TextView>(R.id.mTimerAdd_tv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.timer_recy).visibility =
                    View.VISIBLE
                mAdapter?.setData(mTimerList)
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter?.setData(mTimerList)
                mAdapter?.notifyDataSetChanged()
                findViewById<ImageView>(R.id.mTimerAdd_iv).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.mTimerAdd_tv).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.timer_recy).visibility =
                    View.GONE
                findViewById<TextView>(R.id.laserDistrub_tv).visibility =
                    View.GONE
            }
        })
        viewModel.SwichLiveData.observe(this, Observer {
        })
        // Timer info is fetched again only when the clean-switch data point was last reported as
        // "1".
        viewModel.updateLiveData.observe(this, Observer {
            if (SweeperCtrl.mMemoryCache[deviceId + "dp_report_dp_" + Config.SweepV600Id.CLEAN_SWITCH] == "1") {
                BaseCtrl.getSweeperV2DistrubTimerInfo(productId, deviceId)
            }
        })
        return viewModel
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Callbacks for other devices are ignored.
        if (mDeviceId == deviceId) {
            viewModel.onDeviceInfo(deviceId, mMsg, false)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    override fun onDelTimerClickListener(item: TimerBean, position: Int) {
        delTimerBuilder(item)
    }

    /**
     * The buttons are crossed: the positive button cancels and the negative button performs the
     * deletion.
     */
    private fun delTimerBuilder(item: TimerBean) {
        val dialog =
            WhileDialogBuilder(this).setTitle(R.string.SH_Cleaner_Timing_DeleteTip1)
                .setPositiveBtnTextColor(R.color.C10_color)
                .setPositiveButton(
                    R.string.SmartHome_Global_Cancel,
                    DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
                .setNegativeButton(
                    R.string.SH_Global_OK,
                    DialogInterface.OnClickListener { dialog, _ ->
                        allTimeList!!.remove(item.timerId)
                        // The JSON entry was already removed by index timerId; the bean is removed
                        // from the list by equality.
                        mTimerList.remove(item)
                        // Entries after the removed one move up by one in the JSON list.
                        for (bean in mTimerList) {
                            // Example: with ids 0, 1 and 2, deleting id 1 leaves id 0 and
                            // renumbers id 2 to 1, so each id matches its JSON index again.
                            if (bean.timerId > item.timerId) {
                                bean.timerId = bean.timerId - 1
                            }
                        }
                        mAdapter?.setData(mTimerList)
                        mAdapter?.notifyDataSetChanged()
                        // Runs off the main thread and sends the whole remaining array along with
                        // the start time and week list kept from the observer.
                        thread {
                            BaseCtrl.setSweeperV2Timer(
                                productId,
                                deviceId,
                                satrtTime,
                                dataWeekList,
                                true,
                                "max",
                                0,
                                allTimeList,
                                false
                            )
                        }
                        dialog?.dismiss()
                    })
                .setNegativeBtnTextColor(R.color.C10_color).create()
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the loading dialog in case no timer data ever arrived.
        MyDialog.showUploading().close()
    }

    override fun onStop() {
        super.onStop()
        // Removes the registration made in onResume, so a stopped activity receives no device
        // callbacks.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onItemTimerSwichClickListener(
        item: TimerBean,
        position: Int,
        check: Boolean
    ) {
        try {
            val itemObj = JSONObject()
            // A timer with an empty period array gets its startTime from mstartTime through FCI;
            // otherwise the stored startTime is kept.
            if (item.period.length() == 0) {
                val mstartTime = item.mstartTime
                val utcStamp = FCI.timestapmCompareToTimeStamp(mstartTime)
                itemObj.put("startTime", utcStamp)
            } else {
                itemObj.put("startTime", item.startTime)
            }
            // The entry is rebuilt from the item, with unlock carrying the new switch state and
            // cleanAreas written as an empty array.
            itemObj.put("endTime", 0)
            itemObj.put("active", true)
            itemObj.put("unlock", check)
            itemObj.put("period", item.period)
            itemObj.put("workNoisy", item.sweepFan)
            itemObj.put("waterPump", item.sweepWater)
            itemObj.put("cleanAreas", JSONArray())
            // put with an index replaces the existing entry at timerId rather than appending.
            laserBean.allTimerList.put(item.timerId, itemObj)
            // The whole array is sent from a background thread; JSON errors while building the
            // entry are only printed.
            Thread(Runnable {
                BaseCtrl.setSweeperV2TimerSwitch(productId, deviceId, laserBean.allTimerList)
            }).start()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onItemTimerClickListener(item: TimerBean, position: Int) {
        val intent = Intent(this, TimerSetActivity::class.java)
        val bundle = Bundle()
        bundle.putString("productId", productId)
        bundle.putString("deviceId", deviceId)
        bundle.putBoolean("isAdd", false)
        // timerId is passed as the index so that TimerSetActivity can replace that entry in the
        // serialized array.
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
}
