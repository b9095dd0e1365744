/*
 * Shows the alarm messages for the project id passed in through newInstance in a pull-to-refresh
 * list, with an edit mode for selecting items. NotificationViewModel does the fetching: each fetch
 * is handed a fresh dataList, and the messageAlarmViewLiveData observer takes the resulting list
 * as the new dataList, gives it to AlarmAdapter and toggles the empty-state view. A long press
 * reported by the adapter turns on checkboxes and the bottom bar and locks pull-to-refresh;
 * onCancleEdit undoes all three. The adapter calls onCancelAllSel and onCheckSelectAll back so the
 * select-all icon follows the items' check flags.
 */
package com.main.my.notification.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.zallano.CalendarDialog
import com.main.mainCtrl
import com.main.my.notification.adapter.AlarmAdapter
import com.main.my.notification.adapter.StickHeaderDecoration
import com.main.my.notification.history.HistoryMessageActivity
import com.main.my.notification.mode.MessageAlarm
import com.main.my.notification.viewModel.NotificationViewModel
import com.main.view.RefreshHeaderFooter
import com.material.TabLayout
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.module.main.R
import com.smart.refresh.footer.BallPulseFooter
import com.smart.refresh.header.MaterialHeader
import com.smart.refresh.layout.SmartRefreshLayout
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

/**
 * 报警消息界面
 */
class AlarmFragment : MvvmBaseFragment(),AlarmAdapter.onCallBack {

    private val LOG = LogCtrl.getLog()

    /**
     * 全选点击功能
     */
    private var isAllSecleted = false

    /**
     * 下拉刷新注册控件
     */
    private var header: MaterialHeader? = null
    /**
     * Both refresh indicators are disabled while a refresh or load-more is running and re-enabled
     * by the view model observers.
     */
    private var footer: BallPulseFooter? = null

    private var  mAdapter: AlarmAdapter? = null

    /**
     * The list the adapter shows; it is replaced rather than cleared on resume, on refresh and on
     * each messageAlarmViewLiveData emission, so other code must read it through this field each
     * time.
     */
    private var dataList: MutableList<MessageAlarm.ListBean> = ArrayList<MessageAlarm.ListBean>()


    /**
     * Assigned in initViewModel; onResume and the refresh listener use it and would throw if it
     * were still unset.
     */
    private  lateinit var viewModel: NotificationViewModel


    /**
     * Null when the fragment was created without newInstance, and initView unwraps it with !!.
     */
    private val  cid  by lazy {
        arguments?.getInt(CID)
    }

