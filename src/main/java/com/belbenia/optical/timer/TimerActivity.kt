/*
 * Shows the light timers of one device, picked by the deviceId and productId extras, and lets the
 * user add, edit, enable or delete them. onResume registers this activity for device info and
 * requests the timer list. Matching device messages go to the view model, whose timerDataLiveData
 * observer replaces the list and switches between the list view and the empty view. In edit mode,
 * tapped deletions are removed locally and their indices are held in dataDelTimeIndexList until
 * the confirm button sends them. Cancelling refetches the list instead. Toggling a switch sends
 * the change at once and sets isSwichFlag, which blocks device info until swichLiveData fires.
 */
package com.belbenia.optical.timer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.optical.timer.adapter.TimerAdapter
import com.belbenia.optical.timer.mode.TimerHistoryBean
import com.alralix.MyDialog
import com.alralix.StatusBarUtils

/**
 * 灯光设置->定时开关
 */
class TimerActivity : BaseActivity(), DeviceInfoCallBack,
    TimerAdapter.OnClickListener {
    private val LOG: LogCtrl = LogCtrl.getLog()

    private lateinit var viewModel: TimerViewModel

    /**
     * Read from the intent extras in initView and stay null if absent; both are passed to every
     * SweeperCtrl request and to TimerAddActivity, and deviceId also filters onDeviceInfo.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * True from the edit button until cancel or confirm; it decides whether back cancels or
     * finishes, whether a row tap opens the editor, and whether the edit bar shows when data
     * arrives.
     */
    private var isEdit = false

    private var mAdapter: TimerAdapter? = null

    /**
     * Replaced by the list each time timerDataLiveData emits, so delete taps remove rows from the
     * list the adapter was last given; its size is checked against the limit of 6.
     */
    var mTimerList: MutableList<TimerHistoryBean> = ArrayList()

    /**
     * Holds the device-side item.index values of rows deleted in edit mode, not adapter positions,
     * and they are sent as one batch by delTimerBuilder.
     */
    var dataDelTimeIndexList = ArrayList<Int>()

    /**
     * Set when a switch change is sent; while true onDeviceInfo ignores messages, and it is
     * cleared by swichLiveData or onResume.
     */
    private var isSwichFlag = false
    override fun getLayoutId(): Int {
        return R.layout.activity_timer
    }

    /**
     * Wires the header buttons and the recycler, then shows the uploading dialog, which the first
     * list emission or onDestroy closes.
     */
    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        val intent = intent
        val bundle = intent.extras
        bundle?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
        }
        val timerAddIbn: ImageView = findViewById(R.id.timerAdd_ibn)
        timerAddIbn.setOnClickListener { view: View? ->
            if(mTimerList.size>=6){
                ToastUtil.showToast(this, this.getString(R.string.SH_Led_Set_Timer_Limitation))
            }else {
                val intent = Intent(this, TimerAddActivity::class.java)
                val bundle = Bundle()
                bundle.putString("productId", productId)
                bundle.putString("deviceId", deviceId)
                bundle.putBoolean("isAdd", true)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        // Empty-state add button, shown only when the list is empty, so it needs no limit check.
        val timerAddIv: ImageView = findViewById(R.id.timerAdd_iv)
        timerAddIv.setOnClickListener { view: View? ->
            val intent = Intent(this, TimerAddActivity::class.java)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            bundle.putBoolean("isAdd", true)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        mAdapter = TimerAdapter(this, this)
        val mRecy: RecyclerView? = findViewById(R.id.timer_recy)
        mRecy?.let {
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(it.context)
        }

        // The adapter starts with the empty list until the first emission arrives.
        mAdapter?.setData(mTimerList)


        // Enters edit mode: the back button turns into cancel, the edit bar hides, and pending
        // deletions are reset.
        val timerEditIbn: ImageButton = findViewById(R.id.timerEdit_ibn)
        timerEditIbn.setOnClickListener {
            val backButton : ImageButton  = findViewById(R.id.lightTimerBack_ibn)
            backButton.setImageResource(R.drawable.public_black_cancel)
            findViewById<TextView>(R.id.lightTimerBack_ibn_word).setText(R.string.SH_Global_Cancel)
            val llt: LinearLayout = findViewById(R.id.timerEdit_llt)
            llt.visibility = View.GONE
            isEdit = true
            mAdapter?.setEdit(isEdit)
            dataDelTimeIndexList.clear()
            mAdapter?.notifyDataSetChanged()
        }

        val timerbackIbn: ImageButton = findViewById(R.id.lightTimerBack_ibn)
        timerbackIbn.setOnClickListener { view: View? ->
            if (isEdit) {
                timerbackIbn.setImageResource(R.drawable.public_back)
                findViewById<TextView>(R.id.lightTimerBack_ibn_word).setText(R.string.SH_Global_Back)
                val llt: LinearLayout = findViewById(R.id.timerEdit_llt)
                llt.visibility = View.VISIBLE
                isEdit = false
                SweeperCtrl.sendGetTimer(productId, deviceId)
                mAdapter?.setEdit(isEdit)
                mAdapter?.notifyDataSetChanged()
                dataDelTimeIndexList.clear()
            } else {
                finish()
            }
        }

        // Confirm path: delTimerBuilder sends the pending deletions; the local list already lacks
        // those rows, so the adapter only redraws.
        val timerOkIbn: ImageButton = findViewById(R.id.timerok_ibn)
        timerOkIbn.setOnClickListener { view: View? ->
            val backButton : ImageButton  = findViewById(R.id.lightTimerBack_ibn)
            backButton.setImageResource(R.drawable.public_back)
            findViewById<TextView>(R.id.lightTimerBack_ibn_word).setText(R.string.SH_Global_Back)
            val llt: LinearLayout = findViewById(R.id.timerEdit_llt)
            llt.visibility = View.VISIBLE
            delTimerBuilder()
            isEdit = false
            mAdapter?.setEdit(isEdit)
            mAdapter?.notifyDataSetChanged()
        }
        MyDialog.showUploading.show(this, 10000)
    }

    /**
     * Runs again when returning from TimerAddActivity, so added or edited timers show after the
     * refetch.
     */
    override fun onResume() {
        super.onResume()
        isSwichFlag = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        SweeperCtrl.sendGetTimer(productId, deviceId)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(TimerViewModel::class.java)

        viewModel.timerDataLiveData.observe(this) { timerHistoryBeans ->
            MyDialog.showUploading.close()

            // The emitted list becomes mTimerList, so later removeAt calls act on it directly.
            mTimerList = timerHistoryBeans as MutableList<TimerHistoryBean>

            // At 6 or more timers the header add button and its label hide; below 6 they show
            // again.
            if(mTimerList.size>=6){
                val timerAddIbn: ImageView = findViewById(R.id.timerAdd_ibn)
                timerAddIbn.visibility = View.GONE
                findViewById<TextView>(R.id.timerAddIbn_tv).visibility = View.GONE
            }else{
                val timerAddIbn: ImageView = findViewById(R.id.timerAdd_ibn)
                timerAddIbn.visibility = View.VISIBLE
                findViewById<TextView>(R.id.timerAddIbn_tv).visibility = View.VISIBLE
            }

            if (timerHistoryBeans.size > 0) {
                if (isEdit) {
                    val llt : LinearLayout = findViewById(R.id.timerEdit_llt)
                    llt.visibility = View.GONE
                } else {
                    val llt : LinearLayout = findViewById(R.id.timerEdit_llt)
                    llt.visibility = View.VISIBLE
                }
                val timerAddIv: ImageView = findViewById(R.id.timerAdd_iv)
                timerAddIv.visibility = View.GONE
                findViewById<TextView>(R.id.timerAdd_tv).visibility = View.GONE
                val mRecy: RecyclerView = findViewById(R.id.timer_recy)
                mRecy.visibility = View.VISIBLE
                mAdapter?.setData(timerHistoryBeans)
                mAdapter?.notifyDataSetChanged()
            } else {
                // An empty list forces edit mode off, hides the edit bar, shows the empty-state
                // add button and restores the normal back button.
                isEdit = false
                mAdapter?.setEdit(isEdit)
                mAdapter?.setData(timerHistoryBeans)
                mAdapter?.notifyDataSetChanged()

                val llt : LinearLayout = findViewById(R.id.timerEdit_llt)
                llt.visibility = View.GONE
                val timerAddIv: ImageView = findViewById(R.id.timerAdd_iv)
                timerAddIv.visibility = View.VISIBLE
                findViewById<TextView>(R.id.timerAdd_tv).visibility = View.VISIBLE
                val mRecy: RecyclerView = findViewById(R.id.timer_recy)
                mRecy.visibility = View.GONE

                val backButton : ImageButton  = findViewById(R.id.lightTimerBack_ibn)
                backButton.setImageResource(R.drawable.public_back)
                findViewById<TextView>(R.id.lightTimerBack_ibn_word).setText(R.string.SH_Global_Back)
            }
        }

        viewModel.swichLiveData.observe(this) {
            isSwichFlag = false
        }

        return viewModel
    }

    /**
     * Unlike the header back button, the system back key always closes the screen, even in edit
     * mode.
     */
    @Override
    override fun onBackPressed() {
        finish()
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    /**
     * Forwards only messages for this deviceId and drops them while a switch change is pending.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (mDeviceId.equals(deviceId) && !isSwichFlag) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg, false)
        }
    }

    /**
     * position is the adapter row, used for the local removal; item.index is what the device
     * needs.
     */
    override fun onDelTimerClickListener(item: TimerHistoryBean, position: Int) {
        dataDelTimeIndexList.add(item.index)
        mTimerList.removeAt(position)
        mAdapter?.setData(mTimerList)
        mAdapter?.notifyDataSetChanged()
        // Deleted indices are collected while editing and only sent on confirm (timerok_ibn). That
        // list is cleared only when edit mode is entered or cancelled.
    }

    override fun onItemTimerSwichClickListener(
        item: TimerHistoryBean,
        position: Int,
        check: Boolean
    ) {
        item.enable= if (check) 1 else 0

        // Time is packed as hour*100+min, so 7:05 becomes 705.
        val time = item.hour*100 + item.min
        val checkWeek = SweeperCtrl.getCheckWeek(item.checkWeekList)
        // Sends the row's current time and weekdays with the new enable value under TIMER_MODIFY.
        SweeperCtrl.sendModifyTimerEnable(productId,deviceId,item.index,
            SweeperCtrl.TIMER_MODIFY,if(check)1 else 0,time,checkWeek)

        // Blocks device info until swichLiveData fires after the view model's 1500 timer, which is
        // stopped and restarted on each toggle.
        isSwichFlag = true
        viewModel.onStopTimer()
        viewModel.onStartTimer(1500)
    }

    /**
     * Outside edit mode row taps do nothing; in edit mode the editor opens with isAdd false and
     * every field of the row.
     */
    override fun onItemTimerClickListener(item: TimerHistoryBean, position: Int) {
        if (isEdit) {
            val intent = Intent(this, TimerAddActivity::class.java)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            bundle.putBoolean("isAdd", false)
            bundle.putInt("index", item.index)
            bundle.putInt("hour", item.hour)
            bundle.putInt("min", item.min)
            bundle.putInt("enable", item.enable)
            bundle.putInt("mode", item.mode)
            bundle.putInt("on", item.on)
            bundle.putInt("ad", item.ad)
            bundle.putIntegerArrayList("CheckWeekList", item.checkWeekList)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * With no pending deletions nothing is sent; otherwise the delete batch goes first, then a
     * list request.
     */
    private fun delTimerBuilder() {
        if(dataDelTimeIndexList.size>0){
            SweeperCtrl.sendSetDelTimer(productId,deviceId,dataDelTimeIndexList,SweeperCtrl.TIMER_DEL)
            SweeperCtrl.sendGetTimer(productId, deviceId)
        }
    }

    /**
     * Unregisters the device info callback so the ended activity gets no more messages, and closes
     * a dialog that may still be open.
     */
    override fun onDestroy() {
        super.onDestroy()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        MyDialog.showUploading.close()
    }

    override fun onStop() {
        super.onStop()
    }
}
