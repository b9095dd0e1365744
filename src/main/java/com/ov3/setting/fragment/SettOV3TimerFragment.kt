/*
 * Shows one device's timer entries in a RecyclerView and sends the list back to the device when
 * the user leaves. initView reads the cached timer string for the device and passes it to the view
 * model. The view model's timer list observer refills timerBeanList, shows the list, hides the
 * progress bar and hands the list to the adapter. Device messages that mention "timer" for this
 * device repeat that cache read. On back, the adapter's current data is sent through OV3Ctrl
 * before the back stack is popped.
 */
package com.ov3.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.LogCtrl
import com.module.ov3.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.ov3.OV3Ctrl
import com.ov3.setting.adapter.TimerAdapter
import com.ov3.setting.mode.TimerBean
import com.ov3.setting.viewModel.SettingtOV3ViewModel

class SettOV3TimerFragment : SettOV3MvvmBaseFragment(),
    DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    /**
     * Owned by the fragment and cleared and refilled in place for each emission, then handed to
     * the adapter.
     */
    private val timerBeanList = mutableListOf<TimerBean>()
    private var productId: String? = null
    private var deviceId: String? = null
    private var mAdapter: TimerAdapter? = null
    private lateinit var viewModel: SettingtOV3ViewModel
    override fun getLayoutId(): Int {
        return R.layout.frag_ov3_set_timer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initData() {
        super.initData()
        requireView().findViewById<ImageButton>(R.id.Ov3SetTimerBack_llt).setOnClickListener(View.OnClickListener { onBack() })
        mAdapter = TimerAdapter(lContext)
        // The adapter receives the hosting activity.
        if (mAdapter != null) mAdapter?.sendActivity(requireActivity())
      val mView= requireView().findViewById<RecyclerView>(R.id.ov3_Set_Timer_recy)
        val manger = LinearLayoutManager(activity)
        mView.layoutManager = manger
        mView.adapter = mAdapter
        // Nested scrolling is turned off for the timer list.
        mView.isNestedScrollingEnabled = false
        // Item taps do nothing on this screen.
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<TimerBean> {
            override fun onItemClick(mEntity: TimerBean, position: Int) {}
        })
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = requireArguments().getString("deviceId")
            productId = requireArguments().getString("productId")
        }
        // Same key scheme as the delay screen: deviceId plus "host_conftimer".
        val s: String? = OV3Ctrl.mMemoryCache.get(deviceId + "host_conftimer")
        // A missing or empty cache entry skips the update, so the list stays as the layout set it
        // until a timer message arrives.
        if (s != null && s.isNotEmpty()) {
            viewModel.updateViewTimerList(deviceId, s)
        }
    }

    override fun onBack(): Boolean {
        // mAdapter must already be set by initData here, and its whole current list is sent on
        // every exit, even when nothing changed.
        OV3Ctrl.onSetHostConfTimer(productId, deviceId, mAdapter?.getDataList()!!)
        val fm: FragmentManager? = fragmentManager
        if (fm != null) {
            fm.popBackStack()
        }
        return true
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        viewModel.getTimerLiveData().observe(this, Observer { timerBeans ->
            timerBeanList.clear()
            timerBeanList.addAll(timerBeans)
            requireView().findViewById<RecyclerView>(R.id.ov3_Set_Timer_recy).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.sdBuffing_pBar).visibility = View.GONE
            mAdapter?.setData(timerBeanList)
            mAdapter?.notifyDataSetChanged()
        })
        return viewModel
    }



    override fun onDeviceInfo(did: String?, mMsg: String?)  {
        // Only timer messages for this screen's device refresh it.
        if (deviceId == did && mMsg!=null && mMsg.contains("timer")) {
            val s: String? = OV3Ctrl.mMemoryCache.get(deviceId + "host_conftimer")
            // Unlike initView, this call also passes a null or empty cache value to the view
            // model.
            viewModel.updateViewTimerList(deviceId, s)
        }
    }
    /**
     * Status changes do not affect this screen.
     */
    override fun onDeviceStatus(did: String?, statue: Int) {

    }
}