    companion object {
        private const val  CID = "projectCid"//内部接收信息
        private const val LASTED = "lasted"

        /**
         * Stores the cid under the CID key so the lazy cid property can read it back from
         * arguments.
         */
        fun newInstance(cid:Int): AlarmFragment {
            val fragment = AlarmFragment()
            val bundle = Bundle()
            bundle.putInt(CID,cid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return  inflater.inflate(R.layout.frag_notification,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Holds the list size when load-more starts and -1 when no load-more is pending; the
     * pullLoadingLiveData observer compares against it.
     */
    private var onLoadMoreListSize = -1

    /**
     * Each resume starts a fresh list and asks the view model to reload, so returning from a
     * detail screen shows current alarms.
     */
    override fun onResume() {
        super.onResume()
        dataList = arrayListOf()
        viewModel.getAlarmNotification(dataList)
    }

    fun initView(){
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        val widthPixels = metrics.widthPixels
        // The adapter receives the screen width in pixels and this fragment as its onCallBack,
        // which is how clicks and selection changes get back here.
        mAdapter = AlarmAdapter(requireActivity() as Context,widthPixels,this,cid!!)
        mAdapter?.setData(dataList)
        initRecycleView()

        // Toggles every item's check flag together and swaps the icon between public_choice01
        // (none) and public_choice02 (all).
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setOnClickListener {
            if(isAllSecleted){//全选不选取
                for (i in 0 until dataList.size){
                    dataList[i].check = false
                }
                isAllSecleted = false
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(R.drawable.public_choice01)

            }else{
                for (i in 0 until dataList.size){
                    dataList[i].check = true
                }
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                isAllSecleted = true
                requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(R.drawable.public_choice02)
            }
        }
        // Both the delete and the cancel text leave edit mode through onCancleEdit.
        requireView().findViewById<TextView>(R.id.notifDel_tv).setOnClickListener {
            onCancleEdit()
        }

        requireView().findViewById<TextView>(R.id.notifCancel_tv).setOnClickListener {
            onCancleEdit()
        }

        // Opens a date-range bottom dialog; neither callback uses the dates it receives.
        requireView().findViewById<ImageButton>(R.id.notifiCanlar_ibn).setOnClickListener {
            //时间，日历选择
            CalendarDialog.showCalendarRangeBottomDialog(requireActivity() as Context,object : CalendarDialog.onCalendarCallBack{
                override fun onCallBackDate(dataCall: String?) {
                }
                override fun onCallBackRangeDate(startTime: String?, endTime: String?) {
                }
            })

        }

    }

    /**
     * 取消编辑
     */
    private fun onCancleEdit() {
        // Clears every selection before the checkboxes are hidden so no item stays checked when
        // edit mode is entered again.
        for (i in 0 until dataList.size){
            dataList[i].check = false
        }
        mAdapter?.setShowCheckbox(false)
        mAdapter?.notifyDataSetChanged()
        // Re-enables pull-to-refresh, which onLongClickListener turned off for edit mode.
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).setEnabled(true)
        requireView().findViewById<RelativeLayout>(R.id.notifBottom_rt).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.notifAllSet_llt).setVisibility(View.GONE)
    }

    /**
     * 推送报警列表
     */
    private fun initRecycleView() {
        header = RefreshHeaderFooter.getHeader(requireActivity() as Context, requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(requireActivity() as Context, requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh))
        RefreshHeaderFooter.initRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh))
        // Refresh passes 100 to the view model and reloads into a new list; pullRefreshingLiveData
        // later re-enables the indicators and finishes the refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).setOnRefreshListener { refreshlayout ->
            footer?.setEnabled(false)
            header?.setEnabled(false)
            viewModel.updatePullRefreshing(100)
            dataList = ArrayList()
            viewModel.getAlarmNotification(dataList)

        }
        // Load-more passes 500 to the view model and records the current size, which the
        // pullLoadingLiveData observer checks.
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).setOnLoadMoreListener { refreshlayout ->
            viewModel.updatePullLoading(500)
            footer?.setEnabled(false)
            header?.setEnabled(false)
            (getActivity()?.findViewById<TabLayout>(R.id.notifi_tabLayout))?.setTabMode(1)
            // With an empty list the marker stays -1, so the observer shows no "no more" toast.
            if (dataList.size > 0) {
                onLoadMoreListSize = dataList.size
            }
        }

        val recycleView = requireView().findViewById<RecyclerView>(R.id.notifi_recycleView)
        recycleView.addItemDecoration(StickHeaderDecoration(getActivity()))

        val recycleView1 = requireView().findViewById<RecyclerView>(R.id.notifi_recycleView)
        recycleView1.layoutManager = LinearLayoutManager(recycleView1.context)
        // Items are spaced 10 dp apart, converted to pixels for the decoration.
        val dp2px = recycleView.dp2px(10)
        recycleView1.addItemDecoration(SpaceItemDecoration(dp2px))

        recycleView1.adapter = mAdapter


    }


    /**
     * Item clicks from the adapter open either the IPC cloud screen or the history screen for that
     * device.
     */
    override fun onItemClickListener(listBean: MessageAlarm.ListBean, position: Int) {
        val productId: Int = listBean.productid
        // Caches the clicked alarm's time under its device id and product id before leaving the
        // screen.
        mainCtrl.mCache.setEventNotifiTime(listBean.devIdInt, productId.toString(), listBean.time)

        val bundle = Bundle()
        val devIdInt: Int = listBean.devIdInt
        bundle.putString("alias", listBean.itemName)
        bundle.putString("productId",productId.toString())
        bundle.putInt("devIdInt", devIdInt)
        // The product id decides the target: IPC products go to the module route
        // "ipc/AiCloudActivity" with a fragment origin flag, all others to HistoryMessageActivity
        // with the same bundle.
        if(CGI.isIPC(productId.toString())) {
            bundle.putInt(Config.Frag.fragment, Config.Frag.fromNoficationFragment)
            StartModuleActivity.turn2Acitivity(getActivity(), "ipc/AiCloudActivity", bundle)
        }else{
            val intent = Intent(getActivity(), HistoryMessageActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Enters edit mode: shows checkboxes, the select-all row and the bottom bar, and locks
     * pull-to-refresh.
     */
    override fun onLongClickListener() {
        mAdapter?.setShowCheckbox(true)
        mAdapter?.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).setEnabled(false)
        requireView().findViewById<LinearLayout>(R.id.notifAllSet_llt).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.notifBottom_rt).visibility = View.VISIBLE
    }

    /**
     * Called by the adapter when an item is unchecked, so the select-all state drops back to off.
     */
    override fun onCancelAllSel() {
        isAllSecleted = false
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(R.drawable.public_choice01)

    }

    /**
     * Sets select-all only when every item is checked; an empty list also counts as all checked.
     */
    override fun onCheckSelectAll() {
        dataList.forEach {
            if(!it.check){
                // This return leaves onCheckSelectAll itself, because forEach is inline, so the
                // first unchecked item stops it before isAllSecleted is set.
                return
            }
        }
        isAllSecleted = true
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(R.drawable.public_choice02)


    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(NotificationViewModel::class.java)
        // Asks for the device list as soon as the view model is created.
        viewModel.sendGetDeviceList()
        viewModel.pullRefreshingLiveData.observe(this, androidx.lifecycle.Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).finishRefresh()
        })
        viewModel.pullLoadingLiveData.observe(this, androidx.lifecycle.Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).finishLoadMore()
            // If the size is unchanged after load-more (for example 20 before and 20 after), no
            // new rows arrived and the "no more" toast is shown; the marker is then reset to -1.
            if (dataList.size > 0 && onLoadMoreListSize == dataList.size) {
                ToastUtil.showToast(getActivity() as Context?, resources.getString(R.string.SmartHome_Me_MessageCenter_NoMore))
            }
            onLoadMoreListSize = -1
        })

        // The emitted list becomes dataList, so select-all and edit actions work on the same
        // objects the adapter shows.
        viewModel.messageAlarmViewLiveData.observe(this, androidx.lifecycle.Observer {
            dataList =it
            mAdapter?.setData(it)
            mAdapter?.notifyDataSetChanged()
            if (dataList.size > 0){
                requireView().findViewById<LinearLayout>(R.id.notiNoMess_llt).setVisibility(View.GONE)

            }else{
                requireView().findViewById<LinearLayout>(R.id.notiNoMess_llt).setVisibility(View.VISIBLE)
            }
        })
        return viewModel
    }

    override fun onStop() {
        super.onStop()
    }

    fun onSelected() {
    }

    fun onUnSelected() {
    }
}
