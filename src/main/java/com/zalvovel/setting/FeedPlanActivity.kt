/*
 * Lets the user edit one device's feeding plan, which is a list of feeding times with portion
 * weights plus a set of weekdays. On each resume the screen registers for device messages and asks
 * for the current plan. Messages for this device go to the view model, and its feedPlanLiveData
 * fills the list, the weekday boxes and the counters. Any local edit sets isEditFlag, and after
 * that pushed plans no longer replace the local lists. Saving sends the weekdays and both plan
 * lists through the view model and then closes the screen.
 */
package com.zalvovel.setting

import android.annotation.SuppressLint
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.FeedPlanWheelDialog
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.PlanBean
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.zalvovel.BaseActivity
import com.zalvovel.FeedCtrl
import com.zalvovel.setting.adapter.PlanAdapter
import com.zalvovel.viewModel.FeedViewModel
import com.module.feed.R
import com.lorvinix.BaseViewModel
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px
import kotlinx.android.synthetic.main.activity_feed_plan.*

class FeedPlanActivity : BaseActivity(), DeviceInfoCallBack, FeedPlanWheelDialog.onSetCallBack, PlanAdapter.OnItemClickListener {
    private val LOG: LogCtrl = LogCtrl.getLog()
    private lateinit var viewModel: FeedViewModel
    private var deviceId: String? = null
    private var productId: String? = null
    private var mAdapter: PlanAdapter? = null
    // Starting time handed to the wheel dialog each time a feeding is added.
    private var timePlan: String = "08:00"
    // Selected weekday values from 0 to 6, in the order checkbox_sun to checkbox_sta. The click
    // handlers add a value only if it is absent, so each value appears at most once through
    // clicks.
    private var dataWeekList: ArrayList<Int> = ArrayList()
    // Set by adding a time, toggling a day or deleting an item, and never cleared here. While it
    // is true the observer drops incoming plans, so a device refresh cannot overwrite unsaved
    // edits.
    private var isEditFlag = false

    // Feedings shown by the adapter, sorted by time of day after each add. Each weight is the
    // portion count multiplied by Config.FeedVideo.PLAN_WEIGHT.
    private var planFeedList: MutableList<PlanBean.FeedResBean> = ArrayList()

