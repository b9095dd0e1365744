/*
 * Lets the user pick one device sub-mode (sid) and its light mode or timer settings for a scene
 * condition or task, then hands the result back to the host activity. initView reads the arguments
 * in either add or edit mode, asks SceneViewModel.checkSidDevice for the selectable sub-modes, and
 * sets up the adapter. Adapter clicks set curSid, and the adapter's light callbacks open dialogs
 * whose results are written into deviceParms by parmId. viewModel is lateinit and only assigned in
 * initViewModel, so initView depends on that having run first. Confirm packs curSid, deviceIds,
 * productType and deviceParms into a TriggerTaskListBean and finishes with RESULT_OK.
 */
package com.main.smart.setting.condTask

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.draletro.ModeBean
import com.main.mainCtrl
import com.main.smart.mode.TaskDeviceBean
import com.main.smart.mode.TriggerTaskAllBean
import com.main.smart.setting.LightSelectModeDialog
import com.main.smart.setting.LightTimingDialog
import com.main.smart.setting.condTask.adapter.TaskAndConditonAdapter
import com.main.smart.viewModel.SceneViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.dp2px
import com.alralix.SpaceItemDecoration

class DeviceStatusSetFragment : TCMvvmBaseFragment(),
        TaskAndConditonAdapter.OnItemClickListener, LightSelectModeDialog.onSetCallBack,
        LightTimingDialog.onSetCallBack {
    private lateinit var viewModel: SceneViewModel
    private var mAdapter: TaskAndConditonAdapter? = null
    private var prodId: String? = ""
    /**
     * -1 means no sub-mode has been chosen, and the confirm button refuses to finish while it
     * stays -1.
     */
    private var curSid = -1
    /**
     * In edit mode this and deviceParms are assigned the same list, so dialog edits to deviceParms
     * also change the list the adapter was given.
     */
    private var curParms: MutableList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean> = ArrayList()
    private var deviceIds: String? = null
    private var productType: String? = null
    private var isAddNewTaskConditon = true
    private val LOG = LogCtrl.getLog()
    private var taskOrCondition: String? = null
    /**
     * parmIdDialog and indexDialog remember the last mode picked, so reopening the mode dialog for
     * the same parmId preselects that pick.
     */
    var parmIdDialog = -1
    var indexDialog = -1
    /**
     * This is the index of the edited item and is sent back with the result. It stays 0 in add
     * mode.
     */
    private var position = 0
    private var deviceParms: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.frag_alarm_set
    }

    override fun initView() {
        if (arguments != null) {
            taskOrCondition = requireArguments().getString(Config.Scene.conditionTask)
            isAddNewTaskConditon = requireArguments().getBoolean("isAddNewTaskConditon")
            // In add mode there is no existing item, so prodId comes from the arguments and
            // defaults to "", and curSid stays -1.
            if (isAddNewTaskConditon) {
                //点击添加任务或者条件
                productType = requireArguments().getString(Config.Scene.PIDType)
                val TaskConditonDataList = requireArguments().getSerializable("TaskConditonDataList") as ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>
                deviceIds = requireArguments().getString("deviceIds")
                prodId = requireArguments().getString("prodId", "")
                // -1 is passed as the sid because a new entry has no sub-task yet.
                viewModel.checkSidDevice(requireActivity(), taskOrCondition, productType, isAddNewTaskConditon, deviceIds, -1, TaskConditonDataList)
            } else {
                // 点击编辑已有的任务或者条件
                val triggerTaskListBean = requireArguments().getSerializable("TriggerTaskBean") as TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean
                position = requireArguments().getInt("position")
                // 产品类型Dtype
                productType = triggerTaskListBean.dtype
                deviceIds = triggerTaskListBean.deviceIds
                //当前具体每个设备的子任务ID
                curSid = triggerTaskListBean.sid
                // 当前属性对象
                curParms = triggerTaskListBean.parms
                deviceParms = triggerTaskListBean.parms
                // 产品ID
                prodId = mainCtrl.mMemoryCache["productId_$deviceIds"]
                // 现有的任务或者条件集合
                val taskConditonDataList = requireArguments().getSerializable("TaskConditonDataList") as ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>
                // The edited item's own sid is passed so the view model can judge it together with
                // the other existing entries.
                viewModel.checkSidDevice(
                        requireActivity(),
                        taskOrCondition,
                        productType,
                        isAddNewTaskConditon,
                        deviceIds,
                        triggerTaskListBean.sid,
                        taskConditonDataList
                )
            }
        }
        requireView().findViewById<View>(R.id.back_llt).setOnClickListener {
            onBack()
        }
        requireView().findViewById<View>(R.id.addTaskConditonConfirm_tv).setOnClickListener {
            // This stops an entry from being returned without a chosen sub-mode.
            if (curSid == -1) {
                ToastUtil.showToast(activity, R.string.SH_Smart_Scene_Setup_Tip_4)
                return@setOnClickListener
            }
            //选中了设备子模式
            val triggerTaskListBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean()
            triggerTaskListBean.parms = deviceParms
            triggerTaskListBean.deviceIds = deviceIds
            triggerTaskListBean.dtype = productType
            triggerTaskListBean.sid = curSid
            val intent = Intent()
            val bundle = Bundle()
            // 条件
            if (taskOrCondition == Config.Scene.condition) {
                // The bundle key follows taskOrCondition, and any value other than condition is
                // stored as a task.
                bundle.putSerializable("conditionListBean", triggerTaskListBean)
            } else {
                // 任务
                bundle.putSerializable("TaskListBean", triggerTaskListBean)
            }
            // The add/edit flag and position go back with the bean.
            bundle.putBoolean("isAddNewTaskConditon", isAddNewTaskConditon)
            bundle.putInt("position", position)
            intent.putExtras(bundle)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }


        // 初始化模式Adapter事件
        mAdapter = TaskAndConditonAdapter(requireActivity(), prodId, deviceIds, curSid, this)
        mAdapter!!.setCurParms(curParms)
        requireView().findViewById<RecyclerView>(R.id.action_Recy)!!.layoutManager = LinearLayoutManager(
                activity)
        requireView().findViewById<RecyclerView>(R.id.action_Recy)!!.addItemDecoration(
                SpaceItemDecoration(
                        requireView().findViewById<RecyclerView>(R.id.action_Recy).dp2px(1)
                ))
        requireView().findViewById<RecyclerView>(R.id.action_Recy)!!.adapter = mAdapter
    }

    /**
     * Each click overwrites the chosen sid. There is no way to clear it back to -1.
     */
    override fun onItemClickListener(item: TaskDeviceBean) {
        // 记录下子任务ID
        curSid = item.sid
    }

    /**
     * Add mode pops this fragment off the back stack, while edit mode closes the whole activity.
     * It returns true either way.
     */
    override fun onBack(): Boolean {
        if (isAddNewTaskConditon) {
            activity?.supportFragmentManager?.popBackStack()
        } else {
            activity?.finish()
        }
        return true
    }

    // 灯光模式选择
    override fun onModeBirthCallBack(index: Int, parmId: Int, modeBean: ModeBean, view: TextView) {
        var Havefound = false
        // This is a linear search by parmId that updates only the first match. If nothing matches,
        // a new entry is appended below, so deviceParms holds one value per parmId it sets.
        for (k in deviceParms.indices) {
            if (deviceParms[k].parmId == parmId) {
                Havefound = true
                (deviceParms[k]).value = modeBean.modeId.toString() + ""
                break
            }
        }

        if (!Havefound) {
            val parmsBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean()
            parmsBean.parmId = parmId
            parmsBean.value = modeBean.modeId.toString() + ""
            deviceParms.add(parmsBean)
        }

        view.text = modeBean.modeName
        // The pick is remembered for onLightSelectMode to reuse when the dialog reopens.
        parmIdDialog = parmId
        indexDialog = modeBean.modeId
    }

    // 灯光时间选择
    override fun onTimeBirthCallBack(isAlway: Boolean, h: String?, minute: String?, parmId: Int, view: TextView) {
        // "0" is the stored value for both always-on and a timer whose hours or minutes are not
        // numeric.
        var Time = "0"
        if (isAlway) {
            val str: String = getString(R.string.SH_Smart_DeviceAction_Light_SetTimer_AlwaysON)
            view.text = str
        } else {
            val str: String = getResources().getString(R.string.SH_Smart_DeviceAction_Light_Timer)
            view.text = String.format(str, h?.toInt().toString(), minute?.toInt().toString())
            // The duration is converted to seconds, for example h "1" and minute "30" give 3600 +
            // 1800 = "5400".
            Time = if (FCI.isNumeric(h) && FCI.isNumeric(minute)) {
                (h!!.toInt() * 3600 + minute!!.toInt() * 60).toString() + ""
            } else {
                "0"
            }
        }


        // The same find-or-append by parmId as the mode callback, storing the seconds string.
        var Havefound = false
        for (k in deviceParms.indices) {
            if (deviceParms[k].parmId == parmId) {
                Havefound = true
                (deviceParms[k]).value = Time
                break
            }
        }

        if (!Havefound) {
            val parmsBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean()
            parmsBean.parmId = parmId
            parmsBean.value = Time
            deviceParms.add(parmsBean)
        }
    }

    // 灯光模式设置
    override fun onLightSelectMode(productId: String, parmId: String, value: String, view: TextView) {
        // Value starts as the adapter's current value and may be replaced by the last dialog pick.
        var Value = value

        // A non-numeric parmId opens nothing.
        if (FCI.isNumeric(parmId)) {
            // For example, if mode 3 was last picked for parmId 5, reopening for parmId 5 passes
            // "3" rather than the adapter's older value.
            if (parmIdDialog == parmId.toInt()) {
                if (indexDialog != -1) {
                    // 再次打开重置选中值
                    Value = indexDialog.toString()
                }
            }

            (LightSelectModeDialog()
                    .InitDialog(
                            activity, this@DeviceStatusSetFragment, productId, parmId.toInt(), Value, view
                    ))?.show()
        }
    }


    // 灯光时间设置
    override fun onLightSelectTime(parmId: String, value: String, view: TextView) {
        // The timing dialog always starts from the adapter's value, because no earlier timer pick
        // is remembered.
        if (FCI.isNumeric(parmId)) {
            (LightTimingDialog()
                    .InitDialog(
                            activity, this@DeviceStatusSetFragment, parmId.toInt(), value, view
                    ))?.show()
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SceneViewModel::class.java)
        // Bound to the fragment's lifecycle, so this observer is removed when the fragment is
        // destroyed.
        viewModel.onHavedSidListLiveData.observe(this) {
            // The adapter's data is replaced and every row is redrawn. If this fires before
            // initView creates mAdapter, the update is skipped.
            mAdapter?.setData(it)
            mAdapter?.notifyDataSetChanged()
        }
        return viewModel
    }
}
