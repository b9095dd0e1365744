/*
 * Shows a paged list of user notifications in a RecyclerView inside a SmartRefreshLayout, with a
 * long-press edit mode for selecting items. Each request goes through
 * NotificationViewModel.getUserNotification with a cursor, a page size of 10, the fixed random
 * value and the current dataBean. The userNotificationLiveData observer replaces dataBean and
 * dataList, pushes them to the adapter and toggles the empty-state layout. Pull-to-refresh
 * restarts from cursor 0, and load-more continues from the last item's idMsg only while
 * dataBean.hasMore is 1. The adapter reports long presses and selection changes back through the
 * onCallBack methods, which show or hide the edit bars and keep the select-all icon in step with
 * the items' isCheck flags.
 */
package com.main.my.notification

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
import com.base.utils.ToastUtil
import com.zallano.CalendarDialog
import com.main.my.notification.adapter.NotificationAdapter
import com.main.my.notification.adapter.StickNotificationHeaderDecoration
import com.main.my.notification.mode.MessageNotification
import com.main.my.notification.viewModel.NotificationViewModel
import com.main.view.RefreshHeaderFooter
import com.material.TabLayout
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px
import java.util.ArrayList

/**
 * Implements NotificationAdapter.onCallBack so that the adapter created in initView, which
 * receives this fragment, can drive edit mode and the select-all state.
 */
class NotifiFragment : MvvmBaseFragment(), NotificationAdapter.onCallBack {
    /**
     * Starts empty and is replaced as a whole by each response. Select-all and cancel change
     * isCheck on these same item objects, then tell the adapter to redraw.
     */
    private var dataList: List<MessageNotification.ItemsBean> = ArrayList()
    /**
     * Holds the latest response. Its hasMore decides whether load-more asks for another page, and
     * it is passed back into every getUserNotification call.
     */
    private var dataBean = MessageNotification()
    private lateinit var viewModel: NotificationViewModel
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    /**
     * Tracks the select-all icon: true goes with public_choice02 and false with public_choice01.
     */
    private var isAllSecleted: Boolean = false
    private var mAdapter: NotificationAdapter? = null
    private val LOG = LogCtrl.getLog()
    /**
     * Read once from the arguments that newInstance sets, then cached. It is null only when the
     * fragment has no arguments, which the cid!! in initView does not allow.
     */
    private val cid by lazy {
        arguments?.getInt(CID)
    }
    // seconds timestamp taken when the fragment is created
    private var random = (System.currentTimeMillis() / 1000).toInt()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.frag_notification, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Builds the adapter with the screen width in pixels, sets up the list and refresh layout,
     * then attaches click handlers for the select-all box and the delete, cancel and calendar
     * buttons. Every lookup uses requireView(), so this must run after the view exists.
     */
    fun initView() {

        var metric = DisplayMetrics()
        var windowManager = requireActivity().windowManager
        windowManager.defaultDisplay.getMetrics(metric)
        var widthPixels = metric.widthPixels
        //初始化PopAdapter
        mAdapter = NotificationAdapter(requireActivity(), widthPixels, this, cid!!).apply {
            setData(dataList)
        }
        initRecycleView()

        // Sets every item's isCheck in one pass. Example: with 3 items and isAllSecleted false, a
        // tap checks all 3, switches the icon to public_choice02 and sets the flag to true; a
        // second tap clears all 3 and restores public_choice01.
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setOnClickListener {
            if (isAllSecleted) {
                for (index in dataList.indices) {
                    dataList[index].isCheck = false
                }
                isAllSecleted = false

                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(
                    R.drawable.public_choice01
                )
            } else {
                for (index in dataList.indices) {
                    dataList[index].isCheck = true
                }

                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                isAllSecleted = true

                requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(
                    R.drawable.public_choice02
                )
            }
        }
        // This handler and the cancel handler both call onCancleEdit, which clears the selections
        // and leaves edit mode.
        requireView().findViewById<TextView>(R.id.notifDel_tv).setOnClickListener {
            //删除事件

            onCancleEdit()
        }
        requireView().findViewById<TextView>(R.id.notifCancel_tv).setOnClickListener {
            //取消按钮

            onCancleEdit()
        }
        requireView().findViewById<ImageButton>(R.id.notifiCanlar_ibn).setOnClickListener {
            //调出日历控价
            CalendarDialog.showCalendarRangeBottomDialog(requireActivity(),object : CalendarDialog.onCalendarCallBack{
                override fun onCallBackDate(dataCall: String) {

                }

                override fun onCallBackRangeDate(startTime: String, endTime: String) {

                }

            })

        }
    }

