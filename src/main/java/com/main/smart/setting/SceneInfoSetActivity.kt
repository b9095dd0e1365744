/*
 * Lets the user create a new scene or edit an existing one: a name, one of six icons, an optional
 * cloud timer with a time and weekdays, and a list of task entries that must not be empty.
 * initView reads the intent extras and wires every control. When editing, it also copies the
 * passed TriggerTaskBean into the views and into the working fields dataWeekList, mTimer,
 * scenceSelectIndex and mTaskDataList. Task entries are added or edited in ConditionTaskActivity,
 * started with request code 111, and onActivityResult merges the returned entry back into
 * mTaskDataList and refreshes the adapter. Save validates the fields and sends a create or modify
 * request through SceneViewModel, while delete asks for confirmation first; both show the
 * uploading dialog, and the observers registered in initViewModel close it and finish the screen
 * on status 200. The icon and time pickers report back through onBirthCallBack and
 * onTimeBirthCallBack.
 */
package com.main.smart.setting

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.custom.SwitchButton
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.smart.mode.TriggerTaskAllBean
import com.main.smart.setting.adapter.IfThenTaskAdapter
import com.main.smart.setting.condTask.ConditionTaskActivity
import com.main.smart.viewModel.SceneViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.MyDialog
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

/**
 * 新建修改 场景界面
 */
