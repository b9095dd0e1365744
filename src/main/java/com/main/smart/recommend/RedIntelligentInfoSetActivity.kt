/*
 * Shows one recommended smart rule passed in as a serialized bean, loops a header video chosen by
 * its picture type, and lets the user pick trigger and task devices, an all-or-any condition mode,
 * repeat weekdays and an optional time window before saving it as a template. The bean's trigger
 * and task lists are shared by the two expandable adapters and the click handlers, which flip
 * device check flags and per-group counters in place. The view model then re-checks the bean and
 * drives whether the save button is clickable. A save sends the bean's lists to the view model and
 * shows an uploading dialog. A status observer closes that dialog and either returns RESULT_OK or
 * shows an error text.
 */
package com.main.smart.recommend

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.custom.SwitchButton
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.smart.SimplePlayer
import com.main.smart.mode.TriggerTaskAllBean
import com.main.smart.recommend.adapter.ExpandableAdapter
import com.main.smart.viewModel.SceneViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.MyDialog
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem

/**
 * 推荐智能信息界面
 */
class RedIntelligentInfoSetActivity : BaseActivity(), PublicTimingWheelDialog.onSetCallBack {

    private val LOG = LogCtrl.getLog()
    /**
     * Weekday indices 0 (Sunday) to 6 (Saturday) ticked in initTimer, kept in click order without
     * duplicates and converted by mainCtrl.getCheckWeek on save.
     */
    private var dataWeekList = ArrayList<Int>()
    /**
     * Tags handed to PublicTimingWheelDialog so onTimeBirthCallBack can tell a start-time pick
     * ("0") from an end-time pick ("1").
     */
    private var BeginTag = "0"
    private var EndTag = "1"
    /**
     * Current window times as "h:minute" text; they only change through onTimeBirthCallBack.
     */
    private var beginTimer = "00:00"
    private var endTimer = "00:00"
    /**
     * True means every trigger must hold; the save handler sends the inverse as its logical flag,
     * so true sends 0 and false sends 1.
     */
    var isAllIf = true
    private var mAdapterThen: ExpandableAdapter? = null
    private var mAdapterIf: ExpandableAdapter? = null
    /**
     * Assigned only in initViewModel; any use before that, including onResume and the child click
     * handlers, throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SceneViewModel
    /**
     * Kept so onDestroy can remove the observeForever registration, which no lifecycle owner
     * removes.
     */
    private var setStatusObserver: Observer<Int>? = null
    /**
     * Becomes true after the first time pick; a save with the timer on is refused until then.
     */
    private var isEditFlag = false
    /**
     * While true, a finished video is not restarted; onResume clears it and onStop sets it, so the
     * video loops only between the two.
     */
    private var isStopPlayer = true//页面是否跳转
    private var player: SimplePlayer? = null
    /**
     * Replaced by the "SceneBean" extra in initView; without extras this empty default bean is
     * used.
     */
    private var mSceneBean: TriggerTaskAllBean.TriggerTaskBean = TriggerTaskAllBean.TriggerTaskBean()//智能信息详情

    override fun getLayoutId(): Int {
        return R.layout.activity_recommend_intelligen_set_info
    }

