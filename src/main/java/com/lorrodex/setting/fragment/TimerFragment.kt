/*
 * Shows the timer configuration of one device as a list and sends the list back when the user
 * leaves. The list text is read from HubCtrl.mMemoryCache once in initView, and again whenever an
 * info message for this device mentions "timer". The view model receives that text, and the
 * TimerLiveData observer hands the beans to the adapter. onBack sends the adapter's data through
 * HubCtrl.onSetHostConfTimer, then pops the screen.
 */
package com.lorrodex.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.lorrodex.HubCtrl
import com.lorrodex.setting.adapter.TimerAdapter
import com.lorrodex.setting.mode.TimerBean
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.module.hub.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel

/**
 * 定时配置
 */
class TimerFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private lateinit var viewModel: SettingtOV3ViewModel
    private var deviceId: String? = null
    private var productId: String? = null
    private val LOG = LogCtrl.getLog()
    private var mAdapter: TimerAdapter? = null
    private var timerBeanList: MutableList<TimerBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.frag_hub_set_timer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        //收注册
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun onStop() {
        super.onStop()
        //反注册
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }

        // The cache key is the device id followed by the suffix, for example "d1host_conftimer"; a
        // null deviceId gives "nullhost_conftimer". Reading viewModel here requires initViewModel
        // to have run first. A missing or empty entry skips the update.
        var mMsg: String? = HubCtrl.mMemoryCache.get(deviceId + "host_conftimer")
        if (mMsg != null && mMsg.length !=0) {
            viewModel.updateViewTimerList(deviceId, mMsg)
        }
    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, msg: String?) {
        if (this.deviceId == deviceId) {
            // The message only triggers a reload. The list is reread from the cache and passed on
            // even when the entry is null, whereas initView skips null or empty entries.
            if (msg != null && msg.contains("timer")) {
                var mMsg: String? = HubCtrl.mMemoryCache.get(deviceId + "host_conftimer")
                viewModel.updateViewTimerList(deviceId, mMsg)
            }
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }


    override fun initData() {
        super.initData()

        //返回
        this.requireView().findViewById<ImageButton>(R.id.Ov3SetTimerBack_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBack()
            }
        })

        mAdapter = TimerAdapter(getLContext())
        mAdapter?.sendActivity(requireActivity())
        this.requireView().findViewById<RecyclerView>(R.id.ov3_Set_Timer_recy).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.setAdapter(mAdapter)
            it.isNestedScrollingEnabled = false  //禁止滑动
        }
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<TimerBean> {
            override fun onItemClick(item: TimerBean, position: Int) {

            }
        })
    }

    override fun onBack(): Boolean {
        // Sends the adapter's current data on the calling thread before popping. The !! throws
        // NullPointerException if initData has not yet created the adapter or its data list is
        // null.
        HubCtrl.onSetHostConfTimer(productId, deviceId, mAdapter?.getDataList()!!)

        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        //数据监听
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        viewModel.TimerLiveData
            .observe(this, object : androidx.lifecycle.Observer<ArrayList<TimerBean>> {
                override fun onChanged(list: ArrayList<TimerBean>) {
                    // Clearing first makes each update replace the previous list rather than
                    // append to it. The list is shown and the progress bar hidden on every update,
                    // even an empty one.
                    timerBeanList.clear()
                    timerBeanList.addAll(list)

                    this@TimerFragment.requireView().findViewById<RecyclerView>(R.id.ov3_Set_Timer_recy)
                        .setVisibility(View.VISIBLE)

                    this@TimerFragment.requireView().findViewById<ProgressBar>(R.id.sdBuffing_pBar)
                        .setVisibility(View.GONE)


                    //数据更新
                    mAdapter?.setData(timerBeanList)
                    mAdapter?.notifyDataSetChanged()

                }
            })
        return viewModel
    }
}