    /**
     * Undoes what onLongClickListener set up: it clears every isCheck flag, hides the checkboxes
     * and both bars, and re-enables the refresh layout.
     */
    private fun onCancleEdit() {
        for (index in dataList.indices) {
            dataList[index].isCheck = false
        }
        mAdapter?.setShowCheckbox(false)
        mAdapter?.notifyDataSetChanged()

        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
            .isEnabled = true
        requireView().findViewById<RelativeLayout>(R.id.notifBottom_rt).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.notifAllSet_llt).visibility = View.GONE
    }

    /**
     * Sets up the refresh header and footer, the refresh and load-more listeners, and the
     * sticky-header and spacing decorations, then attaches mAdapter. initView creates mAdapter
     * before it calls this method.
     */
    private fun initRecycleView() {
            header = RefreshHeaderFooter.getHeader(
                requireActivity(), requireView().findViewById(
                    R.id.notifi_smartRefresh
                )
            )
            footer = RefreshHeaderFooter.getFooter(
                requireActivity(), requireView().findViewById(
                    R.id.notifi_smartRefresh
                )
            )

            RefreshHeaderFooter.initRefresh(requireView().findViewById(R.id.notifi_smartRefresh))
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
            .setOnRefreshListener(
                object : OnRefreshListener {
                    // Header and footer stay disabled until the pullRefreshingLiveData observer in
                    // initViewModel re-enables them and finishes the refresh. The request starts
                    // again from cursor 0, so the list is rebuilt from the first page.
                    override fun onRefresh(refreshlayout: RefreshLayout) {
                        footer?.setEnabled(false);
                        header?.setEnabled(false);
                        viewModel.updatePullRefreshing(100)

                        var lis = ArrayList<MessageNotification.ItemsBean>()
                        viewModel.getUserNotification(
                            0,
                            10, random, dataBean
                        )
                    }
                }
            )
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    viewModel.updatePullLoading(500)
                    footer?.setEnabled(false);
                    header?.setEnabled(false);
                    // The tab layout is looked up in the host activity, so the safe calls skip
                    // this step when the activity has no such view.
                    activity?.findViewById<TabLayout>(R.id.notifi_tabLayout)
                        ?.setTabMode(1)

                    // Example: with 10 items loaded and hasMore equal to 1, the next request uses
                    // the idMsg of the 10th item as its cursor. Any other hasMore value only shows
                    // the no-more toast.
                    if (dataBean.hasMore == 1) {
                        // continue from the id of the last loaded item
                        viewModel.getUserNotification(
                            dataList[dataList.size - 1].idMsg,
                            10,
                            random,
                            dataBean
                        )
                    } else {
                        ToastUtil.showToast(
                            requireActivity(),
                            getString(R.string.SmartHome_Me_MessageCenter_NoMore)
                        )
                    }
                }
            })
        //设置时间 吸顶
        requireView().findViewById<RecyclerView>(R.id.notifi_recycleView).addItemDecoration(
            StickNotificationHeaderDecoration(
                activity
            )
        )
        // Inside run, context and dp2px refer to the RecyclerView itself. Items get a vertical
        // linear layout, with the spacing that dp2px returns for 10.
        requireView().findViewById<RecyclerView>(R.id.notifi_recycleView).run {
            val context = context
            val linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            val dp2px = this.dp2px(10)
            val spaceItemDecoration =
                SpaceItemDecoration(dp2px)
            addItemDecoration(spaceItemDecoration)
            adapter = mAdapter

        }
    }

    /**
     * The adapter calls this on a long press to enter edit mode. It shows the checkboxes and the
     * select-all and bottom bars, and disables the refresh layout so a pull cannot reload the list
     * while items are being selected.
     */
    override fun onLongClickListener() {
        mAdapter?.setShowCheckbox(true)
        mAdapter?.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
            .isEnabled = false

        requireView().findViewById<LinearLayout>(R.id.notifAllSet_llt).visibility =
            View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.notifBottom_rt).visibility = View.VISIBLE

    }

    override fun onItemClickListener(listBean: MessageNotification.ItemsBean, position: Int) {
    }
    /**
     * Resets only the flag and the icon; each item's isCheck value stays as the adapter left it.
     */
    override fun onCancelAllSel() {
        isAllSecleted = false
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(
            R.drawable.public_choice01
        )
    }

    /**
     * Marks select-all only when every item is checked, and returns at the first unchecked one.
     * Example: with 2 of 3 items checked, the icon stays unchanged. With an empty list the loop
     * never runs, so the flag still becomes true.
     */
    override fun onCheckSelectAll() {
        for (index in dataList.indices) {
            if (!dataList[index].isCheck) return
        }
        isAllSecleted = true
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(
            R.drawable.public_choice02
        )
    }

    /**
     * Creates the view model, requests the first page (cursor 0, size 10) and registers the
     * observers with the fragment as lifecycle owner. The refresh and load-more listeners use
     * viewModel, so it must be assigned before either of them fires.
     */
    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(NotificationViewModel::class.java)
        viewModel.getUserNotification(
            0,
            10, random, dataBean)

        viewModel.pullRefreshingLiveData.observe(this, Observer {
            footer?.setEnabled(true);
            header?.setEnabled(true);
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh)
                .finishRefresh()
        })
        // Does the same for load-more as the refresh observer above: it re-enables header and
        // footer and ends the load-more animation.
        viewModel.pullLoadingLiveData.observe(this, Observer {
            footer?.setEnabled(true);
            header?.setEnabled(true);
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).finishLoadMore()
        })

        // Tied to the fragment lifecycle like the observers above, so it is removed when the
        // fragment is destroyed.
        viewModel.userNotificationLiveData.observe(this, Observer {
            dataBean = it
            // The response's items replace dataList. The cast requires items to be an ArrayList at
            // runtime.
            dataList = dataBean.items as ArrayList<MessageNotification.ItemsBean>
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()

            // The empty-state layout is visible only when the response holds no items.
            if (dataList.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.notiNoMess_llt)?.visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.notiNoMess_llt)?.visibility =
                    View.VISIBLE

            }
        })
        return viewModel
    }

    fun onSelected() {
    }

    fun onUnSelected() {
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {
        private const val CID = "projectCid"
        private const val LASTED = "lasted"
        /**
         * Stores cid under CID, the same key the lazy cid property reads back.
         */
        fun newInstance(cid: Int): NotifiFragment {
            var dataFragment = NotifiFragment()
            var args = Bundle()
            args.putInt(CID, cid)

            dataFragment.arguments = args
            return dataFragment
        }
    }
}
