/*
 * Lists the devices of one product type so one can be picked as the target of a condition or task.
 * The arguments carry the type, the condition/task mode and the list of entries gathered so far.
 * initView passes these to the view model's getDevices, and each onDeviceCheckLiveData result
 * replaces the adapter's rows. onResume attaches the adapter to the RecyclerView. Tapping an
 * unchecked device opens DeviceStatusSetFragment in the same container with that device's ids and
 * the gathered list, flagged as a new entry.
 */
package com.main.smart.setting.condTask

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.utils.Config
import com.main.mainCtrl
import com.main.smart.mode.DeviceBean
import com.main.smart.mode.TriggerTaskAllBean
import com.main.smart.setting.condTask.adapter.SceneDeviceListAdapter
import com.main.smart.viewModel.SceneViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools

class DeviceListFragment : TCMvvmBaseFragment(), SceneDeviceListAdapter.OnItemDragClickListener{

    private var PIDType: String? = null
    private var taskOrCondition: String? = null
    private lateinit var viewModel: SceneViewModel
    /**
     * Holds the list from the arguments and is passed on unchanged to the status screen.
     */
    private var mTaskConditonDataList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean> = ArrayList()
    private var mAdapter: SceneDeviceListAdapter? = null
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return  R.layout.activity_smartscene_device
    }

    override fun onResume() {
        super.onResume()
        // The adapter is attached again on every resume, including after returning from the status
        // screen. If mAdapter is still null, the list shows nothing.
        val mRevealDsv = requireView().findViewById<RecyclerView>(R.id.smartSceneDevicelist_dsv)
        mRevealDsv.setLayoutManager(LinearLayoutManager(activity))
        mRevealDsv.setAdapter(mAdapter)
        mAdapter?.notifyDataSetChanged()
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        val bundle = arguments
        bundle?.let {
            PIDType =  it.getString(Config.Scene.PIDType)
            taskOrCondition =  it.getString(Config.Scene.conditionTask)
            // The non-null cast requires callers to supply this key. A missing value makes the
            // cast throw.
            mTaskConditonDataList =  it.getSerializable("TaskConditonDataList") as ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>
            // viewModel is lateinit, so initViewModel must already have assigned it by this point.
            viewModel.getDevices(taskOrCondition, PIDType, mTaskConditonDataList)
        }
        // The title is looked up by company id and product type. PIDType stays null when there are
        // no arguments.
        val title = mainCtrl.mCache.getTypeLangsName(ConfigApk.CompanyCid, PIDType)
        val titleTv = requireView().findViewById<TextView>(R.id.smartSceneDevicelistTitle_tv)
        titleTv.text = title
        val mBackIv = requireView().findViewById<ImageView>(R.id.smartSceneDevicelistBack_iv)
        mBackIv.setOnClickListener { v -> onBack() }
        // The adapter receives the mode and type for its rows and reports taps back to this
        // fragment.
        mAdapter = SceneDeviceListAdapter(requireActivity(), taskOrCondition, PIDType, this)

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SceneViewModel::class.java)
        // Bound to the fragment's lifecycle, so results reach the adapter only while it is started,
        // and the observer is removed when the fragment is destroyed.
        viewModel.onDeviceCheckLiveData.observe(this) { deviceBeans ->
            mAdapter?.setData(deviceBeans)
            mAdapter?.notifyDataSetChanged()
        }
        return viewModel
    }
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        // Returning true reports the back press as handled, and popping the stack shows the
        // previous fragment.
        return true
    }

    override fun onItemDragClick(item: DeviceBean, position: Int) {
        // Devices that are already checked ignore taps.
        if (item.check) return

        // Only the tapped device's integer id is sent, as a string: devIdInt 42 becomes "42".
        val devices = item.devIdInt.toString()
        val bundle = Bundle()
        bundle.putString(Config.Scene.PIDType, PIDType)
        bundle.putString(Config.Scene.conditionTask, taskOrCondition)
        bundle.putString("deviceIds", devices)
        bundle.putString("prodId", item.product_id)
        bundle.putIntegerArrayList("havedSid", item.sids)
        // Marks the status screen as adding a new entry, which is the same flag the host activity
        // reads.
        bundle.putBoolean("isAddNewTaskConditon", true)
        bundle.putSerializable("TaskConditonDataList",mTaskConditonDataList)
        FragmentTools.startFragment(activity, DeviceStatusSetFragment().apply { arguments = bundle }, R.id.taskConditionSet_fram)
    }

}
