/*
 * Lets the user pick the weekdays a timer repeats on and returns the choice to the caller. The
 * starting selection arrives as the "CheckWeekList" integer extra, and TimerViewModel turns it
 * into seven checkable rows for the adapter. Taps toggle rows in the adapter. Leaving by either
 * back path packs the checked indices into a result under the same key.
 */
package com.belbenia.optical.timer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.optical.timer.adapter.TimerWeekAdapter
import com.belbenia.optical.timer.mode.TimerWeekBean
import com.alralix.StatusBarUtils

class TimerWeekSetActivity :BaseActivity(){
    var dataWeek:ArrayList<Int> = arrayListOf()
    private lateinit var viewModel: TimerViewModel
    private var mAdapter: TimerWeekAdapter? = null
    private var deviceId: String? = null
    private var productId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_timer_week
    }
    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        // Missing extras leave both ids null and dataWeek empty, so no day starts checked.
        intent.extras?.run {
            deviceId = getString("deviceId")
            productId = getString("productId")
            dataWeek = getIntegerArrayList("CheckWeekList") ?: arrayListOf()
        }

        findViewById<ImageButton>(R.id.timerWeekBack_ibn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onCallBackData()
                finish()
            }

        })
        mAdapter = TimerWeekAdapter(this)
        findViewById<RecyclerView>(R.id.timerWeek_recy)?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // Only the adapter's row is toggled; dataWeek is not updated until the screen is left.
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<TimerWeekBean>{
            override fun onItemClick(item: TimerWeekBean, position: Int) {
                mAdapter?.setChecked(!item.getCheck(), position)
            }

        })
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(TimerViewModel::class.java)
        val dataList = resources.getStringArray(R.array.every_week_array).toMutableList()
        // Relies on dataWeek already holding the extras read in initView; the day names come from
        // every_week_array, which needs at least seven entries.
        viewModel.getWeekData(dataList, dataWeek)
        viewModel.weekDataLiveData.observe(this, object : Observer<List<TimerWeekBean>>{
            override fun onChanged(data: List<TimerWeekBean>) {
                mAdapter?.setData(data)
                mAdapter?.notifyDataSetChanged()
            }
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

    /**
     * Only sets the result; both callers finish the activity right after, so the caller receives
     * it.
     */
    fun onCallBackData(){
        val intent = Intent()
        intent.putIntegerArrayListExtra("CheckWeekList", getWeekData())
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Rebuilds dataWeek in place from the first seven adapter rows and returns that same list,
     * e.g. rows 1 and 3 checked give [1, 3].
     */
    fun getWeekData() : ArrayList<Int> {
        val data =  mAdapter?.getDataList()
        dataWeek.clear()
        for(i in 0 until 7){
            val check = data!!.get(i).getCheck()
            if( check == true){
                dataWeek.add(i)
            }
        }
        return dataWeek
    }
}
