/*
 * Shows a project's alarm notifications in a pull-to-refresh RecyclerView, reloads them on each
 * resume or pull, and lets the user open an item or long-press into a multi-select edit mode. Data
 * flows one way: the fragment hands NotificationViewModel a fresh mutable list, the ViewModel
 * publishes results on messageAlarmViewLiveData, and the observer replaces dataList and pushes it
 * to AlarmAdapter. Separate LiveData signals end the refresh and load-more animations and
 * re-enable the header and footer that were disabled when each gesture started. AlarmAdapter calls
 * back into the fragment for clicks, long presses and selection changes, and these keep
 * isAllSecleted and the select-all icon in step with the items' check flags.
 */
package com.main.my.notification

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

import androidx.lifecycle.Observer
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
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class AlarmFragment : MvvmBaseFragment(), AlarmAdapter.onCallBack {
    private var mAdapter: AlarmAdapter? = null
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: NotificationViewModel

    /**
     * Items currently shown by the adapter. The whole list is replaced on resume, on
     * pull-to-refresh and on every accepted LiveData update, and its elements' check flags drive
     * the selection UI.
     */
    private var dataList = listOf<MessageAlarm.ListBean>()
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    /**
     * True only while the select-all icon shows the all-selected state; the select-all button
     * toggles it, onCheckSelectAll sets it and onCancelAllSel clears it.
     */
    private var isAllSecleted = false

    // fragment是否处于前台，决定是否接收数据
    private var isFragStart: Boolean = false
    /**
     * Read once from the arguments written by newInstance; initView unwraps it with !!, so the
     * fragment needs arguments: a missing key yields 0, but a missing bundle throws.
     */
    private val cid : Int? by lazy { arguments?.getInt(CID) }

    companion object {

        private const val CID = "projectCid"
        private const val LASTED = "lasted"
        /**
         * Stores the project id under CID so that cid can later be read back lazily from the
         * arguments.
         */
        fun newInstance(projectCid: Int): AlarmFragment{
            val args = Bundle()
            val fragment = AlarmFragment()
            args.putInt(CID, projectCid)
            fragment.arguments = args
            return fragment
        }
    }

    fun onSelected() {

    }

    fun onUnSelected() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.frag_notification, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }


    override fun onResume() {
        super.onResume()
        // The gate is opened before data is requested, so the resulting LiveData update can pass
        // through the observer.
        isFragStart = true
        // Each resume creates a new mutable list, which is why the cast below holds; the observer
        // later replaces dataList with whatever list the ViewModel publishes.
        dataList = mutableListOf<MessageAlarm.ListBean>()
        // viewModel is lateinit and is assigned in initViewModel, so that method must already have
        // run or this access throws.
        viewModel.getAlarmNotification(dataList as MutableList<MessageAlarm.ListBean>)

    }

    fun initView() {
        // The screen width in pixels is measured here and handed to AlarmAdapter together with
        // this fragment as callback and the project id.
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth: Int = dm.widthPixels

        mAdapter = AlarmAdapter(requireActivity(), screenWidth,this,cid!!).apply {
            setData(dataList)
        }

        // 初始化刷新控件
        initRecycleView()

        // 全选button
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox)
            .setOnClickListener {
                // Toggle: when all items are selected, every check is cleared and the
                // public_choice01 icon is shown; otherwise every item is checked and
                // public_choice02 is shown. Either way the adapter is given the list again and
                // fully redrawn.
                if (isAllSecleted) {
                    for (data in dataList) {
                        data.check = false
                    }
                    isAllSecleted = false
                    mAdapter?.setData(dataList)
                    mAdapter?.notifyDataSetChanged()
                    requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox)
                        .setImageResource(R.drawable.public_choice01)
                } else {
                    for (data in dataList) {
                        data.check = true
                    }
                    mAdapter?.setData(dataList)
                    mAdapter?.notifyDataSetChanged()
                    isAllSecleted = true
                    requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox)
                        .setImageResource(R.drawable.public_choice02)
                }
            }

        //  删除事件
        requireView().findViewById<TextView>(R.id.notifDel_tv).setOnClickListener {
            // This handler ends edit mode exactly as the cancel button does.
            onCancleEdit()
        }

        // 编辑状态下取消按键事件
        requireView().findViewById<TextView>(R.id.notifCancel_tv).setOnClickListener {
            onCancleEdit()
        }

        // 日历选择按键事件
        requireView().findViewById<ImageButton>(R.id.notifiCanlar_ibn).setOnClickListener {
            CalendarDialog.showCalendarRangeBottomDialog(requireActivity(), object :
                CalendarDialog.onCalendarCallBack {
                override fun onCallBackDate(dataCall: String) {

                }

                override fun onCallBackRangeDate(startTime: String, endTime: String) {

                }

            })
        }
    }

    // 取消编辑的全部动作
    private fun onCancleEdit() {
        // Reverses onLongClickListener: clears every check flag, hides the checkboxes, re-enables
        // pull-to-refresh and hides the bottom bar and the select-all row.
        for (data in dataList) {
            data.check = false
        }
        mAdapter?.setShowCheckbox(false)
        mAdapter?.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
            .setEnabled(true)
        requireView().findViewById<RelativeLayout>(R.id.notifBottom_rt).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.notifAllSet_llt).visibility =
            View.GONE
    }


    /**
     * 初始化控件
     */
    private fun initRecycleView() {
        // The header and footer are kept in fields so the refresh and load-more listeners can
        // disable them and the completion observers can re-enable them.
        header = RefreshHeaderFooter.getHeader(
            requireActivity(),
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
        )
        footer = RefreshHeaderFooter.getFooter(
            requireActivity(),
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
        )
        RefreshHeaderFooter.initRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh))

        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
            .setOnRefreshListener {     // 刷新监听
                // Both stay disabled until the pullRefreshingLiveData observer re-enables them.
                footer?.setEnabled(false)    // 禁止滑动
                header?.setEnabled(false)    // 禁止滑动
                viewModel.updatePullRefreshing(100)

                // Same reload as in onResume: a fresh list goes to the ViewModel, and the result
                // arrives through messageAlarmViewLiveData.
                dataList = mutableListOf<MessageAlarm.ListBean>()
                viewModel.getAlarmNotification(dataList as MutableList<MessageAlarm.ListBean>)


            }
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
            .setOnLoadMoreListener {    // 加载更多监听
                viewModel.updatePullLoading(500)
                footer?.setEnabled(false)    // 禁止滑动
                header?.setEnabled(false)    // 禁止滑动
                activity?.findViewById<TabLayout>(R.id.notifi_tabLayout)?.setTabMode(1)
                // Saves the item count before loading more; an empty list leaves the -1 sentinel
                // in place, so no no-more toast can follow.
                if(dataList.size>0){
                    onLoadMoreListSize = dataList.size
                }


            }
        // Two decorations are stacked, sticky headers first and then a 10 dp spacing converted to
        // pixels, and the adapter built in initView is attached last.
        requireView().findViewById<RecyclerView>(R.id.notifi_recycleView).addItemDecoration(
            StickHeaderDecoration(requireActivity()))
        requireView().findViewById<RecyclerView>(R.id.notifi_recycleView).apply {
            layoutManager = LinearLayoutManager(context)
            val spaceHeight = dp2px(
                this,
                10
            ) // call dp2px extension function, return Int type
            addItemDecoration(SpaceItemDecoration(spaceHeight)) // inject into RecyclerView control
            adapter = mAdapter
        }
    }

    // 点击跳转详情界面
    override fun onItemClickListener(listBean: MessageAlarm.ListBean, position: Int) {
        // Records the item's time in the shared cache, keyed by device id and product id string,
        // before navigating.
        val pId = listBean.productid
        mainCtrl.mCache.setEventNotifiTime(
            listBean.devIdInt,
            pId.toString(), listBean.time
        )

        var bundle = Bundle()

        val objDevId = listBean.devIdInt
        bundle.putString("alias", listBean.itemName)
        bundle.putString("productId", pId.toString())
        bundle.putInt("devIdInt", objDevId)
        // IPC products open a module activity by route, with an extra marking the notification
        // fragment as the origin; all others open HistoryMessageActivity with the same alias,
        // productId and devIdInt extras.
        if (CGI.isIPC(pId.toString())) {
            // ipc
            bundle.putInt(Config.Frag.fragment, Config.Frag.fromNoficationFragment)
            StartModuleActivity.turn2Acitivity(requireActivity(),"ipc/AiCloudActivity",bundle)
        } else {
            // 非ipc
            val intent = Intent(requireActivity(), HistoryMessageActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

    }


    // 长按删除
    override fun onLongClickListener() {

        // Enters edit mode: every row shows a checkbox, pull-to-refresh is switched off while
        // selecting, and the select-all row and bottom bar become visible.
        mAdapter?.setShowCheckbox(true)
        mAdapter?.notifyDataSetChanged()

        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
            .setEnabled(false)
        requireView().findViewById<LinearLayout>(R.id.notifAllSet_llt).visibility =
            View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.notifBottom_rt).visibility =
            View.VISIBLE

    }

    override fun onCancelAllSel() {
        // Resets the select-all flag and icon to the not-all-selected state.
        isAllSecleted = false
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox)
            .setImageResource(R.drawable.public_choice01)
    }

    override fun onCheckSelectAll() {
        // 如果有一项没选就不执行
        for (data in dataList) {
            // Returns at the first unchecked item. With an empty list the loop does nothing, so
            // the all-selected state is still set.
            if (data.check) {

            } else {
                return
            }
        }
        isAllSecleted = true
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox)
            .setImageResource(R.drawable.public_choice02)
    }


    override fun initViewModel(): BaseViewModel {
        // Assigning viewModel here is what later lifecycle calls and listeners depend on; the
        // device list is requested once, when the ViewModel is set up.
        viewModel = getViewModel(NotificationViewModel::class.java)
        viewModel.sendGetDeviceList()

        // 刷新完成
        viewModel.pullRefreshingLiveData.observe(this@AlarmFragment, { isRefreshing ->
            footer?.setEnabled(true)    // 不禁止滑动
            header?.setEnabled(true)    // 不禁止滑动
            // Ends the refresh animation once the header and footer disabled by the refresh
            // listener have been re-enabled.
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
                .finishRefresh()
        })
        // 加载更多完成
        viewModel.pullLoadingLiveData.observe(this, { isLoadMore ->
            footer?.setEnabled(true)    // 不禁止滑动
            header?.setEnabled(true)    // 不禁止滑动
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
                .finishLoadMore()

            // If the list had items and its size still equals the count saved when loading began,
            // nothing was added and the no-more toast is shown. For example, 20 before and 20 now
            // shows it, while 20 before and 30 now does not. The sentinel then goes back to -1.
            if(dataList.size > 0 && (onLoadMoreListSize == dataList.size)){
                ToastUtil.showToast(activity,resources.getString(R.string.SmartHome_Me_MessageCenter_NoMore))
            }
            onLoadMoreListSize = -1
        })
        // 获得数据
        viewModel.messageAlarmViewLiveData.observe(this, object :
            Observer<List<MessageAlarm.ListBean>> {

            override fun onChanged(list: List<MessageAlarm.ListBean>?) {
                // The observer is bound to the fragment lifecycle and removed on destroy;
                // this flag drops updates while the fragment is not resumed.
                if (isFragStart) {
                    // A null list would throw here; otherwise the delivered list instance becomes
                    // dataList, so later check-flag changes act on the ViewModel's own list.
                    dataList = list!!

                    // 向适配器同步数据
                    mAdapter?.setData(dataList)
                    mAdapter?.notifyDataSetChanged()

                    // 显示界面的处理，没数据时显示无消息提示
                    if (requireView().findViewById<LinearLayout>(R.id.notiNoMess_llt) != null) {
                        // The no-message view is shown only when the list is empty.
                        if (dataList.size > 0) {
                            requireView().findViewById<LinearLayout>(R.id.notiNoMess_llt)
                                ?.visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.notiNoMess_llt)
                                ?.visibility = View.VISIBLE
                        }
                    }
                }


            }
        })

        return viewModel
    }

    // fragment状态判断
    override fun onStop() {
        super.onStop()
        // Paired with onResume so the observer only applies data between resume and stop.
        isFragStart = false
    }

    // 加载更多的时候保存数据的条目
    private var onLoadMoreListSize = -1

}
