/*
 * Lists the timers stored on one device, identified by the deviceId and productId from the
 * launching intent, and lets the user add, edit, switch or delete them. Each resume registers for
 * native device-info reports and asks the device for its timers. Reports for this device go to
 * TimerViewModel, whose list LiveData fills the adapter and swaps between the empty and populated
 * layouts. Adds and edits go to TimerAddActivity through bundle extras, while switches and deletes
 * are sent to the device through lightCtrl. isSwichFlag is shared by the switch handler, the
 * device callback and the view model's switch LiveData.
 */
package com.draletro.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.draletro.BaseActivity
import com.draletro.lightCtrl
import com.draletro.mode.TimerHistoryBean
import com.draletro.setting.adapter.TimerAdapter
import com.draletro.viewModel.TimerViewModel
import com.module.device.R
import com.lorvinix.BaseViewModel
import com.alralix.MyDialog
import com.alralix.StatusBarUtils
import com.alralix.WhileDialogBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class TimerSetActivity : BaseActivity(), DeviceInfoCallBack, TimerAdapter.OnClickListener {
    private val LOG = LogCtrl.getLog()
    private var mAdapter: TimerAdapter? = null
    var productId: String? = null
    var deviceId: String? = null
    private lateinit var viewModel: TimerViewModel
    /**
     * Starts empty and is replaced by every list the view model publishes; the add button reads
     * its size for the limit check.
     */
    var mTimerList: List<TimerHistoryBean> = ArrayList()
    /**
     * Set once a switch command is sent and cleared on resume or when swichLiveData emits; while
     * it is true, onDeviceInfo does not pass reports to the view model.
     */
    private var isSwichFlag = false

    override fun getLayoutId(): Int {
        return R.layout.activity_timer_set
    }

    override fun initView() {
        super.initView()
        lightCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }

        findViewById<ImageView>(R.id.lightTimerAdd_ibn).setOnClickListener {
            // Caps the list at ten timers: with ten already shown, a toast appears instead of the
            // add screen.
            if (mTimerList.size >= 10) {
                ToastUtil.showToast(
                    this@TimerSetActivity,
                    getString(R.string.SH_Led_Set_Timer_Limitation)
                )
            } else {
                val intent = Intent(this@TimerSetActivity, TimerAddActivity::class.java)
                val bundle = Bundle()
                bundle.putString("productId", productId)
                bundle.putString("deviceId", deviceId)
                bundle.putBoolean("isAdd", true)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        // This icon is visible only in the empty state, so it opens the add screen without the
        // limit check.
        findViewById<ImageView>(R.id.lightTimerAdd_iv).setOnClickListener {
            val intent = Intent(this@TimerSetActivity, TimerAddActivity::class.java)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            bundle.putBoolean("isAdd", true)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        mAdapter = TimerAdapter(this@TimerSetActivity, this@TimerSetActivity)
        findViewById<RecyclerView>(R.id.timer_recy)?.apply {
            this.adapter = mAdapter
            layoutManager = LinearLayoutManager(this.context)
        }
        // Binds the current list, empty at first, before any device reply arrives.
        mAdapter?.setData(mTimerList)
        findViewById<ImageButton>(R.id.lightTimerBack_ibn).setOnClickListener {
            finish()
        }
        // The loading dialog stays until the first list emission closes it or the timeout argument
        // runs out.
        MyDialog.showUploading().show(this, 10000)
    }

    /**
     * Opens the add screen in edit mode, passing each field of the tapped timer so it can be
     * prefilled; index tells the device which timer to change.
     */
    override fun onItemTimerClickListener(item: TimerHistoryBean, position: Int) {
        val intent = Intent(this@TimerSetActivity, TimerAddActivity::class.java)
        val bundle = Bundle()
        bundle.putString("productId", productId)
        bundle.putString("deviceId", deviceId)
        bundle.putBoolean("isAdd", false)
        bundle.putInt("index", item.index)
        bundle.putInt("hour", item.hour)
        bundle.putInt("min", item.min)
        bundle.putInt("enable", item.enable)
        bundle.putInt("mode", item.mode)
        bundle.putIntegerArrayList("CheckWeekList", item.checkWeekList)
        intent.putExtras(bundle)
        startActivity(intent)

    }

    override fun onResume() {
        super.onResume()
        isSwichFlag = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // Because this runs on every resume, coming back from TimerAddActivity refreshes the list.
        lightCtrl.sendGetTimer(productId, deviceId)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(TimerViewModel::class.java)
        // Every emission closes the loading dialog and swaps layouts: a non-empty list shows the
        // edit bar and RecyclerView and hides the empty-state icon and text, and an empty list
        // does the reverse.
        viewModel.timerDataLiveData.observe(this, Observer {
            mTimerList = it
            MyDialog.showUploading().close()
            if (it.size > 0) {
                findViewById<LinearLayout>(R.id.lightTimerEdit_llt).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.lightTimerAdd_iv).visibility = View.GONE
                findViewById<TextView>(R.id.lightTimerAdd_tv).visibility = View.GONE
                findViewById<RecyclerView>(R.id.timer_recy).visibility = View.VISIBLE
                mAdapter?.setData(it)
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter?.setData(it)
                mAdapter?.notifyDataSetChanged()
                findViewById<LinearLayout>(R.id.lightTimerEdit_llt).visibility = View.GONE
                findViewById<ImageView>(R.id.lightTimerAdd_iv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.lightTimerAdd_tv).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.timer_recy).visibility = View.GONE
            }
        })
        // Only the emission matters; it ends the pending period started by a switch tap.
        viewModel.swichLiveData.observe(this, Observer {
            isSwichFlag = false
        })
        return viewModel
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Reports whose device id differs from this screen's are dropped.
        if(mDeviceId != deviceId){
            return;
        }
        // Ignore device reports while a switch change is still pending
        if (!isSwichFlag) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg,false)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    override fun onDelTimerClickListener(item: TimerHistoryBean, position: Int) {
        delTimerBuilder(item, position)
    }

    override fun onItemTimerSwichClickListener(
        item: TimerHistoryBean,
        position: Int,
        check: Boolean
    ) {
        // Updates the local item at once, so the row matches the switch before the device answers.
        item.enable = if (check) 1 else 0
        // Packs the time as hour * 100 + min, so 7:45 becomes 745.
        val time = item.hour * 100 + item.min
        val checkWeek = item.checkWeekList
        // The selected weekdays are turned into one week value by lightCtrl before sending.
        val week: Int = lightCtrl.getCheckWeek(checkWeek)
        lightCtrl.sendModifyTimerEnable(
            productId,
            deviceId,
            item.index ,
            lightCtrl.TIMER_MODIFY,
            if (check) 1 else 0,
            time,
            week
        )
        // Marks a switch change as pending so device reports do not overwrite it, then stops any
        // running view model timer and starts a new one with 1500.
        isSwichFlag = true
        viewModel.onStopTimer();
        viewModel.onStartTimer(1500L)
    }

    private fun delTimerBuilder(item: TimerHistoryBean, position: Int) {
        // The positive button is labelled Cancel and the negative one OK, so the delete runs from
        // the negative callback.
        WhileDialogBuilder(this@TimerSetActivity).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Cleaner_Timing_DeleteTip1))
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog, _ ->
                dialog?.dismiss()
            }
            .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                dialog?.dismiss()
                // Only the tapped timer's index is added, so the list holds exactly one id and the
                // size check always passes.
                val timerIds = arrayListOf<Int>()
                timerIds.add(item.index)
                if (timerIds.size > 0) {
                    lightCtrl.sendSetLightDelTimer(productId, deviceId, timerIds, lightCtrl.TIMER_DEL)
                    lightCtrl.sendGetTimer(productId, deviceId)
                }
                // Shows the loading dialog again; the next list emission or its timeout closes it.
                MyDialog.showUploading().show(this@TimerSetActivity, 3000)
                // Request the timer list again shortly after the delete
                GlobalScope.async {
                    delay(500)
                    lightCtrl.sendGetTimer(productId, deviceId)
                }
            }.create().show()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onResume, so a stopped screen gets no device reports.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }
}
