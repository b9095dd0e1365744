/*
 * Shows the device types that can be picked when adding a scene condition or task, and opens the
 * device list for the chosen type. initView reads the condition/task flag and the current entry
 * list from the arguments, sets the title, passes the flag to SceneViewModel and wires up the
 * list. initViewModel observes onDeviceTypeLiveData, which fills DevicesTaskAdapter and switches
 * to an empty-state text when there is nothing to show. Tapping a row passes the type, the flag
 * and the same entry list on to DeviceListFragment.
 */
package com.main.smart.setting.condTask

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.Config
import com.main.mainCtrl
import com.main.smart.mode.TriggerTaskAllBean
import com.main.smart.setting.condTask.adapter.DevicesTaskAdapter
import com.main.smart.viewModel.SceneViewModel
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class DeviceTypeFragment : TCMvvmBaseFragment() {

    private var mAdapter: DevicesTaskAdapter? = null
    private lateinit var viewModel: SceneViewModel
    /**
     * Holds Config.Scene.condition or Config.Scene.task from the arguments. Any other value leaves
     * the title unchanged but is still passed to the view model and to DeviceListFragment.
     */
    private var taskOrCondition: String? = null
    private val LOG = LogCtrl.getLog()
    /**
     * Entries already chosen for the scene. This fragment never reads the list; startFragment only
     * passes it on.
     */
    private var mTaskConditonDataList : java.util.ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_add_task
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        val bundle = arguments
        mAdapter = DevicesTaskAdapter(requireActivity())

        if (bundle != null) {
            taskOrCondition = bundle.getString(Config.Scene.conditionTask)
            // Expects the caller to have stored the list under this key. startFragment forwards it
            // under the same key.
            mTaskConditonDataList = bundle.getSerializable("TaskConditonDataList") as ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>

            if (taskOrCondition == Config.Scene.condition) {
                (requireView().findViewById<TextView>(R.id.taskAndConditionTitle_tv)).text =
                    resources.getString(R.string.SH_Smart_AddCondition)
            } else if (taskOrCondition == Config.Scene.task) {
                (requireView().findViewById<TextView>(R.id.taskAndConditionTitle_tv)).text =
                    resources.getString(R.string.SH_Smart_AddTask)

            }
            // viewModel is lateinit and is only assigned in initViewModel, so that method must
            // have run before initView reaches this call. Without arguments, this call is skipped.
            viewModel.displayTaskOrCondition(taskOrCondition)
        }

        requireView().findViewById<ImageButton>(R.id.addTaskBack_llt).setOnClickListener {
            // Back closes the whole host activity, not just this fragment.
            onBack()
        }
        requireView().findViewById<RecyclerView>(R.id.taskAction_recy).also {
            it.layoutManager = LinearLayoutManager(requireActivity())

            it.addItemDecoration(SpaceItemDecoration(it.dp2px(1)))
            it.adapter = mAdapter
        }

        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<String> {
            override fun onItemClick(item: String, position: Int) {
                // Each row carries a product type string, which becomes the PIDType argument of
                // the next screen.
                startFragment(item)
            }
        })

    }

    /**
     * Builds DeviceListFragment's arguments from the tapped type plus this screen's flag and entry
     * list, then shows that fragment in the taskConditionSet_fram container through FragmentTools.
     */
    private fun startFragment(productType: String) {
        val bundle = Bundle()
        bundle.putString(Config.Scene.PIDType, productType)
        bundle.putString(Config.Scene.conditionTask, taskOrCondition)
        bundle.putSerializable("TaskConditonDataList", mTaskConditonDataList)
        val progressFragment = DeviceListFragment()
        progressFragment.arguments = bundle
        FragmentTools.startFragment(activity, progressFragment, R.id.taskConditionSet_fram)

    }

    override fun onBack(): Boolean {
        activity?.finish()
        // Returns true after finishing the activity, which reports the back press as handled.
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = this.getViewModel(SceneViewModel::class.java)

        // Bound to the fragment's lifecycle, so this callback runs only while the fragment is
        // started and its view exists, and is removed when the fragment is destroyed.
        viewModel.onDeviceTypeLiveData.observe(this) { data ->
            mAdapter?.setDataList(data)
            mAdapter?.notifyDataSetChanged()
            // The adapter is updated first in both cases. An empty list then hides the
            // RecyclerView and shows the no-device text; a non-empty list does the reverse.
            if (data.size == 0) {
                (requireView().findViewById<TextView>(R.id.noDevice_tv)).visibility = View.VISIBLE
                (requireView().findViewById<RecyclerView>(R.id.taskAction_recy)).visibility = View.GONE

            } else {
                (requireView().findViewById<TextView>(R.id.noDevice_tv)).visibility = View.GONE
                (requireView().findViewById<RecyclerView>(R.id.taskAction_recy)).visibility = View.VISIBLE
            }
        }

        return viewModel
    }

}
