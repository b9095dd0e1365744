/*
 * Lets the user choose the days a timer repeats on, and hands the chosen days back to the screen
 * that opened it. The incoming "CheckWeekList" extra holds the indices of days already chosen.
 * Those indices and the localized day names go to TimerViewModel, which publishes list items
 * through weekDataLiveData for the adapter to show. Tapping a row flips its check flag in the
 * adapter. Both the back button and the system back read those flags into a list of indices and
 * set it as an RESULT_OK result before finishing.
 */
package com.draletro.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draletro.BaseActivity
import com.draletro.lightCtrl
import com.draletro.mode.TimerWeekBean
import com.draletro.setting.adapter.TimerWeekAdapter
import com.draletro.viewModel.TimerViewModel
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.StatusBarUtils

/**
 * 定时设定重复
 */
class TimerWeekSetActivity : BaseActivity() {
    private lateinit var viewModel: TimerViewModel

    private var deviceId: String? = null
    private var productId: String? = null

    private var mAdapter: TimerWeekAdapter?=null

    /**
     * Holds the indices (0–6) of the checked days. getWeekData clears and refills this same list,
     * so the returned list is this object, not a copy.
     */
    var dataWeek  = arrayListOf<Int>()

    override fun getLayoutId(): Int {
        return R.layout.activity_timer_week_set
    }

    override fun initView() {
        super.initView()
        lightCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)

        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            // If the extra is missing, the list stays empty, so no day starts checked.
            dataWeek = bundle.getIntegerArrayList("CheckWeekList")?: arrayListOf()
        }

        // The result is set before finish() so that the opening screen receives the current
        // selection.
        findViewById<ImageButton>(R.id.lightTimerWeekBack_ibn).setOnClickListener {
            onCallBackData()
            finish()
        }

        mAdapter = TimerWeekAdapter(this)
        findViewById<RecyclerView>(R.id.timerWeek_recy)?.let {
            it.layoutManager = LinearLayoutManager(it.context)

            it.adapter = mAdapter
        }
        mAdapter?.setMItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<TimerWeekBean> {
            override fun onItemClick(item: TimerWeekBean, position: Int) {
                // Only the adapter's item holds the check state. It is read back only when the
                // user leaves, in getWeekData.
                mAdapter?.setChecked(!item.check, position)
            }
        })
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(TimerViewModel::class.java)

        //初始化周期重复的数据
        val weekArray = resources.getStringArray(R.array.every_week_array).toMutableList()
        // Items are built from the day-name array and the incoming indices. Each emission then
        // replaces the whole adapter list and redraws every row.
        viewModel.getWeekData(weekArray,dataWeek)
        viewModel.weekDataLiveData.observe(this, Observer {
            mAdapter?.setData(it)
            mAdapter?.notifyDataSetChanged()
        })

        return viewModel
    }

    override fun initData() {
        super.initData()
    }

    override fun onBackPressed() {
        onCallBackData()
        finish()
    }

    fun onCallBackData() {
        val intent = Intent()
        val newState = getWeekData()
        intent.putIntegerArrayListExtra("CheckWeekList", newState)
        setResult(Activity.RESULT_OK, intent)
    }


    //返回周期重复被选中的数据
    fun getWeekData(): java.util.ArrayList<Int> {
        // Reads the check flags of rows 0–6 and keeps the index of each checked row. For example,
        // rows 0 and 3 checked give [0, 3]. The adapter must already hold at least seven items.
        val data = mAdapter?.dataList


        dataWeek.clear()
        for (i in 0..6) {
            val checked = data!![i].check
            if (checked) {
                dataWeek.add(i)
            }

        }
        return dataWeek
    }
}
