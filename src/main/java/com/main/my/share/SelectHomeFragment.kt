/*
 * Lists the user's homes so that the device in devIdInt can be shared into one of them, and passes
 * the chosen home on to the room picker. The home list is fetched again on every onResume through
 * FamilyManageViewModel. It comes back through homeDataLiveData into onData, which swaps in the
 * new list, shows or hides the RecyclerView, and refreshes the adapter. viewModel is lateinit and
 * is set only in initViewModel, so that must run before onResume.
 */
package com.main.my.share

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.main.home.mode.HomeBean
import com.main.mainCtrl
import com.main.my.familyset.viewModel.FamilyManageViewModel
import com.main.my.share.adapter.ShareHomeAdapter
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class SelectHomeFragment : ShareMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()

    /**
     * Device id taken from the arguments and passed on unchanged to the room picker; it stays 0
     * when no arguments were given.
     */
    private var devIdInt = 0
    /**
     * onData replaces this reference rather than filling it, so the adapter is handed the new list
     * each time.
     */
    var homeBeanList: List<HomeBean> = java.util.ArrayList()
    private var mAdapter: ShareHomeAdapter? = null


    override fun getLayoutId(): Int {
        return R.layout.frag_share_select_home
    }

    override fun initView() {
        super.initView()
        // Bundle.getInt returns 0 when the key is missing, so a bundle without "devIdInt" also
        // leaves 0 here.
        if (arguments != null) {
            devIdInt = requireArguments().getInt("devIdInt")
        }
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        mAdapter = ShareHomeAdapter(requireActivity())
        mAdapter!!.setData(homeBeanList)
        val deviceDataRev = requireView().findViewById<RecyclerView>(R.id.shareSelectHome_listRev)
        deviceDataRev.layoutManager = LinearLayoutManager(requireActivity())
        // Turns a 1 dp gap between rows into pixels, using the list view for the display metrics.
        deviceDataRev.addItemDecoration(SpaceItemDecoration(dp2px(requireView().findViewById(R.id.shareSelectHome_listRev), 1)))
        deviceDataRev.adapter = mAdapter
        deviceDataRev.isNestedScrollingEnabled = false
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HomeBean> {
            override fun onItemClick(item: HomeBean?, position: Int) {
                //家庭列表为空 直接按钮点击无效
                if (homeBeanList.size == 0) {
                    return
                }
                val fragment = SelectShareRoomFragment()//房间名 选择
                val bundle = Bundle()
                // Throws if the adapter reports a null item. The "homeID", "homeDB" and "devIdInt"
                // keys must match the ones read in SelectShareRoomFragment.initView.
                bundle.putInt("homeID", item!!.homeID)
                bundle.putString("homeName", item.homeName)
                bundle.putString("homeDB", item.homeDB)
                bundle.putInt("devIdInt", devIdInt)
                fragment.setArguments(bundle)
                // Opens the room picker in the deviceManage_fram container, so it must exist in
                // the host activity's layout.
                FragmentTools.startFragment(activity, fragment, R.id.deviceManage_fram)
            }
        })

        val backlImageButton = requireView().findViewById<ImageButton>(R.id.shareSelectHomeback_ibtn)
        backlImageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBack()
            }
        })

        val addHomeTextView = requireView().findViewById<TextView>(R.id.shareSelectHome_AddHome_tv)
        addHomeTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fragment = AddShareFamilyFragment() //家庭
                // Starts the add-home screen with empty arguments, because no home or device
                // context is needed there.
                fragment.setArguments(Bundle())
                FragmentTools.startFragment(activity, fragment, R.id.deviceManage_fram)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume means homes added on screens opened from here show up once the
        // user comes back.
        viewModel.getHomeDataList()
        // Default room names come from the list_room string array; this is null if the fragment is
        // no longer attached.
        viewModel.getDefRoomDataList(activity?.resources?.getStringArray(R.array.list_room))
    }

    private lateinit var viewModel: FamilyManageViewModel
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FamilyManageViewModel::class.java)
        //get家庭列表
        viewModel.homeDataLiveData.observe(this, Observer {
            onData(it)
        })

        viewModel.getHomeDataLiveDataFail.observe(this, { integer ->
            val fail = mainCtrl.isCheckErrorCode(requireActivity(), integer)
            if (fail.length > 0) {
                ToastUtil.showToast(requireActivity(), fail)
            }
        })
        return viewModel
    }

    private fun onData(it: ArrayList<HomeBean>?) {
        // A null payload throws here; an empty list hides the RecyclerView and still resets the
        // adapter.
        homeBeanList = it!!
        if (homeBeanList.size == 0) {
            //列表为空
            val deviceDataRev = requireView().findViewById<RecyclerView>(R.id.shareSelectHome_listRev)
            deviceDataRev.visibility = View.GONE
        } else {
            val deviceDataRev = requireView().findViewById<RecyclerView>(R.id.shareSelectHome_listRev)
            deviceDataRev.visibility = View.VISIBLE
        }
        // mAdapter is null only before initView has run, so data that arrives earlier is kept in
        // homeBeanList and given to the adapter in initView.
        if (mAdapter != null)
            mAdapter!!.setData(homeBeanList)
        if (mAdapter != null)
            mAdapter!!.notifyDataSetChanged()

    }

    /**
     * Pops one back-stack entry and returns true so the back press counts as handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

}
