/*
 * Lists the user's shared devices and opens a per-device share list when one is tapped. Every
 * onResume requests the list again from DevManageViewModel, using the 3C variant when
 * ConfigApk.APP_3C_OV300 is set. The deviceListData observer swaps devBeanList for the first
 * response object, switches between the empty-text view and the RecyclerView, and pushes the list
 * into the adapter. initView builds the adapter from whatever devBeanList holds at that moment, so
 * on first display it starts empty and the observer fills it. DeviceManageActivity opens this
 * screen first, so going back here finishes the whole activity.
 */
package com.main.my.share

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.base.LogCtrl
import com.main.mainCtrl
import com.main.my.share.adapter.DeviceManageAdapter
import com.main.my.share.mode.ShareDevicesBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.lorvinix.DevManageViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class MyDevicesFragment : ShareMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: DevManageViewModel
    private var devAdapter: DeviceManageAdapter? = null
    /**
     * Each successful response replaces this list with a new one, so the adapter must be given the
     * new reference through setData.
     */
    var devBeanList: MutableList<ShareDevicesBean.ListBean> = mutableListOf()

    override fun getLayoutId() = R.layout.frag_share_my_devices

    override fun initData() {
        super.initData()

    }

    override fun onResume() {
        // 每次回到此页面时刷新设备列表
        super.onResume()
        // Runs on every return to this screen, e.g. after coming back from a device's share list,
        // so changes made there show up.
        if (ConfigApk.APP_3C_OV300) {
            viewModel.sendGetDeviceShare_3c()
        } else {
            viewModel.sendGetDeviceShare()
        }

    }

    override fun initView() {
        super.initView()
        // Visibility follows the current list: an empty list shows the no-device text and hides
        // the RecyclerView. The observer applies the same rule when data arrives.
        if (devBeanList.size > 0) {
            requireView().findViewById<TextView>(R.id.devManageNoDev_tv)?.visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.devManage_listRev)?.visibility =
                View.VISIBLE

        } else {
            requireView().findViewById<TextView>(R.id.devManageNoDev_tv)?.visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.devManage_listRev)?.visibility =
                View.GONE

        }
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        // A new adapter is made each time the view is built, and the observer updates whichever
        // one devAdapter holds.
        devAdapter = DeviceManageAdapter(requireActivity())
        devAdapter!!.setData(devBeanList)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.devManage_listRev)
        recyclerView.run {
            layoutManager = LinearLayoutManager(requireActivity())
            // Items are spaced by 10 dp, converted to pixels for the screen density.
            val dp10 = requireView().findViewById<RecyclerView>(R.id.devManage_listRev).dp2px(10)
            addItemDecoration(SpaceItemDecoration(dp10))
            adapter = devAdapter
            isNestedScrollingEnabled = false
        }
        devAdapter?.setMItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ShareDevicesBean.ListBean> {
            override fun onItemClick(t: ShareDevicesBean.ListBean, position: Int) {
                if (devBeanList.size == 0) return
                // The tapped item's device id and userAuth string are passed to
                // UserShareListFragment, which opens in the same container.
                val shareFragment = UserShareListFragment()
                val userAuth = t.userAuth
                val args = Bundle()
                args.putInt("devIdInt", t.devIdInt)
                args.putString("userAuth", userAuth)
                shareFragment.arguments = args
                FragmentTools.startFragment(
                    activity, shareFragment, R.id.deviceManage_fram
                )
            }

        })
        requireView().findViewById<ImageButton>(R.id.devMange_back_ibtn).setOnClickListener {
            onBack()

        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel<DevManageViewModel>(DevManageViewModel::class.java!!)
        viewModel.deviceListData.observe(this, Observer<AmMsgRespBean> { bean ->
            if (bean != null && bean.status == AmApiUrlReq.SUCCESS) {
                if (bean.msgObjects != null && bean.msgObjects.size != 0) {
                    if (bean.msgObjects.size > 0) {
                        // The first message object is cast to the device list type and becomes the
                        // held list; any later objects are ignored.
                        devBeanList = bean.msgObjects[0] as ArrayList<ShareDevicesBean.ListBean>
                        if (devBeanList.size > 0) {
                            requireView().findViewById<TextView>(R.id.devManageNoDev_tv)?.visibility =
                                View.GONE
                            requireView().findViewById<RecyclerView>(R.id.devManage_listRev)?.visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.devManageNoDev_tv)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.devManage_listRev)?.visibility =
                                View.GONE
                        }
                    }
                } else {
                    // 数据为0 直接清空列表
                    if (devBeanList != null) {
                        // A null or empty msgObjects means there are no devices, so the held list
                        // is emptied in place and the empty-state text is shown.
                        devBeanList!!.clear()
                    }
                    requireView().findViewById<TextView>(R.id.devManageNoDev_tv)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.devManage_listRev)?.visibility =
                        View.GONE
                }
                if (devBeanList != null) {
                    devAdapter?.setData(devBeanList)
                }

                // The whole data set is refreshed at once, because the entire list may have been
                // replaced rather than single rows.
                devAdapter?.notifyDataSetChanged()
            }

        })
        return viewModel
    }

    override fun onBack(): Boolean {
        // This screen is the first one DeviceManageActivity starts, so going back closes the
        // activity instead of popping the back stack.
        activity?.finish()
        return true
    }
}