    override fun initView() {
        super.initView()

        intent.extras?.apply {
            // The extra must be a TriggerTaskAllBean.TriggerTaskBean; any other type makes the
            // cast throw.
            mSceneBean = this.getSerializable("SceneBean") as TriggerTaskAllBean.TriggerTaskBean
        }

        var redMessage = mSceneBean.getName()
        var resId: Int = R.raw.head_leave_home
        // Picture types 4 to 7 each pick their own raw video; every other value keeps
        // head_leave_home, e.g. type 2 plays head_leave_home.
        when (mSceneBean.getScenePic()) {
            4 -> resId = R.raw.head_move_pir
            5 -> resId = R.raw.head_alarm
            6 -> resId = R.raw.head_cry_baby
            7 -> resId = R.raw.head_clean_leave
            else ->{

            }
        }
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)?.apply {
            setContentScrimColor(resources.getColor(R.color.C8_color))
            title = redMessage
        }
        val bg_rlt = findViewById<RelativeLayout>(R.id.bg_rlt)
        // The header height follows the display width by a fixed ratio, so a 1000-pixel-wide
        // display gives a 648-pixel header after toInt truncation.
        var params = findViewById<RelativeLayout>(R.id.bg_rlt).layoutParams as FrameLayout.LayoutParams
        val wm = this.getSystemService(WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        params.height = (width * 0.6481481f).toInt()

        bg_rlt.layoutParams = params

        val appbarlayout = findViewById<AppBarLayout>(R.id.appbar_layout)
        // Fully expanded and partly reopened states use light styling: collapsed title colour C9,
        // the white back icon, white back text with a shadow and a visible title_name_tv. Fully
        // collapsed and partly collapsed states use C3, the plain back icon, #333333 text without
        // a shadow and hide title_name_tv.
        appbarlayout.addOnOffsetChangedListener(object : AppBarStateChangeListener(){
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                when(state){
                    //展开完全
                    State.EXPANDED->{
                        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)?.apply {
                            setCollapsedTitleTextColor(getColor(R.color.C9_color))
                        }
                        findViewById<ImageView>(R.id.title_back).apply {
                            setImageResource(R.drawable.while_home_back)
                        }
                        findViewById<TextView>(R.id.title_back_word).apply { setTextColor(Color.WHITE); setShadowLayer(3f, 0f, 0f, Color.BLACK) }
                        findViewById<TextView>(R.id.title_name_tv).apply {
                            visibility = View.VISIBLE
                        }
                    }
                    //折叠完全
                    State.COLLAPSED->{
                        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)?.apply {
                            setCollapsedTitleTextColor(getColor(R.color.C3_color))
                        }
                        findViewById<ImageView>(R.id.title_back).apply {
                            setImageResource(R.drawable.public_back)
                        }
                        findViewById<TextView>(R.id.title_back_word).apply { setTextColor(Color.parseColor("#333333")); setShadowLayer(0f, 0f, 0f, 0) }
                        findViewById<TextView>(R.id.title_name_tv).apply {
                            visibility = View.GONE
                        }
                    }
                    //由展开完全变为折叠部分，且被完全隐藏
                    State.TODOWNCOLLAPSED->{
                        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)?.apply {
                            setCollapsedTitleTextColor(getColor(R.color.C3_color))
                        }
                        findViewById<ImageView>(R.id.title_back).apply {
                            setImageResource(R.drawable.public_back)
                        }
                        findViewById<TextView>(R.id.title_back_word).apply { setTextColor(Color.parseColor("#333333")); setShadowLayer(0f, 0f, 0f, 0) }
                        findViewById<TextView>(R.id.title_name_tv).apply {
                            visibility = View.GONE
                        }
                    }
                    //由折叠完全变为展开部分且未完全全展开
                    State.TOUPCOLLAPSED->{
                        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)?.apply {
                            setCollapsedTitleTextColor(getColor(R.color.C9_color))
                        }
                        findViewById<ImageView>(R.id.title_back).apply {
                            setImageResource(R.drawable.while_home_back)
                        }
                        findViewById<TextView>(R.id.title_back_word).apply { setTextColor(Color.WHITE); setShadowLayer(3f, 0f, 0f, Color.BLACK) }
                        findViewById<TextView>(R.id.title_name_tv).apply {
                            visibility = View.VISIBLE
                        }
                    }

                }
            }
        })

        mainCtrl.setBarColor(this, R.color.C8_color)

        // The video comes from the app's own raw resources through an android.resource URI built
        // from the package name and resId.
        player = SimplePlayer(this, findViewById<TextureView>(R.id.intelligen_videoview), "android.resource://$packageName/$resId")
        player?.setSimplePlayCallback(object : SimplePlayer.SimplePlayCallback {
            // Restarting on completion makes the clip loop, but only while the page is in the
            // foreground as tracked by isStopPlayer.
            override fun onCompletion(mp: MediaPlayer) {
                if (!isStopPlayer) {
                    player?.restart()
                }
            }

            override fun onPrepared(mp: MediaPlayer) {
            }

            override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
            }
        })
        player?.play()

        findViewById<ImageView>(R.id.title_back).setOnClickListener(View.OnClickListener {
            // The player is released and cleared here, so onDestroy finds null and does not
            // release it a second time.
            if (player != null) {
                player?.pause()
                player?.release()
                player = null
            }
            finish()
        })

        //保存智能信息
        findViewById<TextView>(R.id.intelligen_save_btn).setOnClickListener(View.OnClickListener {
            var redMessage = mSceneBean.getName()
            //星期重复
            val checkWeeks = mainCtrl.getCheckWeek(dataWeekList)
            //是否开启定时
            val open_Timer = findViewById<SwitchButton>(R.id.assocTimer_sbtn).isChecked
            var mTimerBeginTime = beginTimer //定时开始时间
            var mTimerEndTime = endTimer    //定时结束时间
            var triggerList = mSceneBean.getTriggerList()
            var taskList = mSceneBean.getTaskList()
            // Computed from isAllIf at tap time, so the choice last made in the bottom menu is
            // what gets sent.
            var mLogicalFlag = !isAllIf //1 满足任意一个则触发执行，0 必须都满足才触发执行

            // With the timer on, at least one time must have been picked through the wheel dialog.
            // The empty checks repeat the same toast for blank times. With the timer off, both
            // times are sent as empty strings.
            if (open_Timer) {
                if (!isEditFlag) {
                    ToastUtil.showToast(this, resources.getString(R.string.SH_Smart_Scene_Setup_Tip_6))
                    return@OnClickListener
                } else {
                    if (mTimerBeginTime.isEmpty()) {
                        ToastUtil.showToast(this, resources.getString(R.string.SH_Smart_Scene_Setup_Tip_6))
                        return@OnClickListener
                    }
                    if (mTimerEndTime.isEmpty()) {
                        ToastUtil.showToast(this, resources.getString(R.string.SH_Smart_Scene_Setup_Tip_6))
                        return@OnClickListener
                    }
                }
            } else {
                mTimerBeginTime = ""
                mTimerEndTime = ""
            }
            var mHomeID = mainCtrl.getMCache().getHomeID(mainCtrl.getMCache().getUsername())
            // Sends the timer flag (1 or 0), the bean name, the weekday result, the picture type,
            // the window times, the current user's home ID, the any/all flag and the current Unix
            // time in seconds, together with the bean's trigger and task lists in their current
            // state. The lists include every device check flag toggled on this page.
            viewModel!!.sendCreateAssocTemplates(if (open_Timer) 1 else 0, redMessage, checkWeeks, 1,
                mSceneBean.getScenePic(), mTimerBeginTime, mTimerEndTime, mHomeID, if (mLogicalFlag) 1 else 0,
                (System.currentTimeMillis() / 1000).toInt(), triggerList, taskList)
            // The uploading dialog stays open until the status observer in initViewModel or onStop
            // closes it.
            MyDialog.showUploading().show(this, 10000)
        })

        //设置判断条件
        findViewById<LinearLayout>(R.id.ifSet_llt).setOnClickListener(View.OnClickListener {
            //添加底部dialog
            BottomMenuFragment(this, getString(R.string.SH_Global_Cancel)).addMenuItems(
                MenuItem(
                    resources.getString(R.string.SH_Smart_Rules_If_AllConditionsareMet),
                    MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, isAllIf
                )
            )
                .addMenuItems(
                    MenuItem(
                        resources.getString(R.string.SH_Smart_Rules_If_AnyConditionisMet),
                        MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, !isAllIf
                    )
                )
                .setOnItemClickListener(object : BottomMenuFragment.OnItemClickListener {
                    override fun onItemClick(view: TextView?, position: Int) {
                        // Position 0 is the first entry added (all conditions) and position 1 the
                        // second (any condition). The label and isAllIf are updated together so
                        // the screen matches what a save will send.
                        if (position == 0) {
                            findViewById<TextView>(R.id.condition_tv)?.setText(R.string.SH_Smart_Rules_If_AllConditionsareMet)
                            isAllIf = true
                        } else if (position == 1) {
                            findViewById<TextView>(R.id.condition_tv)?.setText(R.string.SH_Smart_Rules_If_AnyConditionisMet)
                            isAllIf = false
                        }
                    }
                })
                .show()
        })

        //是否开启定时
        findViewById<SwitchButton>(R.id.assocTimer_sbtn).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.intelligen_timer_lyt)?.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.intelligen_timer_lyt)?.visibility = View.GONE
            }
        }
        initTimer()

        //触发条件列表
        mAdapterIf = ExpandableAdapter(this, mSceneBean.getTriggerList(), mSceneBean.getScenePic())
        findViewById<RecyclerView>(R.id.intelligentIF_recy)?.apply {
            layoutManager = LinearLayoutManager(this@RedIntelligentInfoSetActivity)
            addItemDecoration(SpaceItemDecoration(dp2px(1)))
            adapter = mAdapterIf
            isNestedScrollingEnabled = false
        }

        // 点击 header 时，切换当前 header 的收起/展开状态
        mAdapterIf?.setOnHeaderClickListener(
            GroupedRecyclerViewAdapter.OnHeaderClickListener { adapter, holder, groupPosition ->
                val expandableAdapter = adapter as ExpandableAdapter
                // 切换收起和展开
                if (expandableAdapter.isExpand(groupPosition))
                    expandableAdapter.collapseGroup(groupPosition)
                else expandableAdapter.expandGroup(groupPosition)
            })
        mAdapterIf?.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            // The child at childPosition must be a DevicesBean.ListBean, or the cast throws.
            // Toggling its flag moves the group's counter by one in the same direction, so a
            // device ticked and then unticked returns the counter to where it started.
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter, holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
                var child = mSceneBean.getTriggerList()[groupPosition].getDeviceBeanDataList()[childPosition] as DevicesBean.ListBean
                child.setCheckSmartRecommend(!child.isCheckSmartRecommend())
                if (child.isCheckSmartRecommend()) {
                    mSceneBean.getTriggerList()[groupPosition].apply {
                        setCheckSmartRecommendCount(getCheckSmartRecommendCount() + 1)
                    }
                } else {
                    mSceneBean.getTriggerList()[groupPosition].apply {
                        setCheckSmartRecommendCount(getCheckSmartRecommendCount() - 1)
                    }
                }
                // The group is refreshed as well as the child, since the group's display can
                // depend on the counter just changed.
                mAdapterIf?.notifyGroupChanged(groupPosition)
                mAdapterIf?.apply {
                    notifyChildChanged(groupPosition, childPosition)
                }
                // Re-checking after every toggle is what lets onTemplatCountLiveData switch the
                // save button on or off as devices are chosen.
                viewModel.checkDataIntelliSave(mSceneBean)
            }
        })
        //任务列表
        mAdapterThen = ExpandableAdapter(this, mSceneBean.getTaskList(), mSceneBean.getScenePic())
        // 点击 header 时，切换当前 header 的收起/展开状态
        mAdapterThen?.setOnHeaderClickListener(
            GroupedRecyclerViewAdapter.OnHeaderClickListener { adapter, holder, groupPosition ->
                val expandableAdapter = adapter as ExpandableAdapter
                // 切换收起和展开
                if (expandableAdapter.isExpand(groupPosition))
                    expandableAdapter.collapseGroup(groupPosition)
                else expandableAdapter.expandGroup(groupPosition)
            })
        mAdapterThen?.setOnChildClickListener(object : GroupedRecyclerViewAdapter.OnChildClickListener {
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter, holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
                // Same rule as for triggers: the child must be a DevicesBean.ListBean, and its
                // check flag and the group's counter change together.
                var child = mSceneBean.getTaskList()[groupPosition].getDeviceBeanDataList()[childPosition] as DevicesBean.ListBean
                child.setCheckSmartRecommend(!child.isCheckSmartRecommend())
                if (child.isCheckSmartRecommend()) {
                    mSceneBean.getTaskList()[groupPosition].apply {
                        setCheckSmartRecommendCount(getCheckSmartRecommendCount() + 1)
                    }
                } else {
                    mSceneBean.getTaskList()[groupPosition].apply {
                        setCheckSmartRecommendCount(getCheckSmartRecommendCount() - 1)
                    }
                }
                mAdapterThen?.notifyGroupChanged(groupPosition)
                mAdapterThen?.apply {
                    notifyChildChanged(groupPosition, childPosition)
                }

                viewModel.checkDataIntelliSave(mSceneBean)
            }
        })

        findViewById<RecyclerView>(R.id.intelligentTask_recy)?.apply {
            layoutManager = LinearLayoutManager(this@RedIntelligentInfoSetActivity)
            addItemDecoration(SpaceItemDecoration(dp2px(1)))
            adapter = mAdapterThen

            isNestedScrollingEnabled = false
        }

        findViewById<LinearLayout>(R.id.intelligen_timer_star).setOnClickListener(View.OnClickListener {
            // The activity is both the context and the callback, and the dialog opens at the
            // currently stored start time. The chosen value comes back through onTimeBirthCallBack
            // with BeginTag.
            PublicTimingWheelDialog().InitDialog(
                this, this,
                beginTimer, BeginTag
            )?.show()
        })
        findViewById<LinearLayout>(R.id.intelligen_timer_end).setOnClickListener(View.OnClickListener {
            // Opens at the stored end time; the result returns with EndTag.
            PublicTimingWheelDialog().InitDialog(
                this, this,
                endTimer, EndTag
            )?.show()
        })

        // An auto-timer value of 0 starts with the switch off and the rows hidden, and 1 starts
        // with both on. Any other value leaves the layout's own initial state.
        if (mSceneBean.getAutoTimer() == 0) {
            findViewById<SwitchButton>(R.id.assocTimer_sbtn).isChecked = false
            findViewById<LinearLayout>(R.id.intelligen_timer_lyt)?.visibility = View.GONE
        } else if (mSceneBean.getAutoTimer() == 1) {
            findViewById<SwitchButton>(R.id.assocTimer_sbtn).isChecked = true
            findViewById<LinearLayout>(R.id.intelligen_timer_lyt)?.visibility = View.VISIBLE
        }

    }

    override fun onResume() {
        super.onResume()
        // Restarts the clip on every return to the foreground and re-enables looping, which onStop
        // turned off.
        player?.restart()
        isStopPlayer = false

        // Re-running the check on resume sets the save button's clickable state from the bean as
        // it stands now.
        viewModel!!.checkDataIntelliSave(mSceneBean)
    }

    /**
     * 初始化生效时间
     */
    private fun initTimer() {
        // Each day box follows the same pattern with its own index, from Sunday 0 to Saturday 6.
        // Ticking adds the index once, unticking removes it, and the label is recoloured. For
        // example, ticking Monday then Sunday gives [1, 0].
        findViewById<CheckBox>(R.id.checkbox_sun).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.checkbox_sun).isChecked) {
                    if (!dataWeekList.contains(0)) {
                        dataWeekList.add(0)
                    }
                } else {
                    // On a MutableList<Int>, remove takes the element, not a position (that is
                    // removeAt), so this drops the value 0 wherever it sits.
                    dataWeekList.remove(0)
                }
                // Every day passes 0 as everyday, so setCheckTextColor only recolours the label
                // from the box's checked state.
                setCheckTextColor(
                    findViewById<TextView>(R.id.checkbox_sun_tv),
                    findViewById<CheckBox>(R.id.checkbox_sun), dataWeekList, 0,
                    findViewById<CheckBox>(R.id.checkbox_sun).isChecked
                )
            }

        })
        findViewById<CheckBox>(R.id.checkbox_mon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.checkbox_mon).isChecked) {
                    if (!dataWeekList.contains(1)) {
                        dataWeekList.add(1)
                    }
                } else {
                    dataWeekList.remove(1)
                }
                setCheckTextColor(
                    findViewById<TextView>(R.id.checkbox_mon_tv),
                    findViewById<CheckBox>(R.id.checkbox_mon), dataWeekList, 0,
                    findViewById<CheckBox>(R.id.checkbox_mon).isChecked
                )
            }

        })
        findViewById<CheckBox>(R.id.checkbox_tue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.checkbox_tue).isChecked) {
                    if (!dataWeekList.contains(2)) {
                        dataWeekList.add(2)
                    }
                } else {
                    dataWeekList.remove(2)
                }
                setCheckTextColor(
                    findViewById<TextView>(R.id.checkbox_tue_tv),
                    findViewById<CheckBox>(R.id.checkbox_tue), dataWeekList, 0,
                    findViewById<CheckBox>(R.id.checkbox_tue).isChecked
                )
            }

        })
        findViewById<CheckBox>(R.id.checkbox_wed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.checkbox_wed).isChecked) {
                    if (!dataWeekList.contains(3)) {
                        dataWeekList.add(3)
                    }
                } else {
                    dataWeekList.remove(3)
                }
                setCheckTextColor(
                    findViewById<TextView>(R.id.checkbox_wed_tv),
                    findViewById<CheckBox>(R.id.checkbox_wed), dataWeekList, 0,
                    findViewById<CheckBox>(R.id.checkbox_wed).isChecked
                )
            }

        })
        findViewById<CheckBox>(R.id.checkbox_thu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.checkbox_thu).isChecked) {
                    if (!dataWeekList.contains(4)) {
                        dataWeekList.add(4)
                    }
                } else {
                    dataWeekList.remove(4)
                }
                setCheckTextColor(
                    findViewById<TextView>(R.id.checkbox_thu_tv),
                    findViewById<CheckBox>(R.id.checkbox_thu), dataWeekList, 0,
                    findViewById<CheckBox>(R.id.checkbox_thu).isChecked
                )
            }

        })
        findViewById<CheckBox>(R.id.checkbox_fri).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.checkbox_fri).isChecked) {
                    if (!dataWeekList.contains(5)) {
                        dataWeekList.add(5)
                    }
                } else {
                    dataWeekList.remove(5)
                }
                setCheckTextColor(
                    findViewById<TextView>(R.id.checkbox_fri_tv),
                    findViewById<CheckBox>(R.id.checkbox_fri), dataWeekList, 0,
                    findViewById<CheckBox>(R.id.checkbox_fri).isChecked
                )
            }

        })
        findViewById<CheckBox>(R.id.checkbox_sta).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.checkbox_sta).isChecked) {
                    if (!dataWeekList.contains(6)) {
                        dataWeekList.add(6)
                    }
                } else {
                    dataWeekList.remove(6)
                }
                setCheckTextColor(
                    findViewById<TextView>(R.id.checkbox_sta_tv),
                    findViewById<CheckBox>(R.id.checkbox_sta), dataWeekList, 0,
                    findViewById<CheckBox>(R.id.checkbox_sta).isChecked
                )
            }

        })
    }

    /**
     * With everyday 0, only the label colour changes: C9 when everydayCheck is true and C3
     * otherwise. Any other value, including null, sets the checkbox from membership of that value
     * in dataWeekList and colours the label to match. For example, everyday 3 with list [3] checks
     * the box and uses C9.
     */
    private fun setCheckTextColor(textView: TextView, checkbox: CheckBox, dataWeekList: ArrayList<Int>, everyday: Int?, everydayCheck: Boolean) {
        if (everyday == 0) {
            if (everydayCheck) {
                textView.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                textView.setTextColor(resources.getColor(R.color.C3_color))
            }
        } else {
            if (dataWeekList.contains(everyday)) {
                checkbox.isChecked = true
                textView.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                checkbox.isChecked = false
                textView.setTextColor(resources.getColor(R.color.C3_color))
            }
        }

    }

    /**
     * Hour and minute are joined as given with a colon, e.g. "07" and "30" give "07:30", and
     * stored in the field the tag selects. A tag matching neither constant changes no time but
     * still re-evaluates the end label and sets isEditFlag.
     */
    override fun onTimeBirthCallBack(tag: String, h: String?, minute: String?) {
        if (tag.equals(BeginTag)) {
            beginTimer = h + ":" + minute
            findViewById<TextView>(R.id.assocBeginTime_tv).text = beginTimer
            findViewById<TextView>(R.id.assocBeginTime_tv).setTextColor(getColor(R.color.C3_color))
        } else if (tag.equals(EndTag)) {
            endTimer = h + ":" + minute
            findViewById<TextView>(R.id.assocEndTime_tv).text = endTimer
            findViewById<TextView>(R.id.assocEndTime_tv).setTextColor(getColor(R.color.C3_color))
        }

        // The comparison reads the two displayed texts, not the fields. When FCI.isCheckTime
        // returns true the end row keeps the plain end title. Otherwise it switches to the
        // next-day end label.
        if (FCI.isCheckTime(findViewById<TextView>(R.id.assocBeginTime_tv).text.toString(), findViewById<TextView>(R.id.assocEndTime_tv).text.toString())) {
            findViewById<TextView>(R.id.assocEndTitle_tv).text = resources.getString(R.string.SH_General_Timer_End)
        } else {
            if (beginTimer.isNotEmpty() && endTimer.isNotEmpty()) {
                findViewById<TextView>(R.id.assocEndTitle_tv).text = resources.getString(R.string.SH_General_End_OneDayMore)
            }
        }

        // Any pick, start or end, satisfies the save handler's requirement that a time was chosen.
        isEditFlag = true
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(SceneViewModel::class.java)
        // observeForever still closes the page while it is stopped; the observer is removed in
        // onDestroy. A 200 status returns RESULT_OK with smartType 2 and closes the page. Any
        // other status, including null, shows the mapped error text if there is one.
        viewModel.setSceneAssocStatusLiveData.observeForever(Observer<Int> {
            // The uploading dialog opened by the save handler is closed before either outcome is
            // handled.
            MyDialog.showUploading().close()
            if (it != null && it == 200) {
                var intent = Intent()
                var bundle = Bundle()
                bundle.putInt("smartType", 2)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // The status, which may be null, is turned into text by mainCtrl.isCheckErrorCode;
                // when that text is empty no toast is shown.
                var stringInfo = mainCtrl.isCheckErrorCode(this, it)
                if (stringInfo.isNotEmpty()) {
                    ToastUtil.showToast(this@RedIntelligentInfoSetActivity, stringInfo)
                }
            }
        }.also { setStatusObserver = it })
        // This lifecycle-bound observer is the only shown place that enables or disables the save
        // button. A null value counts as false, giving the gray, non-clickable state.
        viewModel.onTemplatCountLiveData.observe(this) { isOpen ->
            if (isOpen == true) {
                //可点击
                findViewById<TextView>(R.id.intelligen_save_btn).setBackgroundResource(R.drawable.bg_circle_selector_c1)
                findViewById<TextView>(R.id.intelligen_save_btn).isClickable = true
            } else {
                //不可点击
                findViewById<TextView>(R.id.intelligen_save_btn).setBackgroundResource(R.drawable.bg_circle_gray_c1)
                findViewById<TextView>(R.id.intelligen_save_btn).isClickable = false
            }
        }

        return viewModel
    }

    override fun onStop() {
        super.onStop()
        // Closes any open uploading dialog and stops looping before pausing, so a completion
        // arriving while stopped does not restart the clip.
        MyDialog.showUploading().close()
        isStopPlayer = true
        player?.pause()
    }

    override fun onDestroy() {
        // The observer is removed before super.onDestroy so a late status cannot reach a destroyed
        // page.
        setStatusObserver?.let { viewModel.setSceneAssocStatusLiveData.removeObserver(it) }
        super.onDestroy()
        // Releases the player only if the back button handler has not already done so.
        if (player != null) {
            player?.release()
            player = null
        }
    }

    override fun onBackPressed() {
        // Unlike the title back button, this path leaves the player running until onStop pauses it
        // and onDestroy releases it.
        super.onBackPressed()
        finish()
    }
}
