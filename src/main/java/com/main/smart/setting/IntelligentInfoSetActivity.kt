/*
 * Builds the screen for creating or editing one linkage rule: a name, a list of trigger
 * conditions, a list of tasks, an all-or-any logic choice, and an optional time window with repeat
 * weekdays. initView reads the launch extras to pick create or edit mode, wires every listener,
 * and in edit mode fills the form from assocBean. Adding or tapping a condition or task opens
 * ConditionTaskActivity with request code 110 for conditions or 111 for tasks. onActivityResult
 * then merges the returned item into mConditionDataList or mTaskDataList and refreshes the
 * matching adapter. Save and delete go through SceneViewModel and show an uploading dialog, which
 * the observers from initViewModel close; on status 200 they finish the screen.
 */
package com.main.smart.setting

import android.app.Activity
import android.content.DialogInterface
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
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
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

/**聚合具体信息设置和显示*/
class IntelligentInfoSetActivity : BaseActivity(), PublicTimingWheelDialog.onSetCallBack,
    IfThenTaskAdapter.OnItemClickListener {

    /**
     * Assigned in initViewModel. The save button, the delete dialog and both status observers all
     * use it.
     */
    private lateinit var viewModel: SceneViewModel
    /**
     * Holds the observer passed to observeForever so that onDestroy can remove the same instance.
     * It stays null if initViewModel never registered one.
     */
    private var delStatusObserver: Observer<Int>? = null
    private var setStatusObserver: Observer<Int>? = null
    /**关联数作为类*/
    private var assocBean: TriggerTaskAllBean.TriggerTaskBean = TriggerTaskAllBean.TriggerTaskBean()
    private val LOG = LogCtrl.getLog()
    /**判断是否是新建状态*/
    private var addAssoc = false
    /**条件构成的条件逻辑*/
    var isAllIf = false
    /**设置时间的时候，判断是否编辑时间*/
    private var isEditFlag = false
    /**
     * Both adapters are null until initView builds them, which is why every use goes through a ?.
     * call.
     */
    private var mAdapterIf: IfThenTaskAdapter? = null
    private var mAdapterThen: IfThenTaskAdapter? = null
    /**
     * Holds the ticked weekdays as 0 for Sunday through 6 for Saturday, following the checkbox ids
     * below. They are kept in the order they were ticked, and save passes them to
     * mainCtrl.getCheckWeek.
     */
    private var dataWeekList: ArrayList<Int> = arrayListOf()
    /**
     * Passed to PublicTimingWheelDialog and handed back as the signature in onTimeBirthCallBack,
     * so the callback knows which field was picked. BeginTag is "0" and EndTag is "1".
     */
    private var BeginTag = "0"
    private var EndTag = "1"
    /**
     * Default is "00:00" in create mode. Edit mode replaces both times with the bean's values, and
     * an empty stored value becomes "".
     */
    private var beginTimer: String? = "00:00"
    private var endTimer: String? = "00:00"

    /**
     * Sets up every view and listener, then fills the form when editing. The adapters are created
     * partway through and the edit-mode fill needs them, so the fill comes after they exist.
     */
    override fun initView() {
        super.initView()
        // Empties mainCtrl.devIdIntStatusHashMap each time this screen is built, before anything
        // else runs.
        mainCtrl.devIdIntStatusHashMap.clear()
        val aData = intent
        val bundle = aData.extras
        // If there are no extras, addAssoc stays false and assocBean stays a freshly constructed
        // bean. The edit branch below then fills the form from that empty bean.
        bundle?.let {
            addAssoc = bundle.getBoolean("addAssoc")
            if (!addAssoc) {
                // Edit mode requires the caller to put a TriggerTaskBean under "assocBean". If it
                // is missing, the cast of null to this non-null type throws.
                assocBean =
                    bundle.getSerializable("assocBean") as TriggerTaskAllBean.TriggerTaskBean
            } else {
                mainCtrl.showInputTips(findViewById(R.id.assocName_et))
            }
        }

        /**设置沉浸式颜色*/
        mainCtrl.setBarColor(this, R.color.C8_color)
        // On the keyboard's Done action this hides the clear icon and its label and makes the
        // field non-focusable, so it takes no more input until it is tapped again. Returning false
        // lets the default Done handling still run.
        findViewById<EditText>(R.id.assocName_et).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
                findViewById<EditText>(R.id.assocName_et).isFocusable = false
                mainCtrl.hideSoftKeyboard(this)
            }
            false
        }
        // A tap makes the field focusable again and shows the keyboard. If the field has text, it
        // also moves the cursor to the end and shows the clear controls.
        findViewById<EditText>(R.id.assocName_et).setOnClickListener {
            findViewById<EditText>(R.id.assocName_et).isFocusable = true
            findViewById<EditText>(R.id.assocName_et).isFocusableInTouchMode = true
            mainCtrl.showInputTips(findViewById<EditText>(R.id.assocName_et))
            val editText = findViewById<EditText>(R.id.assocName_et).text.toString()
            if (editText.isNotEmpty()) {
                findViewById<EditText>(R.id.assocName_et).setSelection(editText.length)
                findViewById<ImageView>(R.id.delName_iv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.delName_iv_word).visibility = View.VISIBLE
            }
        }
        findViewById<LinearLayout>(R.id.assocInfoBack_llt).setOnClickListener {
            finish()
        }
        // Save checks its inputs in this order: a non-empty name, at least one condition, at least
        // one task, then the timer fields. The first failure shows a toast and returns before any
        // request is sent.
        findViewById<TextView>(R.id.assocInfoSave_tv).setOnClickListener {
            var assocName = findViewById<EditText>(R.id.assocName_et).text.toString()
            if (assocName.isEmpty()){
                ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_2))
                return@setOnClickListener
            }
            if (mConditionDataList.size ==0){
                ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_3))
                return@setOnClickListener
            }
            if (mTaskDataList.size ==0){
                ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_5))
                return@setOnClickListener
            }
            //判断时间的逻辑
            var autoTimer = 0
            if (findViewById<SwitchButton>(R.id.assocTimer_sbtn).isChecked){
                //如果在编辑状态就不不用提醒时间的设置
                if (!isEditFlag){
                    ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_6))
                    return@setOnClickListener
                }
                if (beginTimer.isNullOrEmpty()){
                    ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_6))
                    return@setOnClickListener
                }

                if (endTimer.isNullOrEmpty()){
                    ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_6))
                    return@setOnClickListener
                }
                autoTimer = 1
            }
            // Converts the ticked weekday numbers into the repeat value sent with both create and
            // modify requests.
            var timer =  mainCtrl.getCheckWeek(dataWeekList)
            var bTime = beginTimer
            var aTime = endTimer
            // enable is sent only for a new rule; modify sends the bean's assocEn instead. enforce
            // is 0 in both requests.
            var enable = 1
            var enforce = 0
            // Seconds since the epoch, which are narrowed to Int when passed to the request.
            var timestamp = System.currentTimeMillis()/1000
            var homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
            // Maps the logic choice to 0 for all conditions and 1 for any condition. This matches
            // how logicalOp is read back in edit mode, where 0 selects "all".
            var implement = if (isAllIf){
                0
            }else{
                1
            }
            if (addAssoc) {
                // With the timer off, a new rule sends empty times instead of the "00:00"
                // defaults. In edit mode the times are sent as they stand whatever the switch
                // shows.
                if (autoTimer ==0){
                    bTime  = ""
                    aTime  = ""

                }
                viewModel.sendCreateAssoc(
                    autoTimer = autoTimer,
                    name = assocName,
                    repeatDay = timer,
                    enable,
                    enforce,
                    bTime,
                    aTime,
                    homeId,
                    implement,
                    timestamp.toInt(),
                    mConditionDataList,
                    mTaskDataList
                )
            } else {
                // Edit mode repeats the empty-time check on the copies that are actually sent,
                // before calling sendModifyAssoc.
                if (autoTimer ==1){
                    if (bTime.isNullOrEmpty()){
                        ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_6))
                        return@setOnClickListener
                    }
                    if (aTime.isNullOrEmpty()){
                        ToastUtil.showToast(this, getString(R.string.SH_Smart_Scene_Setup_Tip_6))
                        return@setOnClickListener
                    }
                }
                viewModel.sendModifyAssoc(
                    autoTimer,
                    assocId = assocBean.assocId,
                    assocName,
                    timer,
                    assocBean.assocEn,
                    enforce,
                    bTime,
                    aTime,
                    homeId,
                    implement,
                    timestamp.toInt(),
                    mConditionDataList,
                    mTaskDataList
                )
            }
            // Shown after either request is sent. The status observers in initViewModel close it
            // when a result code arrives.
            MyDialog.showUploading().show(this@IntelligentInfoSetActivity, 10000)
        }
        /**设置是所有条件还是任意一个*/
        findViewById<LinearLayout>(R.id.ifSet_llt).setOnClickListener {
            // Opens a two-item bottom menu with the check mark on the current choice. Position 0
            // selects all conditions and position 1 selects any condition. A choice only updates
            // isAllIf and the label; nothing is sent until save.
            BottomMenuFragment(
                this@IntelligentInfoSetActivity,
                getString(R.string.SH_Global_Cancel)
            )
                .addMenuItems(
                    MenuItem(
                        resources.getString(R.string.SH_Smart_Rules_If_AllConditionsareMet),
                        MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                        isAllIf
                    )
                )
                .addMenuItems(
                    MenuItem(
                        resources.getString(R.string.SH_Smart_Rules_If_AnyConditionisMet),
                        MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK,
                        !isAllIf
                    )
                )
                .setOnItemClickListener { _, position ->
                    if (position == 0) {
                        findViewById<TextView>(R.id.condition_tv).setText(R.string.SH_Smart_Rules_If_AllConditionsareMet)
                        isAllIf = true
                    } else if (position == 1) {
                        findViewById<TextView>(R.id.condition_tv).setText(R.string.SH_Smart_Rules_If_AnyConditionisMet)
                        isAllIf = false
                    }
                }.show()
        }

        /**新建条件*/
        findViewById<ImageView>(R.id.addCondition_iv).setOnClickListener {
            // Opens the editor in condition mode with isAddNewTaskConditon true. It also passes
            // every current condition followed by every current task as one list.
            val bundle = Bundle()
            bundle.putString(Config.Scene.conditionTask, Config.Scene.condition)
            //判断是否是新建状态
            bundle.putBoolean("isAddNewTaskConditon", true)
            // Clearing the list before refilling it keeps repeated opens from piling up duplicate
            // entries in the list passed to the editor.
            mConditionTaskAllDataList.clear()
            mConditionTaskAllDataList.addAll(mConditionDataList)
            mConditionTaskAllDataList.addAll(mTaskDataList)
            bundle.putSerializable("TaskConditonDataList", mConditionTaskAllDataList)
            val intent = Intent(this, ConditionTaskActivity::class.java)
            intent.putExtras(bundle)
            // Request code 110 tells onActivityResult to merge the result into the condition list.
            startActivityForResult(intent, 110)
        }

        /**新建执行任务*/
        findViewById<ImageView>(R.id.intelligentAddTask_iv).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(Config.Scene.conditionTask, Config.Scene.task)
            bundle.putBoolean("isAddNewTaskConditon", true)
            mConditionTaskAllDataList.clear()
            mConditionTaskAllDataList.addAll(mConditionDataList)
            mConditionTaskAllDataList.addAll(mTaskDataList)
            bundle.putSerializable("TaskConditonDataList", mConditionTaskAllDataList)
            val intent = Intent(this, ConditionTaskActivity::class.java)
            intent.putExtras(bundle)
            // Request code 111 tells onActivityResult to merge the result into the task list.
            startActivityForResult(intent, 111)
        }
        // Asks for confirmation before deleting. This button is hidden in create mode (see below),
        // so it only acts on an existing assocId.
        findViewById<RelativeLayout>(R.id.intelligen_delete_btn).setOnClickListener {
            //删除关联操作
            delAssocBuilder(assocId = assocBean.assocId)
        }
        // The switch only shows or hides the time panel. Its checked state is read again when save
        // is pressed.
        findViewById<SwitchButton>(R.id.assocTimer_sbtn)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.intelligen_timer_lyt).visibility =
                        View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.intelligen_timer_lyt).visibility =
                        View.GONE
                }
            }
        // Installs the weekday click listeners. A checkbox's click listener does not fire when
        // isChecked is set in code, so the edit-mode fill below must add each day to dataWeekList
        // itself.
        initTimer()
        // Passing this activity as the listener routes row taps back to onItemClickListener. The
        // type string given here (condition or task) tells the two lists apart.
        mAdapterIf = IfThenTaskAdapter(this, true, Config.Scene.condition, this)
        findViewById<RecyclerView>(R.id.intelligentIF_recy).run {
            layoutManager = LinearLayoutManager(this@IntelligentInfoSetActivity)
            // Adds a 1 dp gap between rows.
            addItemDecoration(
                SpaceItemDecoration(
                    dp2px(
                        findViewById<RecyclerView>(
                            R.id.intelligentIF_recy
                        ), 1
                    )
                )
            )
            adapter = this@IntelligentInfoSetActivity.mAdapterIf
            isNestedScrollingEnabled = false
        }
        // The same setup as the condition list, but for tasks, so its taps carry
        // Config.Scene.task.
        mAdapterThen = IfThenTaskAdapter(this, true, Config.Scene.task, this)
        findViewById<RecyclerView>(R.id.intelligentTask_recy).run {
            layoutManager = LinearLayoutManager(this@IntelligentInfoSetActivity)
            addItemDecoration(
                SpaceItemDecoration(
                    dp2px(
                        findViewById<RecyclerView>(
                            R.id.intelligentTask_recy
                        ), 1
                    )
                )
            )
            adapter = this@IntelligentInfoSetActivity.mAdapterThen
            isNestedScrollingEnabled = false
        }
        // Opens the time wheel preset to the current start time and tagged with BeginTag; the pick
        // comes back through onTimeBirthCallBack. InitDialog may return null, in which case
        // nothing is shown.
        findViewById<LinearLayout>(R.id.intelligen_timer_star).setOnClickListener {
            val fragment = PublicTimingWheelDialog()
            val Dialog = fragment.InitDialog(
                this@IntelligentInfoSetActivity,
                this@IntelligentInfoSetActivity,
                beginTimer,
                BeginTag
            )
            Dialog?.show()
        }
        // Same as the start time, but preset to endTimer and tagged with EndTag.
        findViewById<LinearLayout>(R.id.intelligen_timer_end).setOnClickListener {
            val fragment = PublicTimingWheelDialog()
            val Dialog = fragment.InitDialog(
                this@IntelligentInfoSetActivity,
                this@IntelligentInfoSetActivity,
                endTimer,
                EndTag
            )
            Dialog?.show()
        }
        // A new rule has nothing to delete and starts with an empty name, so the delete button and
        // clear controls are hidden.
        if (addAssoc) {
            findViewById<RelativeLayout>(R.id.intelligen_delete_btn).visibility = View.GONE
            findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
            findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
        } else {
            if (assocBean != null) {
                // logicalOp 0 means all conditions must be met; any other value is shown as "any
                // condition".
                if (assocBean.logicalOp == 0) {
                    isAllIf = true
                    findViewById<TextView>(R.id.condition_tv).setText(R.string.SH_Smart_Rules_If_AllConditionsareMet)
                } else {
                    isAllIf = false
                    findViewById<TextView>(R.id.condition_tv).setText(R.string.SH_Smart_Rules_If_AnyConditionisMet)
                }
                var name = assocBean.name
                if (!name.isNullOrEmpty()) {
                    // setText fires the text watcher below, which can show the clear controls. The
                    // two lines that hide them come after it for that reason.
                    findViewById<EditText>(R.id.assocName_et).setText(name)
                } else {
                    findViewById<EditText>(R.id.assocName_et).setText("")
                }
                findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
                // An empty stored time is kept as "" but displayed as "00:00" in C7 color. A real
                // time is displayed in C3 color, the same color the wheel callback uses.
                beginTimer = assocBean.bTimer
                if (beginTimer.isNullOrEmpty()) {
                    beginTimer = ""
                    findViewById<TextView>(R.id.assocBeginTime_tv).text = "00:00"
                    findViewById<TextView>(R.id.assocBeginTime_tv).setTextColor(getColor(R.color.C7_color))
                } else {
                    findViewById<TextView>(R.id.assocBeginTime_tv).text = beginTimer
                    findViewById<TextView>(R.id.assocBeginTime_tv).setTextColor(getColor(R.color.C3_color))
                }
                endTimer = assocBean.eTimer
                if (endTimer.isNullOrEmpty()) {
                    endTimer = ""
                    findViewById<TextView>(R.id.assocEndTime_tv).text = "00:00"
                    findViewById<TextView>(R.id.assocEndTime_tv).setTextColor(getColor(R.color.C7_color))
                    // When both stored times are empty, both are "", so the end title switches to
                    // the SH_General_Timer_EndMore string.
                    if (beginTimer==endTimer){
                        findViewById<TextView>(R.id.assocEndTitle_tv).text = resources.getString(R.string.SH_General_Timer_EndMore)
                    }
                } else {
                    // A stored end time counts as already edited, so saving with the timer on does
                    // not ask for a time. The end title follows FCI.isCheckTime(begin, end): true
                    // gives the SH_General_Timer_End text, false gives the
                    // SH_General_Timer_EndMore text.
                    isEditFlag = true
                    findViewById<TextView>(R.id.assocEndTime_tv).text = endTimer
                    findViewById<TextView>(R.id.assocEndTime_tv).setTextColor(getColor(R.color.C3_color))
                    val isCheckTime = FCI.isCheckTime(beginTimer,endTimer)
                    if (isCheckTime){
                        findViewById<TextView>(R.id.assocEndTitle_tv).text = resources.getString(R.string.SH_General_Timer_End)
                    }else{
                        findViewById<TextView>(R.id.assocEndTitle_tv).text = resources.getString(R.string.SH_General_Timer_EndMore)
                    }
                }
                // autoTimer 0 turns the switch off and 1 turns it on. Any other value leaves the
                // switch and panel as the layout defines them.
                when (assocBean.autoTimer) {
                    0 -> {
                        findViewById<SwitchButton>(R.id.assocTimer_sbtn).isChecked = false
                        findViewById<LinearLayout>(R.id.intelligen_timer_lyt).visibility =
                            View.GONE
                    }
                    1 -> {
                        findViewById<SwitchButton>(R.id.assocTimer_sbtn).isChecked = true
                        findViewById<LinearLayout>(R.id.intelligen_timer_lyt).visibility =
                            View.VISIBLE
                    }
                }
                // Each stored day from 0 to 6 ticks its checkbox, appends the day to dataWeekList
                // and recolors the label. Values outside 0 to 6 are ignored. Unlike the click
                // listeners, this path has no contains check, so a day repeated in checkWeekList
                // is appended again.
                var checkWeekList = assocBean.checkWeekList
                dataWeekList.clear()
                for (i in 0 until checkWeekList.size) {
                    when (checkWeekList[i]) {
                        0 -> {
                            //周日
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
                            //周一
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
                            //周二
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
                            //周三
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
                            //周四
                            findViewById<CheckBox>(R.id.checkbox_thu).isChecked = true
                            dataWeekList.add(4)
                            setCheckTextColor(
                                findViewById<TextView>(R.id.checkbox_thu_tv),
                                findViewById<CheckBox>(R.id.checkbox_thu),
                                dataWeekList,
                                0,
                                findViewById<CheckBox>(R.id.checkbox_thu).isChecked
                            )
                        }
                        5 -> {
                            //周五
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
                            //周六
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
                // Loads the stored conditions and tasks into the lists used for display, for
                // onActivityResult and for save.
                mConditionDataList = assocBean.triggerList
                mAdapterIf?.setDataList(mConditionDataList)
                mAdapterIf?.notifyDataSetChanged()
                mTaskDataList =   assocBean.taskList
                mAdapterThen?.setDataList(mTaskDataList)
                mAdapterThen?.notifyDataSetChanged()
            }

        }
        /**为EditText添加获取焦点事件*/
        findViewById<EditText>(R.id.assocName_et).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    var inputStr = findViewById<EditText>(R.id.assocName_et).text.toString()
                    if (inputStr.isNotEmpty()) {
                        findViewById<ImageView>(R.id.delName_iv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.delName_iv_word).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                        findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
                    }
                }
            }
        /**设置文字变化监听*/
        findViewById<EditText>(R.id.assocName_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The clear controls show only while the field is focusable and non-empty. After Done
            // has made the field non-focusable they stay hidden. s!! assumes the framework always
            // passes a non-null Editable.
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.assocName_et).isFocusable) {
                    if (s!!.isNotEmpty()) {
                        findViewById<ImageView>(R.id.delName_iv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.delName_iv_word).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                        findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
                    }
                } else {
                    findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
                }
            }
        })
        // Setting empty text also fires the watcher, which hides the same controls.
        findViewById<ImageView>(R.id.delName_iv).setOnClickListener {
            findViewById<EditText>(R.id.assocName_et).setText("")
            findViewById<ImageView>(R.id.delName_iv).visibility = View.GONE
            findViewById<TextView>(R.id.delName_iv_word).visibility = View.GONE
        }
    }

    /**
     * Each weekday checkbox adds its day number when ticked, skipping it if already present, and
     * removes it when unticked, then recolors its label. remove takes the day value, not an index,
     * because Kotlin's MutableList uses removeAt for positions. For example, unticking Sunday
     * removes the value 0 wherever it sits in the list.
     */
    private fun initTimer() {
        findViewById<CheckBox>(R.id.checkbox_sun).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_sun).isChecked) {
                if (!dataWeekList.contains(0)) {
                    dataWeekList.add(0)
                }
            } else {
                dataWeekList.remove(0)
            }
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
                if (!dataWeekList.contains(1)) {
                    dataWeekList.add(1)
                }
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
                if (!dataWeekList.contains(2)) {
                    dataWeekList.add(2)
                }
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
                if (!dataWeekList.contains(3)) {
                    dataWeekList.add(3)
                }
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
                if (!dataWeekList.contains(4)) {
                    dataWeekList.add(4)
                }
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
                if (!dataWeekList.contains(5)) {
                    dataWeekList.add(5)
                }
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
                if (!dataWeekList.contains(6)) {
                    dataWeekList.add(6)
                }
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

    /**设置选中颜色*/
    private fun setCheckTextColor(
        mtv: TextView,
        activity: CheckBox,
        dataWeekList: ArrayList<Int>,
        checkInt: Int?,
        isChecked: Boolean
    ) {
        // With checkInt 0, only the label color changes: C9 when ticked, C3 when not. With any
        // other checkInt, the checkbox state is forced to match whether dataWeekList contains that
        // value, and the label is colored to match.
        if (checkInt == 0) {
            if (isChecked) {
                mtv.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                mtv.setTextColor(resources.getColor(R.color.C3_color))
            }
        } else {
            if (dataWeekList.contains(checkInt)) {
                activity.isChecked = true
                mtv.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                activity.isChecked = false
                mtv.setTextColor(resources.getColor(R.color.C3_color))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_intelligen_set_info
    }

    /**
     * Called by PublicTimingWheelDialog with the tag it was opened with. The time is built by
     * plain concatenation: H "07" and minute "30" give "07:30". A null part is concatenated as the
     * text null.
     */
    override fun onTimeBirthCallBack(signature: String, H: String?, minute: String?) {
        if (signature == BeginTag) {
            beginTimer = H+":"+minute
            findViewById<TextView>(R.id.assocBeginTime_tv).text = beginTimer
            findViewById<TextView>(R.id.assocBeginTime_tv).setTextColor(getColor(R.color.C3_color))
        } else if (signature == EndTag) {
            endTimer = H+":"+minute
            findViewById<TextView>(R.id.assocEndTime_tv).text = endTimer
            findViewById<TextView>(R.id.assocEndTime_tv).setTextColor(getColor(R.color.C3_color))
        }
        /**如果选用两个时间存在  开始时间小于结束时间  二等标题为  结束时间   否则结束时间  换成结束时间   */
        if ( FCI.isCheckTime(findViewById<TextView>(R.id.assocBeginTime_tv).text.toString(),findViewById<TextView>(R.id.assocEndTime_tv).text.toString())){
            findViewById<TextView>(R.id.assocEndTitle_tv).text = resources.getString(R.string.SH_General_Timer_End)
        }else{
            if (!beginTimer.isNullOrEmpty() && !endTimer.isNullOrEmpty()){
                findViewById<TextView>(R.id.assocEndTitle_tv).text = resources.getString(R.string.SH_General_Timer_EndMore)
            }
        }
        // Any pick, start or end, marks the time as edited. That unlocks saving with the timer on.
        isEditFlag = true
    }

    /**统一保存当前设置的条件集合*/
    private var mTaskDataList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean> =
        ArrayList()
    private var mConditionDataList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean> =
        ArrayList()
    /**控件传递的总集合*/
    private var mConditionTaskAllDataList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean> =
        ArrayList()

    /**直接返回当前数据的*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with non-null data is merged, so a cancelled editor leaves both lists
        // unchanged.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            //条件取消
            if (data ==null) return
            val bundle = data.extras
            // The result must carry a condition under "conditionListBean" and a non-null add flag.
            // The cast and the !! below throw otherwise.
            var conditionListBean =
                bundle?.getSerializable("conditionListBean") as TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean
            var addNew = bundle?.getBoolean("isAddNewTaskConditon")
            // getInt returns 0 when "position" is absent.
            var position = bundle?.getInt("position")
            var replaced = false
            var size = mConditionDataList.size
            // An edited item replaces an entry only when its index equals the returned position
            // and its deviceIds are equal. For example, if position 2 comes back and entry 2 has
            // the same deviceIds, entry 2 is overwritten. If the editor changed the device, entry
            // 2 keeps its old value and the result is appended as a new entry.
            if (!addNew!!) {
                for (i in 0 until size) {
                    if (mConditionDataList[i].deviceIds == conditionListBean.deviceIds) {
                        if (position == i) {
                            mConditionDataList[i] = conditionListBean
                            replaced = true
                            break
                        }
                    }
                }
                if (!replaced) {
                    mConditionDataList.add(conditionListBean)
                }
            } else {
                mConditionDataList.add(conditionListBean)
            }
            mAdapterIf?.setData(mConditionDataList)
            mAdapterIf?.notifyDataSetChanged()
        }else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            //任务取消
            if (data ==null) return
            val bundle = data.extras
            // The task result uses the key "TaskListBean" and the same replace-or-append rule as
            // conditions, applied to mTaskDataList.
            var TriggerTaskBean =
                bundle?.getSerializable("TaskListBean") as TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean
            var addNew = bundle?.getBoolean("isAddNewTaskConditon")
            var position = bundle?.getInt("position")
            var replaced = false
            var size = mTaskDataList.size
            if (!addNew!!){
                for (i in 0 until size) {
                    if (mTaskDataList[i].deviceIds == TriggerTaskBean.deviceIds) {
                        if (position == i) {
                            mTaskDataList[i] = TriggerTaskBean
                            replaced = true
                            break
                        }
                    }
                }
                if (!replaced) {
                    mTaskDataList.add(TriggerTaskBean)
                }
            }else{
                mTaskDataList.add(TriggerTaskBean)
            }
            mAdapterThen?.setData(mTaskDataList)
            mAdapterThen?.notifyDataSetChanged()
        }
    }


    override fun initViewModel(): BaseViewModel? {
        // viewModel is assigned here, so save, delete and onDestroy all rely on this method having
        // run first.
        viewModel = getViewModel(SceneViewModel::class.java)
        // observeForever is not tied to the lifecycle, so these observers keep running while the
        // screen is stopped and are removed in onDestroy. Code 200 closes the screen; any other
        // code shows a message only when one is mapped.
        viewModel.delSceneAssocStatusLiveData.observeForever(Observer<Int> {
            // The uploading dialog is closed for every status code, success or not.
            MyDialog.showUploading().close()
            when (it) {
                200 -> {
                    finish()
                }
                else -> {
                    val prompt = mainCtrl.isCheckErrorCode(this, it)
                    if (prompt.isNotEmpty()) {
                        ToastUtil.showToast(this, prompt)
                    }
                }
            }
        }.also { delStatusObserver = it })
        // The create and modify requests both report through this LiveData and get the same
        // handling as delete.
        viewModel.setSceneAssocStatusLiveData.observeForever(Observer<Int> {
            MyDialog.showUploading().close()
            when (it) {
                200 -> {
                    finish()
                }
                else -> {
                    val prompt = mainCtrl.isCheckErrorCode(this, it)
                    if (prompt.isNotEmpty()) {
                        ToastUtil.showToast(this, prompt)
                    }
                }
            }
        }.also { setStatusObserver = it })
        return viewModel
    }

    override fun onDestroy() {
        // Removes exactly the instances registered with observeForever. Without this they would
        // outlive the activity.
        delStatusObserver?.let { viewModel.delSceneAssocStatusLiveData.removeObserver(it) }
        setStatusObserver?.let { viewModel.setSceneAssocStatusLiveData.removeObserver(it) }
        super.onDestroy()
    }

    private fun delAssocBuilder(assocId: String) {
        // The positive slot is labeled Cancel and only dismisses. The negative slot is labeled OK,
        // and that is where the delete request is sent.
        val builder = DialogBuilder(this)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Smart_DeleteNotification))
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })
            .setNegativeButton(
                R.string.SH_Global_OK,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                    // The outcome arrives through delSceneAssocStatusLiveData, whose observer
                    // finishes the screen on 200.
                    viewModel.sendDeleteAssoc(assocId)
                    MyDialog.showUploading().show(this@IntelligentInfoSetActivity, 10000)
                })
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .create()
        builder.show()
    }

    /**建造者内部子控件的点击事件*/
    override fun onItemClickListener(
        item: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean,
        position: Int,
        condtionTask: String?
    ) {
        //判断是否存在
        var devId = item.deviceIds
        // Only numeric deviceIds are checked against the home's devices. A missing device shows a
        // toast and the editor does not open. Non-numeric ids skip the check.
        if (FCI.isNumeric(devId)){
            var dev = devId.toInt()
            var device = mainCtrl.accountMger.getDeviceBeanFromHome(dev)
            if (device ==null){
                ToastUtil.showToast(this, R.string.SH_Smart_ScenandRule_DeviceDeleted)
                return
            }
        }
        val bundle = Bundle()
        bundle.putString(Config.Scene.conditionTask, condtionTask)
        bundle.putBoolean("isAddNewTaskConditon", false)
        bundle.putInt("position", position)
        bundle.putSerializable("TriggerTaskBean", item)
        mConditionTaskAllDataList.clear()
        mConditionTaskAllDataList.addAll(mConditionDataList)
        mConditionTaskAllDataList.addAll(mTaskDataList)
        bundle.putSerializable("TaskConditonDataList", mConditionTaskAllDataList)
        val intent = Intent(this, ConditionTaskActivity::class.java)
        intent.putExtras(bundle)
        // The request code follows the row's type string; any value other than condition or task
        // starts nothing.
        if (condtionTask == Config.Scene.condition) {
            startActivityForResult(intent, 110)
        } else if (condtionTask == Config.Scene.task) {
            startActivityForResult(intent, 111)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


}
