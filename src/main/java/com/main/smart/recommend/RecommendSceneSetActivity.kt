/*
 * Shows a recommended scene template passed in the launching intent and lets the user choose its
 * devices, repeat days and start time before sending it to be saved as a scene. initView reads the
 * serialized bean, picks a header video and icon from its scenePic, and sets up the collapsing
 * toolbar, the looping video player, the task list adapter and the timer controls. initViewModel
 * wires two LiveData streams: one enables or greys out the save button, the other closes the
 * screen when the save succeeds. The player is shared across the lifecycle methods: onResume
 * restarts it, onStop pauses it and stops looping, and going back or onDestroy releases it.
 */
package com.main.smart.recommend

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.ToastUtil
import com.google.android.material.appbar.AppBarLayout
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
import kotlinx.android.synthetic.main.activity_recommend_scene_set_info.*

class RecommendSceneSetActivity : BaseActivity(), PublicTimingWheelDialog.onSetCallBack {

    // Null once released; each later use checks for null first or sits behind such a check.
    private var player: SimplePlayer? = null
    // True while the screen is stopped; the completion callback restarts the video only while this
    // is false, so the header loops only when visible.
    private var isStopPlayer = true
    // Replaced in initView by the "SceneBean" extra; its taskList is the same list the adapter
    // shows and the child clicks edit.
    private var mSceneBean: TriggerTaskAllBean.TriggerTaskBean =
        TriggerTaskAllBean.TriggerTaskBean()
    private var mAdapter: ExpandableAdapter? = null
    // Time text as "h:minute" from the wheel dialog; also the starting value the dialog is opened
    // with.
    private var mTimer: String = "00:00"
    private lateinit var viewModel: SceneViewModel
    private var setStatusObserver: Observer<Int>? = null
    private val LOG = LogCtrl.getLog()
    // Set only by onTimeBirthCallBack, so saving with the timer switch on is refused until the
    // user has picked a time in the dialog.
    private var isEditFlag = false
    // Day indexes 0 (Sunday box) to 6 (Saturday box), kept free of duplicates;
    // mainCtrl.getCheckWeek turns it into the week value sent on save.
    private var dataWeekList: ArrayList<Int> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_recommend_scene_set_info
    }

    // Releases the player so the video stops along with the screen.
    override fun onBackPressed() {
        super.onBackPressed()
        player?.let {
            player!!.pause()
            player!!.release()
            player = null
        }
        finish()
    }

    override fun onResume() {
        // Cleared before the restart so a later completion keeps looping the video.
        isStopPlayer = false
        if (player != null) {
            player!!.restart()
        }
        super.onResume()
        // Recomputes whether the scene can be saved, which the save button follows through
        // onTemplatCountLiveData.
        viewModel.checkDataSceneSave(mSceneBean)
    }

    override fun initView() {
        super.initView()
        // Without extras the empty default bean stays; when extras exist they must hold a
        // SceneBean, because a missing key makes the non-null cast throw.
        intent.extras?.let {
            mSceneBean = it.getSerializable("SceneBean") as TriggerTaskAllBean.TriggerTaskBean
        }
        val sceneName = mSceneBean.name
        val iconResID = mSceneBean.scenePic
        var viewResID: Int = R.raw.head_leave_home
        // scenePic picks the header video and the icon: 0 leave home, 1 at home, 2 sleep, 3 open
        // light; any other value shows the same as 0.
        when (iconResID) {
            0 -> {
                viewResID = R.raw.head_leave_home
                scence_icon_iv.setImageResource(R.drawable.leave_home_icon_shut)
            }
            1 -> {
                viewResID = R.raw.head_at_home
                scence_icon_iv.setImageResource(R.drawable.home_icon_shu)
            }
            2 -> {
                viewResID = R.raw.head_sleep
                scence_icon_iv.setImageResource(R.drawable.sleep_icon_shut)
            }
            3 -> {
                viewResID = R.raw.head_open_light
                scence_icon_iv.setImageResource(R.drawable.lamp_icon_shut)
            }
            else -> {
                viewResID = R.raw.head_leave_home
                scence_icon_iv.setImageResource(R.drawable.leave_home_icon_shut)
            }
        }
        if (collapsing_toolbar_layout != null) {
            collapsing_toolbar_layout.setContentScrimColor(resources.getColor(R.color.C8_color))
            collapsing_toolbar_layout!!.title = sceneName
        }
        val params = bg_rlt.layoutParams as FrameLayout.LayoutParams
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        // Header height follows screen width; a 1080 px wide screen gives 1080 × 0.6481481 =
        // 699.99995, which toInt truncates to 699.
        params.height = (display.width * 0.6481481f).toInt()
        bg_rlt.layoutParams = params
        // Expanded and moving-up states use a white back label with shadow and show the name;
        // collapsed and moving-down states use dark text without shadow and hide the name.
        appbar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout,
                state: State
            ) {
                if (state === State.EXPANDED) {
                    collapsing_toolbar_layout.setCollapsedTitleTextColor(getColor(R.color.C9_color))
                    title_back.setImageResource(R.drawable.while_home_back)
                    title_back_word.apply { setTextColor(Color.WHITE); setShadowLayer(3f, 0f, 0f, Color.BLACK) }
                    title_name_tv.visibility = View.VISIBLE
                    //展开状态
                } else if (state === State.COLLAPSED) {
                    collapsing_toolbar_layout.setCollapsedTitleTextColor(getColor(R.color.C3_color))
                    title_back.setImageResource(R.drawable.public_back)
                    title_back_word.apply { setTextColor(Color.parseColor("#333333")); setShadowLayer(0f, 0f, 0f, 0) }
                    title_name_tv.visibility = View.GONE
                    //折叠状态
                } else if (state === State.TODOWNCOLLAPSED) {
                    collapsing_toolbar_layout.setCollapsedTitleTextColor(getColor(R.color.C3_color))
                    title_back.setImageResource(R.drawable.public_back)
                    title_back_word.apply { setTextColor(Color.parseColor("#333333")); setShadowLayer(0f, 0f, 0f, 0) }
                    title_name_tv.visibility = View.GONE
                } else if (state === State.TOUPCOLLAPSED) {
                    collapsing_toolbar_layout.setCollapsedTitleTextColor(getColor(R.color.C9_color))
                    title_back.setImageResource(R.drawable.while_home_back)
                    title_back_word.apply { setTextColor(Color.WHITE); setShadowLayer(3f, 0f, 0f, Color.BLACK) }
                    title_name_tv.visibility = View.VISIBLE
                }
            }
        })
        mainCtrl.setBarColor(this, R.color.C8_color)
        // Points at the chosen raw video inside this app's package, which SimplePlayer plays in
        // scene_videoview.
        var uri =
            "android.resource://" + packageName + "/" + viewResID
        player = SimplePlayer(this, scene_videoview, uri)
        player!!.simplePlayCallback = object : SimplePlayer.SimplePlayCallback {
            override fun onPrepared(mp: MediaPlayer) {}
            override fun onBufferingUpdate(
                mp: MediaPlayer,
                percent: Int
            ) {
            }

            override fun onCompletion(mp: MediaPlayer) {
                if (!isStopPlayer) {
                    player!!.restart()
                }
            }
        }
        // Playback starts as soon as the view is built, before onResume.
        player!!.play()
        // Releases the player before finishing, the same as a back press.
        title_back.setOnClickListener {
            if (player != null) {
                player!!.pause()
                player!!.release()
                player = null
            }
            finish()
        }
        // Checks run in order: timer on without a picked time, empty time text, no tasks; only
        // when all pass is the request sent, and the reply arrives through
        // setSceneAssocStatusLiveData.
        scence_save_btn.setOnClickListener { v: View? ->
            val name = mSceneBean.name
            val week: Int = mainCtrl.getCheckWeek(dataWeekList)
            // Timer switch off gives 0; on gives 1 only after a time was picked. A template loaded
            // with autoTimer 1 starts with the switch on but isEditFlag false, so it cannot be
            // saved until the time is picked again.
            val autoTimer =
                if (scence_timer_sbtn.isChecked) if (isEditFlag) 1 else {
                    ToastUtil.showToast(this@RecommendSceneSetActivity,
                        R.string.SH_Smart_Scene_Setup_Tip_6)
                    return@setOnClickListener
                } else 0
            mTimer = timeValue_tv.text.toString()
            if (mTimer.isEmpty() && autoTimer == 1) {
                ToastUtil.showToast(this@RecommendSceneSetActivity,
                    R.string.SH_Smart_Scene_Setup_Tip_6)
                return@setOnClickListener
            }
            val timer: String = mTimer
            // Current time in whole seconds since the epoch.
            val createTime: Int = (System.currentTimeMillis() / 1000).toInt()
            val scenePic: Int = mSceneBean.scenePic
            if (mSceneBean.taskList.size == 0) {
                ToastUtil.showToast(this@RecommendSceneSetActivity, R.string.SH_Smart_AddTask)
                return@setOnClickListener
            }
            // Home id cached for the signed-in username.
            val managerId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
            viewModel.sendCreateSceneTemplates(autoTimer,
                name,
                week,
                scenePic,
                timer,
                managerId,
                createTime,
                mSceneBean.taskList)
            // The uploading dialog stays open until the save result observer or onStop closes it.
            MyDialog.showUploading().show(this@RecommendSceneSetActivity, 10000)
        }
        // Opens the wheel seeded with mTimer and tag "0"; the picked time comes back through
        // onTimeBirthCallBack.
        scence_timer_time.setOnClickListener { v: View? ->
            val dialog: Dialog? = PublicTimingWheelDialog()
                .InitDialog(this@RecommendSceneSetActivity,
                    this@RecommendSceneSetActivity,
                    mTimer,
                    "0")
            dialog?.show()
        }
        // Turning the switch on fills "00:00" only when the time text is empty; this does not set
        // isEditFlag, so the default alone does not satisfy the save check.
        scence_timer_sbtn.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                scence_timer_lyt.visibility = View.VISIBLE
                mTimer = timeValue_tv.text.toString()
                if (mTimer.isEmpty()) {
                    timeValue_tv.text = "00:00"
                }
            } else {
                scence_timer_lyt.visibility = View.GONE
            }
        }
        initTimer()
        // Shares mSceneBean.taskList, so the counts and check flags changed below are the ones
        // sent on save.
        mAdapter = ExpandableAdapter(this, mSceneBean.taskList, mSceneBean.scenePic)
        /*------------给分病点击事件---------------------*/mAdapter?.setOnHeaderClickListener { adapter, holder, group -> //点击头部，展开/关闭分组
            val expandableAdapter = adapter as ExpandableAdapter
            if (expandableAdapter.isExpand(group)) {
                //如果分组已经展开，则关闭
                expandableAdapter.collapseGroup(group)
            } else {
                //如果分组处于关闭状态，则展开
                expandableAdapter.expandGroup(group)
            }
        }
        /*------------ 子项点击事件---------------------*/mAdapter?.setOnChildClickListener { adapter, holder, groupPosition, childPosition ->
            val groupBean: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean =
                mSceneBean.taskList[groupPosition]
            // Each child is expected to be a DevicesBean.ListBean; the cast throws for anything
            // else.
            val tagChildInfo: DevicesBean.ListBean =
                groupBean.deviceBeanDataList[childPosition] as DevicesBean.ListBean
            tagChildInfo.isCheckSmartRecommend = !tagChildInfo.isCheckSmartRecommend
            mAdapter?.notifyChildChanged(groupPosition, childPosition)
            // Keeps the group count equal to its checked children: with two of three checked,
            // unchecking one leaves 1.
            if (tagChildInfo.isCheckSmartRecommend) {
                //添加设备被勾选上，选中数量+1
                mSceneBean.taskList[groupPosition].checkSmartRecommendCount =
                    mSceneBean.taskList[groupPosition].checkSmartRecommendCount + 1
            } else {
                //取消设备，选中数量-1
                mSceneBean.taskList[groupPosition].checkSmartRecommendCount =
                    mSceneBean.taskList[groupPosition].checkSmartRecommendCount - 1
            }
            mAdapter?.notifyChildChanged(groupPosition, childPosition)
            // Refreshes the group header so its shown count matches.
            mAdapter?.notifyGroupChanged(groupPosition)
            // Re-evaluates save eligibility after every toggle.
            viewModel.checkDataSceneSave(mSceneBean)
        }
        SceneTask_recy.layoutManager = LinearLayoutManager(this)
        // One dp of spacing between rows.
        SceneTask_recy.addItemDecoration(SpaceItemDecoration(SceneTask_recy.dp2px(1)))
        SceneTask_recy.adapter = mAdapter
        SceneTask_recy.isNestedScrollingEnabled = false
        // Any autoTimer other than 0 or 1 leaves the switch and layout as the layout file sets
        // them.
        if (mSceneBean.autoTimer == 0) {
            scence_timer_sbtn.isChecked = false
            scence_timer_lyt.visibility = View.GONE
        } else if (mSceneBean.autoTimer == 1) {
            scence_timer_sbtn.isChecked = true
            scence_timer_lyt.visibility = View.VISIBLE
        }
    }

    // Each day box adds its index when checked and removes it when unchecked; the contains check
    // stops repeated clicks from adding duplicates.
    private fun initTimer() {
        checkbox_sun.setOnClickListener {
            if (checkbox_sun.isChecked) {
                if (!dataWeekList.contains(0)) dataWeekList.add(0)
            } else {
                // Boxed so the value 0 is removed, not the element at position 0.
                dataWeekList.remove(Integer.valueOf(0))
            }
            setCheckTextColor(checkbox_sun_tv,
                checkbox_sun,
                dataWeekList,
                0,
                checkbox_sun.isChecked)
        }
        checkbox_mon.setOnClickListener {
            if (checkbox_mon.isChecked) {
                if (!dataWeekList.contains(1)) dataWeekList.add(1)
            } else {
                dataWeekList.remove(Integer.valueOf(1))
            }
            setCheckTextColor(checkbox_mon_tv,
                checkbox_mon,
                dataWeekList,
                0,
                checkbox_mon.isChecked)
        }
        checkbox_tue.setOnClickListener {
            if (checkbox_tue.isChecked) {
                if (!dataWeekList.contains(2)) dataWeekList.add(2)
            } else {
                dataWeekList.remove(Integer.valueOf(2))
            }
            setCheckTextColor(checkbox_tue_tv,
                checkbox_tue,
                dataWeekList,
                0,
                checkbox_tue.isChecked)
        }
        checkbox_wed.setOnClickListener {
            if (checkbox_wed.isChecked) {
                if (!dataWeekList.contains(3)) dataWeekList.add(3)
            } else {
                dataWeekList.remove(Integer.valueOf(3))
            }
            setCheckTextColor(checkbox_wed_tv,
                checkbox_wed,
                dataWeekList,
                0,
                checkbox_wed.isChecked)
        }
        checkbox_thu.setOnClickListener {
            if (checkbox_thu.isChecked) {
                if (!dataWeekList.contains(4)) dataWeekList.add(4)
            } else {
                dataWeekList.remove(Integer.valueOf(4))
            }
            setCheckTextColor(checkbox_thu_tv,
                checkbox_thu,
                dataWeekList,
                0,
                checkbox_thu.isChecked)
        }
        checkbox_fri.setOnClickListener {
            if (checkbox_fri.isChecked) {
                if (!dataWeekList.contains(5)) dataWeekList.add(5)
            } else {
                dataWeekList.remove(Integer.valueOf(5))
            }
            setCheckTextColor(checkbox_fri_tv,
                checkbox_fri,
                dataWeekList,
                0,
                checkbox_fri.isChecked)
        }
        checkbox_sta.setOnClickListener {
            if (checkbox_sta.isChecked) {
                if (!dataWeekList.contains(6)) dataWeekList.add(6)
            } else {
                dataWeekList.remove(Integer.valueOf(6))
            }
            setCheckTextColor(checkbox_sta_tv,
                checkbox_sta,
                dataWeekList,
                0,
                checkbox_sta.isChecked)
        }
    }

    // When indexOf is 0, as every call in initTimer passes, only the label color follows
    // isChecked; otherwise the checkbox and color are set from whether dataWeekList holds indexOf.
    private fun setCheckTextColor(
        textView: TextView,
        checkbox: CheckBox,
        dataWeekList: ArrayList<Int>,
        indexOf: Int?,
        isChecked: Boolean
    ) {
        if (indexOf != null && indexOf == 0) {
            if (isChecked) {
                textView.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                textView.setTextColor(resources.getColor(R.color.C3_color))
            }
        } else if (dataWeekList.contains(indexOf)) {
            checkbox.isChecked = true
            textView.setTextColor(resources.getColor(R.color.C9_color))
        } else {
            checkbox.isChecked = false
            textView.setTextColor(resources.getColor(R.color.C3_color))
        }
    }

    // Stores the parts exactly as the dialog gives them and marks the time as picked, which the
    // save check needs when the timer is on.
    override fun onTimeBirthCallBack(tag: String, h: String, minute: String) {
        mTimer = "$h:$minute"
        timeValue_tv.text = "$h:$minute"
        isEditFlag = true
    }

    // Closes a pending uploading dialog, and flags the stop before pausing so a completion event
    // cannot restart the video.
    override fun onStop() {
        super.onStop()
        MyDialog.showUploading().close()
        isStopPlayer = true
        player?.pause()
    }

    // Assigns the lateinit viewModel that onResume, the save button and the child clicks use; any
    // of those running before this would throw.
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SceneViewModel::class.java)
        // The save result is observed with observeForever, so it still closes the screen while
        // stopped, and is removed in onDestroy. A 200 result returns RESULT_OK with
        // smartType 1. Any other code shows the message from isCheckErrorCode, but only if that
        // message is non-empty.
        viewModel.setSceneAssocStatusLiveData.observeForever(Observer<Int> { integer ->
            MyDialog.showUploading().close()
            if (integer == 200) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putInt("smartType", 1)
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                val errorTip: String =
                    mainCtrl.isCheckErrorCode(this@RecommendSceneSetActivity, integer)
                if (errorTip.length > 0) {
                    ToastUtil.showToast(this@RecommendSceneSetActivity, errorTip)
                }
            }
        }.also { setStatusObserver = it })
        // Observed with the activity lifecycle, unlike the save result: true enables the save
        // button, false greys it out and makes it unclickable.
        viewModel.onTemplatCountLiveData.observe(this) { count ->
            if (count) {
                scence_save_btn.setBackgroundResource(R.drawable.bg_circle_selector_c1)
                scence_save_btn.isClickable = true
            } else {
                scence_save_btn.setBackgroundResource(R.drawable.bg_circle_gray_c1)
                scence_save_btn.isClickable = false
            }
        }
        return viewModel
    }

    override fun onDestroy() {
        // Drops the forever observer so the view model no longer holds this activity after it is
        // destroyed.
        setStatusObserver?.let { viewModel.setSceneAssocStatusLiveData.removeObserver(it) }
        super.onDestroy()
        // Releases the player if back or the title button has not already done so.
        if (player != null) {
            player!!.release()
            player = null
        }
    }
}