    // Second list taken from the plan bean. It is only replaced by the observer and passed along
    // with planFeedList when saving.
    private var tmpPlanFeedList: MutableList<PlanBean.FeedResBean> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_feed_plan
    }

    private var isChange = false
    override fun initView() {
        super.initView()
        FeedCtrl.setBarColor(this@FeedPlanActivity, R.color.C8_color)
        val bundle = intent.extras
        bundle?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        // Wires the weekday box listeners that keep dataWeekList in step with the boxes.
        initTimer()
        back_ibtn.setOnClickListener { finish() }
        addFeed_btn.setOnClickListener {
            FeedPlanWheelDialog().InitDialog(this@FeedPlanActivity, this@FeedPlanActivity, timePlan, 10, 1)
                ?.show()
        }
        mAdapter = PlanAdapter(this@FeedPlanActivity, this)
        plan_recy.let { rv ->
            rv.layoutManager = LinearLayoutManager(this)
            rv.addItemDecoration(SpaceItemDecoration(plan_recy.dp2px(1)))
            rv.adapter = mAdapter
            rv.isNestedScrollingEnabled = false
            // The adapter gets the same list object, which is empty until a plan arrives or a time
            // is added.
            mAdapter?.setData(planFeedList)
        }
        //保存计划
        save_tv.setOnClickListener {
            // Saving is refused only when feedings exist but no day is chosen. An empty plan with
            // no days still gets sent.
            if (dataWeekList.size == 0 && planFeedList.size > 0) {
                ToastUtil.showToast(this@FeedPlanActivity, R.string.andy_sel_day)
                return@setOnClickListener
            }
            viewModel.setSendPlan(productId, deviceId, dataWeekList, planFeedList,
                tmpPlanFeedList)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // Requests the plan on every resume. The reply comes back through onDeviceInfo and then
        // the view model.
        BaseCtrl.sendGetFeedPlan(productId, deviceId)
    }

    private fun setCheckTextColor(
        t: TextView,
        checkBox: CheckBox,
        dataWeekList: ArrayList<Int>,
        index: Int?,
        isChecked: Boolean,
    ) {
        // Every call in this class passes 0, so the text color follows isChecked. With any other
        // index, both box and color would follow membership in dataWeekList.
        if (index == 0) {
            if (isChecked) {
                t.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                t.setTextColor(resources.getColor(R.color.C3_color))
            }
        } else {
            if (dataWeekList.contains(index)) {
                checkBox.isChecked = true
                t.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                checkBox.isChecked = false
                t.setTextColor(resources.getColor(R.color.C3_color))
            }
        }
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(FeedViewModel::class.java)
        //计划
        viewModel.feedPlanLiveData.observe(this) { bean ->
            if (!isEditFlag) {
                // The bean's lists are the mutable ones the parser built.
                planFeedList = bean.feedPlanList as MutableList<PlanBean.FeedResBean>
                // The bean's lists replace the local ones, so the adapter must be given the new
                // reference below.
                tmpPlanFeedList = bean.tempPlanList as MutableList<PlanBean.FeedResBean>
                mAdapter?.setData(planFeedList)
                mAdapter?.notifyDataSetChanged()
                // Weekdays are read from the first feeding only. With an empty plan the boxes keep
                // their current state.
                if (planFeedList.size > 0) {
                    updateWeek(planFeedList[0].weekList)
                }
                updateCountView()
            }
        }
        return viewModel
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onStop() {
        super.onStop()
        if (isChange) {
            isChange = false
        }
    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    override fun onTimeCallBack(feedCount: Int, h: String?, m: String?) {
        val bean = PlanBean.FeedResBean()
        // toInt throws on a null or non-numeric hour or minute.
        bean.h = h!!.toInt()
        bean.m = m!!.toInt()
        // For example, 3 portions give a weight of 3 × PLAN_WEIGHT.
        bean.weight = feedCount * Config.FeedVideo.PLAN_WEIGHT
        /**
         * 遍历已有时间，判断是否重复
         */
        for (i in planFeedList.indices) {
            val h1 = planFeedList[i].h
            val m1 = planFeedList[i].m
            // A matching hour and minute merges into the existing entry instead of adding a
            // duplicate. For example, 08:00 holding 2 portions plus 3 more at 08:00 leaves one
            // 08:00 entry of 5 portions.
            if (h1 == bean.h && m1 == bean.m) {
                planFeedList[i].weight = planFeedList[i].weight + bean.weight
                mAdapter?.setDataList(planFeedList)
                mAdapter?.notifyDataSetChanged()
                updateCountView()
                isEditFlag = true
                return
            }
        }
        //循环结束未找到重复时间，则添加
        planFeedList.add(bean)
        //排序
        if (planFeedList.size > 1) {
            planFeedList.sortWith(object : Comparator<PlanBean.FeedResBean> {
                override fun compare(o1: PlanBean.FeedResBean, o2: PlanBean.FeedResBean): Int {
                    // Orders by minutes since midnight. For example, 07:45 is 465 and 08:30 is
                    // 510, so 07:45 is listed first.
                    return (o1.h * 60 + o1.m).compareTo(o2.h * 60 + o2.m)
                }
            })
        }

        mAdapter?.setDataList(planFeedList)
        mAdapter?.notifyDataSetChanged()

        updateCountView()
        isEditFlag = true
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountView() {
        // Shows the number of feeding times and the total portions.
        TimerCount_tv.text = "${planFeedList.size}"
        var weightSum = 0
        for (i in planFeedList.indices) {
            weightSum += planFeedList[i].weight
        }
        // Integer division turns the summed weight back into portions. For example, weights of 2 ×
        // PLAN_WEIGHT and 3 × PLAN_WEIGHT show 5.
        val sun = weightSum / Config.FeedVideo.PLAN_WEIGHT
        timerTotal_tv.text = "$sun"
    }

    override fun onTimeNowCallBack(feedCount: Int) {
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        // Messages for other devices, and null messages, are dropped. Only matching ones reach the
        // view model.
        if (mDeviceId == deviceId) {
            if (mMsg != null) {
                viewModel.onUpdateDeviceInfo(deviceId, mMsg)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateWeek(weekList: List<Int>?) {
        LOG.d("weekList $weekList")
        // Rebuilt from scratch so that repeated plan pushes do not pile up entries.
        dataWeekList.clear()
        // Throws if the first feeding has no week list. Values outside 0 to 6 match no branch and
        // are skipped.
        for (i in weekList!!.indices) {
            when (weekList[i]) {
                0 -> {
                    dataWeekList.add(0)
                    checkbox_sun.isChecked = true
                    setCheckTextColor(checkbox_sun_tv, checkbox_sun, dataWeekList, 0, checkbox_sun.isChecked)
                }
                1 -> {
                    dataWeekList.add(1)
                    checkbox_mon.isChecked = true
                    setCheckTextColor(checkbox_mon_tv, checkbox_mon, dataWeekList, 0, checkbox_mon.isChecked)
                }
                2 -> {
                    dataWeekList.add(2)
                    checkbox_tue.isChecked = true
                    setCheckTextColor(checkbox_tue_tv, checkbox_tue, dataWeekList, 0, checkbox_tue.isChecked)
                }
                3 -> {
                    dataWeekList.add(3)
                    checkbox_wed.isChecked = true
                    setCheckTextColor(checkbox_wed_tv, checkbox_wed, dataWeekList, 0, checkbox_wed.isChecked)
                }
                4 -> {
                    dataWeekList.add(4)
                    checkbox_thu.isChecked = true
                    setCheckTextColor(checkbox_thu_tv, checkbox_thu, dataWeekList, 0, checkbox_thu.isChecked)
                }
                5 -> {
                    dataWeekList.add(5)
                    checkbox_fri.isChecked = true
                    setCheckTextColor(checkbox_fri_tv, checkbox_fri, dataWeekList, 0, checkbox_fri.isChecked)
                }
                6 -> {
                    dataWeekList.add(6)
                    checkbox_sta.isChecked = true
                    setCheckTextColor(checkbox_sta_tv, checkbox_sta, dataWeekList, 0, checkbox_sta.isChecked)
                }
            }
        }
    }

    //监听已完成检查的日期
    private fun initTimer() {
        // Each box toggles its weekday value on click, then marks the plan as edited and recolors
        // its label.
        checkbox_sun.setOnClickListener {
            val isChecked = checkbox_sun.isChecked
            if (isChecked) {
                if (!dataWeekList.contains(0)) {
                    dataWeekList.add(0)
                }
            } else {
                // For an ArrayList<Int>, remove(0) removes the value 0, not the element at index
                // 0.
                dataWeekList.remove(0)
            }
            // Marked as edited so that a later plan push does not reset the chosen days.
            isEditFlag = true
            setCheckTextColor(checkbox_sun_tv, checkbox_sun, dataWeekList, 0, checkbox_sun.isChecked)
        }

        checkbox_mon.setOnClickListener {
            val isChecked = checkbox_mon.isChecked
            if (isChecked) {
                if (!dataWeekList.contains(1)) {
                    dataWeekList.add(1)
                }
            } else {
                dataWeekList.remove(1)
            }
            isEditFlag = true
            setCheckTextColor(checkbox_mon_tv, checkbox_mon, dataWeekList, 0, checkbox_mon.isChecked)
        }

        checkbox_tue.setOnClickListener {
            val isChecked = checkbox_tue.isChecked
            if (isChecked) {
                if (!dataWeekList.contains(2)) {
                    dataWeekList.add(2)
                }
            } else {
                dataWeekList.remove(2)
            }
            isEditFlag = true
            setCheckTextColor(checkbox_tue_tv, checkbox_tue, dataWeekList, 0, checkbox_tue.isChecked)
        }

        checkbox_wed.setOnClickListener {
            val isChecked = checkbox_wed.isChecked
            if (isChecked) {
                if (!dataWeekList.contains(3)) {
                    dataWeekList.add(3)
                }
            } else {
                dataWeekList.remove(3)
            }
            isEditFlag = true
            setCheckTextColor(checkbox_wed_tv, checkbox_wed, dataWeekList, 0, checkbox_wed.isChecked)
        }
        checkbox_thu.setOnClickListener {
            val isChecked = checkbox_thu.isChecked
            if (isChecked) {
                if (!dataWeekList.contains(4)) {
                    dataWeekList.add(4)
                }
            } else {
                dataWeekList.remove(4)
            }
            isEditFlag = true
            setCheckTextColor(checkbox_thu_tv, checkbox_thu, dataWeekList, 0, checkbox_thu.isChecked)
        }

        checkbox_fri.setOnClickListener {
            val isChecked = checkbox_fri.isChecked
            if (isChecked) {
                if (!dataWeekList.contains(5)) {
                    dataWeekList.add(5)
                }
            } else {
                dataWeekList.remove(5)
            }
            isEditFlag = true
            setCheckTextColor(checkbox_fri_tv, checkbox_fri, dataWeekList, 0, checkbox_fri.isChecked)
        }

        checkbox_sta.setOnClickListener {
            val isChecked = checkbox_sta.isChecked
            if (isChecked) {
                if (!dataWeekList.contains(6)) {
                    dataWeekList.add(6)
                }
            } else {
                dataWeekList.remove(6)
            }
            isEditFlag = true
            setCheckTextColor(checkbox_sta_tv, checkbox_sta, dataWeekList, 0, checkbox_sta.isChecked)
        }
    }

    override fun onDelItemClickListener(bean: PlanBean.FeedResBean, position: Int) {
        // Only marks the plan as edited, so later device pushes leave the local list in place.
        isEditFlag = true
    }

    override fun onDeviceStatus(deviceId: String?, type: Int) {
    }
}