class SceneInfoSetActivity : BaseActivity(), IntelligenceDialog.onSetCallBack, PublicTimingWheelDialog.onSetCallBack
        , IfThenTaskAdapter.OnItemClickListener {

    /**
     * 新增场景
     */
    private var addScene: Boolean = false

    /**
     * 场景定时器标志位
     */
    private var isEditFlag: Boolean = false

    /**
     * adapter 信息
     */
    private var mAdapter: IfThenTaskAdapter? = null

    /**
     * 场景背景图片选中位置
     */
    private var scenceSelectIndex: Int = 0


    // Assigned only in initViewModel; the save, delete and observer-removal paths all read it, so
    // they need initViewModel to have run first.
    private lateinit var viewModel: SceneViewModel
    // Keep the exact observer instances handed to observeForever, because removeObserver in
    // onDestroy needs those same objects to detach them.
    private var setStatusObserver: Observer<Int>? = null
    private var delStatusObserver: Observer<Int>? = null

    /**
     * 定时器时间
     */
    private var mTimer: String = "00:00"

    /**
     * 传入场景信息
     */
    private var mSceneBean: TriggerTaskAllBean.TriggerTaskBean? = TriggerTaskAllBean.TriggerTaskBean()


    /**
     * 日志打印
     */
    private val LOG = LogCtrl.getLog()

    /**
     * 选择场景图标集合
     */
    private var flagMap: ArrayList<Int> = ArrayList()

    // Holds weekday values 0 to 6, one per checked box from checkbox_sun (0) through checkbox_sta
    // (6); the click handlers keep each value at most once, and save turns the list into a single
    // value through mainCtrl.getCheckWeek.
    private var dataWeekList: ArrayList<Int> = ArrayList() //选中的星期集合

    // Working list of task entries shown by mAdapter; it is passed whole to ConditionTaskActivity,
    // grows or is updated in onActivityResult, and is what save submits. When editing, initView
    // replaces it with the scene's own taskList object.
    private var mTaskDataList = ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_scence_set_info
    }

    // Calls finish after the default back handling as well, matching the ScenceInfo_back_llt row,
    // which also just finishes.
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


    override fun onResume() {
        super.onResume()
    }


    // Sets up the whole screen in order: read extras, wire the name field, save, add-task, delete,
    // icon and timer controls, build the task list, then fill the views when editing. The edit
    // fill has to come after flagMap is populated and mAdapter exists, because it indexes flagMap
    // and hands the task list to mAdapter.
    override fun initView() {
        super.initView()
        val bundle: Bundle? = intent.extras
        // Cleared every time this screen is set up, before any extras are read.
        mainCtrl.devIdIntStatusHashMap.clear()
        if (bundle != null) {
            // getBoolean yields false when the key is absent, so a bundle without addScene is
            // treated as an edit and must then carry SceneBean. With no extras at all, addScene
            // stays false and mSceneBean stays the empty default bean.
            addScene = bundle.getBoolean("addScene")
            if (!addScene) {
                mSceneBean = bundle.getSerializable("SceneBean") as TriggerTaskAllBean.TriggerTaskBean
            } else {
                mainCtrl.showInputTips(findViewById(R.id.sceneName_et)) //输入框获得焦点且弹出键盘
            }
        }
        // IME Done ends editing: the clear icon and its label are hidden and the field stops being
        // focusable, which also makes afterTextChanged keep the icon hidden until the field is
        // tapped again. Returning false leaves the action unconsumed.
        findViewById<EditText>(R.id.sceneName_et).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
                findViewById<EditText>(R.id.sceneName_et).isFocusable = false
                mainCtrl.hideSoftKeyboard(this)

            }
            false
        }
        // Tapping restores the focusability removed by the Done action and reopens the keyboard.
        // For non-empty text it also moves the cursor to the end and shows the clear icon.
        findViewById<EditText>(R.id.sceneName_et).setOnClickListener {
            findViewById<EditText>(R.id.sceneName_et).isFocusable = true
            findViewById<EditText>(R.id.sceneName_et).isFocusableInTouchMode = true
            mainCtrl.showInputTips(findViewById(R.id.sceneName_et))
            val str = findViewById<EditText>(R.id.sceneName_et).text.toString()
            if (str.isNotEmpty()) {
                findViewById<EditText>(R.id.sceneName_et).setSelection(str.length) // 将光标移至文字末尾
                findViewById<ImageView>(R.id.delName_iv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.delName_iv_word).visibility = View.VISIBLE
            }

        }

        mainCtrl.setBarColor(this, R.color.C8_color)
        findViewById<LinearLayout>(R.id.ScenceInfo_back_llt).setOnClickListener {
            //返回监听
            finish()
        }

        // Save checks the name, then the timer, then the task list, and stops at the first failure
        // with a toast; only when all pass is a request sent and the uploading dialog shown.
        findViewById<TextView>(R.id.ScenceInfo_ok_iv).setOnClickListener {
            var name: String = findViewById<EditText>(R.id.sceneName_et).text.toString()
            if (name.isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_1))
                return@setOnClickListener
            }
            // The weekday values collected in dataWeekList are combined into one value by
            // mainCtrl.getCheckWeek.
            val checkWeek: Int = mainCtrl.getCheckWeek(dataWeekList)
            // autoTimer becomes 1 only when the switch is on and a time counts as set
            // (isEditFlag), either picked on the wheel or loaded from an existing scene. Example:
            // switching the timer on for a new scene shows 00:00 but leaves isEditFlag false, so
            // save is refused until a time is picked.
            var autoTimer = 0 //云端定时器开关
            if (findViewById<SwitchButton>(R.id.scence_timer_sbtn).isChecked) {
                if (!isEditFlag) {
                    ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_6)) //场景定时格式未定义
                    return@setOnClickListener
                }
                autoTimer = 1
            }
            val scencePic: Int = scenceSelectIndex
            // The time is read from the displayed text rather than taken from mTimer, so whatever
            // timeValue_tv shows is what gets sent, even with the timer switch off.
            mTimer = findViewById<TextView>(R.id.timeValue_tv).text.toString()
            if (mTimer.isNullOrEmpty() && autoTimer == 1) {
                ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_6)) //场景定时格式未定义
                return@setOnClickListener
            }
            val timer: String = mTimer
            // Current time in whole seconds since the epoch, narrowed to Int.
            val time = (System.currentTimeMillis() / 1000).toInt()
            val mTaskDataList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean> = mTaskDataList
            // At least one task entry is required for both create and modify.
            if (mTaskDataList.isEmpty()) { //任务列表是否为空
                ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_5)) //必须有一个动作
                return@setOnClickListener
            }
            // Home id looked up from the cache for the cached username.
            val targetId: Int = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
            // Create and modify send the same fields; modify additionally passes the scene id from
            // the passed-in bean.
            if (addScene) {
                viewModel.sendCreateScene(autoTimer, name, checkWeek, scencePic, timer, targetId, time, mTaskDataList)
            } else {
                viewModel.sendModifyScene(mSceneBean?.sceneId, autoTimer, name, checkWeek, scencePic, timer, targetId, time, mTaskDataList)
            }

            // Closed again by the status observers registered in initViewModel, or in onStop.
            MyDialog.showUploading().show(this, 10000)
        }
        //添加触发

        findViewById<RelativeLayout>(R.id.sceneAddTask_iv).setOnClickListener {
            // Opens ConditionTaskActivity to add a new entry, handing it the current list. Request
            // code 111 is shared with onItemClickListener, and onActivityResult tells the two
            // apart by isAddNewTaskConditon in the returned extras.
            val bundle = Bundle()
            bundle.putString(Config.Scene.conditionTask, Config.Scene.task)
            bundle.putBoolean("isAddNewTaskConditon", true)  //添加新触发任务
            bundle.putSerializable("TaskConditonDataList", mTaskDataList)
            val intent = Intent(this, ConditionTaskActivity::class.java)
            intent.putExtras(bundle)  //传递信息
            startActivityForResult(intent, 111)
        }

        // Only reachable when editing, since the button is hidden for a new scene.
        findViewById<RelativeLayout>(R.id.scence_delete_btn).setOnClickListener {
            delSceneBuilder(mSceneBean?.sceneId)
        }
        // Six icon drawables. The index in this list is the scenePic value stored with the scene
        // and the position reported by IntelligenceDialog. Entries are appended here, so the list
        // holds six only if initView runs once.
        flagMap.add(R.drawable.leave_home_icon_shut)
        flagMap.add(R.drawable.home_icon_shu)
        flagMap.add(R.drawable.sleep_icon_shut)
        flagMap.add(R.drawable.lamp_icon_shut)
        flagMap.add(R.drawable.on_vacation_icon_shut)
        flagMap.add(R.drawable.alert_icon_shut)
        // Opens the icon picker at the current index; the choice comes back through
        // onBirthCallBack.
        findViewById<RelativeLayout>(R.id.scence_bg_rlt).setOnClickListener {
            IntelligenceDialog().InitDialog(this, this, flagMap, "1", scenceSelectIndex).show()
        }

        // Opens the time wheel starting from mTimer; the picked time comes back through
        // onTimeBirthCallBack.
        findViewById<RelativeLayout>(R.id.scence_timer_time).setOnClickListener {
            PublicTimingWheelDialog().InitDialog(this, this, mTimer, "0")?.show()
        }

        // Switching on shows the time row and puts 00:00 into an empty time field for display
        // only; isEditFlag is untouched, so a time must still be picked before save. Switching off
        // only hides the row and keeps the time text.
        findViewById<SwitchButton>(R.id.scence_timer_sbtn).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<LinearLayout>(R.id.scence_timer_lyt).visibility = View.VISIBLE
                mTimer = findViewById<TextView>(R.id.timeValue_tv).text.toString()
                if (mTimer.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.timeValue_tv).text = "00:00"
                }


            } else {
                findViewById<LinearLayout>(R.id.scence_timer_lyt).visibility = View.GONE
            }
        }
        // Clears the name and hides the clear icon and its label; does nothing when the field is
        // already empty.
        findViewById<ImageView>(R.id.delName_iv).setOnClickListener {
            if (findViewById<EditText>(R.id.sceneName_et).text.isNotEmpty()) {
                findViewById<EditText>(R.id.sceneName_et).setText("")
                findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
            }
        }
        // Weekday click handlers. Setting isChecked in code, as the edit fill below does, does not
        // invoke click listeners, which is why that fill adds to dataWeekList itself.
        initTimer() //定时器接口监听
        // Created with this activity as item-click listener, so taps on an entry land in
        // onItemClickListener.
        mAdapter = IfThenTaskAdapter(this, false, Config.Scene.task, this)
        findViewById<RecyclerView>(R.id.SceneTask_recy).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.SceneTask_recy).addItemDecoration(
            SpaceItemDecoration(
                findViewById<RecyclerView>(
                    R.id.SceneTask_recy
                ).dp2px(1)
            )
        )

        findViewById<RecyclerView>(R.id.SceneTask_recy).adapter = mAdapter
        findViewById<RecyclerView>(R.id.SceneTask_recy).setNestedScrollingEnabled(false);
        // Edit mode copies the passed scene into the views and working fields. For a new scene
        // only the delete button is hidden, and every field keeps its default.
        if (addScene) {
            findViewById<RelativeLayout>(R.id.scence_delete_btn).visibility = View.GONE
        } else {
            //场景详情设置值
            if (mSceneBean != null) {
                //场景名称
                if (!mSceneBean?.name.isNullOrEmpty() && mSceneBean?.name!!.isNotEmpty()) {
                    findViewById<EditText>(R.id.sceneName_et).setText(mSceneBean?.name)  //修改
                } else {
                    findViewById<EditText>(R.id.sceneName_et).setText("")
                    findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
                }
                //定时时间
                mTimer = mSceneBean!!.timer
                // An existing non-empty timer counts as already set, so save is accepted with the
                // switch on without reopening the wheel. An empty one stays empty and leaves
                // isEditFlag false.
                if (mTimer.isNullOrEmpty()) {
                    mTimer = ""
                } else {
                    isEditFlag = true
                }
                findViewById<TextView>(R.id.timeValue_tv).text = mTimer
                val scencePic = mSceneBean!!.scenePic   //场景背景
                //云定时开关
                when (mSceneBean?.autoTimer) {
                    // Any autoTimer other than 0 or 1 leaves the switch and timer row as the
                    // layout defines them.
                    0 -> {
                        findViewById<SwitchButton>(R.id.scence_timer_sbtn).isChecked = false
                        findViewById<LinearLayout>(R.id.scence_timer_lyt).visibility = View.GONE
                    }
                    1 -> {
                        findViewById<SwitchButton>(R.id.scence_timer_sbtn).isChecked = true
                        findViewById<LinearLayout>(R.id.scence_timer_lyt).visibility = View.VISIBLE
                    }
                }
                // 0 is already the default index, so only 1 to 5 need applying; values at or past
                // flagMap.size are ignored and icon 0 stays.
                if (scencePic > 0 && scencePic < flagMap.size) {
                    scenceSelectIndex = scencePic
                    findViewById<ImageView>(R.id.scence_icon).setImageResource(flagMap[scenceSelectIndex])
                }
                // Each stored weekday value 0 to 6 is added to dataWeekList, and its checkbox is
                // ticked and colored; values outside that range are skipped. weekList must be
                // non-null here.
                val weekList = mSceneBean?.checkWeekList
                LOG.d("weekList " + weekList)
                dataWeekList.clear()
                for (dataIndex in weekList!!) {
                    when (dataIndex) {
                        0 -> {
                            dataWeekList.add(0)
                            findViewById<CheckBox>(R.id.checkbox_sun).isChecked = true
                            setCheckTextColor(
                                findViewById<TextView>(R.id.checkbox_sun_tv),
                                findViewById<CheckBox>(R.id.checkbox_sun),
                                dataWeekList,
                                0,
                                findViewById<CheckBox>(R.id.checkbox_sun).isChecked
                            )
                        }
                        1 -> {
                            dataWeekList.add(1)
                            findViewById<CheckBox>(R.id.checkbox_mon).isChecked = true
                            setCheckTextColor(
                                findViewById<TextView>(R.id.checkbox_mon_tv),
                                findViewById<CheckBox>(R.id.checkbox_mon),
                                dataWeekList,
                                0,
                                findViewById<CheckBox>(R.id.checkbox_mon).isChecked
                            )
                        }
                        2 -> {
                            dataWeekList.add(2)
                            findViewById<CheckBox>(R.id.checkbox_tue).isChecked = true
                            setCheckTextColor(
                                findViewById<TextView>(R.id.checkbox_tue_tv),
                                findViewById<CheckBox>(R.id.checkbox_tue),
                                dataWeekList,
                                0,
                                findViewById<CheckBox>(R.id.checkbox_tue).isChecked
                            )
                        }
                        3 -> {
                            dataWeekList.add(3)
                            findViewById<CheckBox>(R.id.checkbox_wed).isChecked = true
                            setCheckTextColor(
                                findViewById<TextView>(R.id.checkbox_wed_tv),
                                findViewById<CheckBox>(R.id.checkbox_wed),
                                dataWeekList,
                                0,
                                findViewById<CheckBox>(R.id.checkbox_wed).isChecked
                            )
                        }
                        4 -> {
                            dataWeekList.add(4)
                            findViewById<CheckBox>(R.id.checkbox_thu).isChecked = true
                            setCheckTextColor(
                                findViewById<TextView>(R.id.checkbox_thu_tv),
                                findViewById<CheckBox>(R.id.checkbox_thu),
                                dataWeekList,
                                0,
                                findViewById<CheckBox>(R.id.checkbox_thu).isChecked
                            )
                        }
                        5 -> {
                            dataWeekList.add(5)
                            findViewById<CheckBox>(R.id.checkbox_fri).isChecked = true
                            setCheckTextColor(
                                findViewById<TextView>(R.id.checkbox_fri_tv),
                                findViewById<CheckBox>(R.id.checkbox_fri),
                                dataWeekList,
                                0,
                                findViewById<CheckBox>(R.id.checkbox_fri).isChecked
                            )
                        }
                        6 -> {
                            dataWeekList.add(6)
                            findViewById<CheckBox>(R.id.checkbox_sta).isChecked = true
                            setCheckTextColor(
                                findViewById<TextView>(R.id.checkbox_sta_tv),
                                findViewById<CheckBox>(R.id.checkbox_sta),
                                dataWeekList,
                                0,
                                findViewById<CheckBox>(R.id.checkbox_sta).isChecked
                            )
                        }
                    }
                }
                // From here on the scene's own list object is the working list: adds and
                // replacements in onActivityResult change it directly, and save submits it.
                mTaskDataList = mSceneBean!!.taskList
                mAdapter?.setDataList(mTaskDataList)
                mAdapter?.notifyDataSetChanged()
            }
        }

        // On gaining focus the clear icon shows only for non-empty text; losing focus changes
        // nothing.
        findViewById<EditText>(R.id.sceneName_et).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) { //EditText获得焦点事件
                if (findViewById<EditText>(R.id.sceneName_et).text.toString().isNotEmpty()) { //输入框有内容
                    findViewById<ImageView>(R.id.delName_iv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.delName_iv_word).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
                }
            }
        }
        findViewById<EditText>(R.id.sceneName_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear icon follows the text only while the field is focusable; after IME
                // Done has made it unfocusable, later text changes keep the icon hidden.
                if (findViewById<EditText>(R.id.sceneName_et).isFocusable && s!!.isNotEmpty()) {
                    findViewById<ImageView>(R.id.delName_iv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.delName_iv_word).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
                }
            }

        })
    }

    // Opens ConditionTaskActivity to edit the tapped entry. When deviceIds is numeric, the device
    // is first looked up in the current home; if it is gone, a toast is shown and nothing opens.
    // Non-numeric ids skip that check.
    override fun onItemClickListener(item: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, position: Int, condtionTask: String?) {
        val dev = item.deviceIds;
        LOG.e("DEV  " + dev)
        if (FCI.isNumeric(dev)) {
            if (mainCtrl.accountMger.getDeviceBeanFromHome(dev!!.toInt()) == null) {
                ToastUtil.showToast(this, R.string.SH_Smart_ScenandRule_DeviceDeleted);
                return;
            }
        }
        // Extras mark this as an edit at position and pass the entry itself plus the whole list.
        val bundle = Bundle()
        bundle.putString(Config.Scene.conditionTask, condtionTask)
        bundle.putBoolean("isAddNewTaskConditon", false)//对应位置任务触发
        bundle.putInt("position", position)
        bundle.putSerializable("TriggerTaskBean", item)
        bundle.putSerializable("TaskConditonDataList", mTaskDataList)
        val intent = Intent(this, ConditionTaskActivity::class.java)
        intent.putExtras(bundle)  //传递信息
        startActivityForResult(intent, 111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Merges the entry returned from ConditionTaskActivity; other request codes and non-OK
        // results change nothing. The result must carry TaskListBean.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data == null) return
            val bundle = data.extras
            val mList: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean = bundle?.getSerializable("TaskListBean")
                    as TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean;
            val addNewTaskConditon = bundle?.getBoolean("isAddNewTaskConditon")
            if (addNewTaskConditon != null) {
                // A new entry is appended at the end.
                if (addNewTaskConditon) {
                    mTaskDataList.add(mList)
                } else {
                    // An edit replaces the entry at the returned position only if that entry has
                    // the same deviceIds as the returned one; otherwise the result is appended.
                    // Example: editing position 2 with unchanged deviceIds replaces index 2, while
                    // a returned entry with different deviceIds leaves index 2 as it was and grows
                    // the list by one.
                    val position = bundle?.getInt("position")
                    var boolean = false
                    for (i in mTaskDataList.indices) {
                        if (mTaskDataList[i].deviceIds == mList.deviceIds && position == i) {
                            mTaskDataList[i] = mList
                            boolean = true
                            break;
                        }
                    }
                    if (!boolean) {
                        mTaskDataList.add(mList)
                    }
                }

            }
            mAdapter?.setData(mTaskDataList)
            mAdapter?.notifyDataSetChanged()
        }

    }


    /**
     * 定时器实现+周期周一二……
     */
    private fun initTimer() {
        // Each weekday box toggles its own value in dataWeekList, from Sunday as 0 to checkbox_sta
        // as 6. The contains check keeps a value from being added twice.
        findViewById<CheckBox>(R.id.checkbox_sun).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_sun).isChecked) {
                if (!dataWeekList.contains(0)) dataWeekList.add(0)
            } else {
                dataWeekList.remove(0)
            }

            // The label color follows the box's new state; weekIndex 0 makes setCheckTextColor use
            // isChecked directly.
            setCheckTextColor(
                findViewById<TextView>(R.id.checkbox_sun_tv),
                findViewById<CheckBox>(R.id.checkbox_sun),
                dataWeekList,
                0,
                findViewById<CheckBox>(R.id.checkbox_sun).isChecked
            )
        }

        findViewById<CheckBox>(R.id.checkbox_mon).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_mon).isChecked) {
                if (!dataWeekList.contains(1)) dataWeekList.add(1)
            } else {
                dataWeekList.remove(1)
            }
            setCheckTextColor(
                findViewById<TextView>(R.id.checkbox_mon_tv),
                findViewById<CheckBox>(R.id.checkbox_mon),
                dataWeekList,
                0,
                findViewById<CheckBox>(R.id.checkbox_mon).isChecked
            )
        }

        findViewById<CheckBox>(R.id.checkbox_tue).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_tue).isChecked) {
                if (!dataWeekList.contains(2)) dataWeekList.add(2)
            } else {
                dataWeekList.remove(2)
            }
            setCheckTextColor(
                findViewById<TextView>(R.id.checkbox_tue_tv),
                findViewById<CheckBox>(R.id.checkbox_tue),
                dataWeekList,
                0,
                findViewById<CheckBox>(R.id.checkbox_tue).isChecked
            )
        }

        findViewById<CheckBox>(R.id.checkbox_wed).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_wed).isChecked) {
                if (!dataWeekList.contains(3)) dataWeekList.add(3)
            } else {
                dataWeekList.remove(3)
            }
            setCheckTextColor(
                findViewById<TextView>(R.id.checkbox_wed_tv),
                findViewById<CheckBox>(R.id.checkbox_wed),
                dataWeekList,
                0,
                findViewById<CheckBox>(R.id.checkbox_wed).isChecked
            )
        }

        findViewById<CheckBox>(R.id.checkbox_thu).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_thu).isChecked) {
                if (!dataWeekList.contains(4)) dataWeekList.add(4)
            } else {
                dataWeekList.remove(4)
            }
            setCheckTextColor(
                findViewById<TextView>(R.id.checkbox_thu_tv),
                findViewById<CheckBox>(R.id.checkbox_thu),
                dataWeekList,
                0,
                findViewById<CheckBox>(R.id.checkbox_thu).isChecked
            )
        }

        findViewById<CheckBox>(R.id.checkbox_fri).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_fri).isChecked) {
                if (!dataWeekList.contains(5)) dataWeekList.add(5)
            } else {
                dataWeekList.remove(5)
            }
            setCheckTextColor(
                findViewById<TextView>(R.id.checkbox_fri_tv),
                findViewById<CheckBox>(R.id.checkbox_fri),
                dataWeekList,
                0,
                findViewById<CheckBox>(R.id.checkbox_fri).isChecked
            )
        }

        findViewById<CheckBox>(R.id.checkbox_sta).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_sta).isChecked) {
                if (!dataWeekList.contains(6)) dataWeekList.add(6)
            } else {
                dataWeekList.remove(6)
            }
            setCheckTextColor(
                findViewById<TextView>(R.id.checkbox_sta_tv),
                findViewById<CheckBox>(R.id.checkbox_sta),
                dataWeekList,
                0,
                findViewById<CheckBox>(R.id.checkbox_sta).isChecked
            )

        }
    }

    /**
     * 根据图标选中修改文字颜色
     */
    private fun setCheckTextColor(textView: TextView, checkbox: CheckBox, dataWeekList: ArrayList<Int>, weekIndex: Int?, isChecked: Boolean) {
        // With weekIndex 0 the label is colored from isChecked alone, and the checkbox is left as
        // it is. For any other index, membership in dataWeekList decides both the checkbox state
        // and the color: C9 when present, C3 when absent.
        if (weekIndex == 0) {
            if (isChecked) {
                textView.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                textView.setTextColor(resources.getColor(R.color.C3_color))
            }
        } else {
            if (dataWeekList.contains(weekIndex)) {
                checkbox.isChecked = true
                textView.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                checkbox.isChecked = false
                textView.setTextColor(resources.getColor(R.color.C3_color))

            }

        }

    }


    // IntelligenceDialog reports the chosen icon index; positions at or past flagMap.size are
    // ignored.
    override fun onBirthCallBack(position: Int) {
        if (position < flagMap.size) {
            scenceSelectIndex = position
            findViewById<ImageView>(R.id.scence_icon).setImageResource(flagMap[scenceSelectIndex])
        }
    }

    // The time wheel reports hour and minute strings, joined as h:minute; for example 08 and 30
    // give 08:30. tag is not used. Setting isEditFlag marks the timer as defined for the save
    // check.
    override fun onTimeBirthCallBack(tag: String, h: String?, minute: String?) {
        mTimer = "$h:$minute"
        findViewById<TextView>(R.id.timeValue_tv).text = "$h:$minute"
        isEditFlag = true;
    }

    // Closes the uploading dialog whenever the screen stops, whether or not a status has arrived.
    override fun onStop() {
        super.onStop()
        MyDialog.showUploading().close()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SceneViewModel::class.java)
        // Both observers treat 200 as success and close the screen. Any other code is mapped to a
        // message, and the screen stays open so the user can retry. They are removed in onDestroy.
        viewModel.setSceneAssocStatusLiveData.observeForever(Observer<Int> {
            MyDialog.showUploading().close()
            when (it) {
                200 -> {
                    finish()
                }
                else -> {
                    // Non-200 codes are turned into text by mainCtrl.isCheckErrorCode; an empty
                    // result shows no toast.
                    val msg = mainCtrl.isCheckErrorCode(this, it)
                    if (msg.isNotEmpty()) {
                        ToastUtil.showToast(this, msg)
                    }
                }
            }
        }.also { setStatusObserver = it }
        )
        viewModel.delSceneAssocStatusLiveData.observeForever(Observer<Int> {
            MyDialog.showUploading().close()
            when (it) {
                200 -> {
                    finish()
                }
                else -> {
                    val msg = mainCtrl.isCheckErrorCode(this, it)
                    if (msg.isNotEmpty()) {
                        ToastUtil.showToast(this, msg)
                    }
                }
            }
        }.also { delStatusObserver = it }
        )
        return viewModel
    }

    // Both observers are detached before the base teardown, so neither LiveData keeps calling into
    // this finished activity.
    override fun onDestroy() {
        setStatusObserver?.let { viewModel.setSceneAssocStatusLiveData.removeObserver(it) }
        delStatusObserver?.let { viewModel.delSceneAssocStatusLiveData.removeObserver(it) }
        super.onDestroy()
    }

    // Confirms deletion. The button in the positive slot is labelled Cancel and only dismisses.
    // The one in the negative slot is labelled OK: it dismisses, sends the delete for sceneId and
    // shows the uploading dialog, which the delSceneAssocStatusLiveData observer later closes.
    private fun delSceneBuilder(sceneId: String?) {
        DialogBuilder(this)
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SH_Smart_DeleteNotification))
                .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
                .setPositiveBtnTextColor(R.color.C3_color)
                .setPositiveButton(R.string.SmartHome_Global_Cancel) { dialog, which ->
                    dialog?.dismiss()
                }
                .setNegativeButton(R.string.SH_Global_OK) { dialog, which ->
                    dialog?.dismiss()
                    viewModel.sendDeleteScene(sceneId)
                    MyDialog.showUploading().show(this, 10000)
                }.setNegativeBtnBackground(R.drawable.bg_dialog_left_selector).setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
                .create().show()
    }

}
