/*
 * Shows the user's notifications in a RecyclerView inside a SmartRefreshLayout, loaded through
 * NotificationViewModel, with a long-press edit mode that adds checkboxes and a select-all toggle.
 * initViewModel asks for the first page and observes three LiveData streams. The notification
 * stream replaces dataBean and dataList and rebinds the adapter. The two pull streams re-enable
 * the refresh header and footer and end the refresh or load-more animation. dataList is the same
 * list the adapter was given, so changes to isCheck made here appear after notifyDataSetChanged.
 * isAllSecleted keeps the select-all icon in step with the items.
 */
package com.main.my.notification.fragment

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
import com.smart.refresh.footer.BallPulseFooter
import com.smart.refresh.header.MaterialHeader
import com.smart.refresh.layout.SmartRefreshLayout
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class NotifiFragment : MvvmBaseFragment(), NotificationAdapter.onCallBack {


    companion object {
        private const val CID = "projectCid"
        private const val LASTED = "lasted"

        /**
         * The cid goes into the arguments under CID and is read back lazily by the cid property.
         * initView dereferences it with !!, so a fragment built without arguments throws there,
         * while a missing key only yields getInt's default of 0.
         */
        fun newInstance(cid: Int): NotifiFragment {
            val bundle = Bundle()
            val projectFragment = NotifiFragment()
            bundle.putInt(CID, cid)
            projectFragment.arguments = bundle
            return projectFragment
        }
    }

    private lateinit var viewModel: NotificationViewModel

    /**
     * This is the current time in seconds, fixed once per fragment instance, so every request for
     * every page passes the same value.
     */
    private var random: Int = (System.currentTimeMillis() / 1000).toInt()
    /**
     * This list is replaced by each emitted response's items, and it is the list handed to the
     * adapter.
     */
    private var dataList = mutableListOf<MessageNotification.ItemsBean>()
    /**
     * This holds the last response: load-more reads its hasMore, and every request passes it back
     * to the view model.
     */
    private var dataBean = MessageNotification()
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    private val LOG = LogCtrl.getLog()
    private val cid: Int? by lazy {
        arguments?.getInt(CID)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_notification, container, false)
    }

    private var mAdapter: NotificationAdapter? = null
    /**
     * When true the select-all icon is public_choice02, and when false it is public_choice01.
     */
    private var isAllSecleted = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        val dm = DisplayMetrics()
        // The screen width in pixels is measured here only to pass it to the adapter.
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        mAdapter = NotificationAdapter(requireActivity(), screenWidth, this, cid!!)
        mAdapter?.setData(dataList)
        initRecycleView()
        // Tapping select-all flips the state: it sets every item's isCheck to the opposite state,
        // rebinds the adapter and swaps the icon to match.
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setOnClickListener {
            if (isAllSecleted) {
                for (i in dataList.indices) dataList[i].isCheck = false
                isAllSecleted = false
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(R.drawable.public_choice01)
            } else {
                for (i in dataList.indices) dataList[i].isCheck = true
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                isAllSecleted = true
                requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(R.drawable.public_choice02)
            }
        }
        requireView().findViewById<TextView>(R.id.notifDel_tv).setOnClickListener {
            onCancleEdit()
        }
        requireView().findViewById<TextView>(R.id.notifCancel_tv).setOnClickListener {
            onCancleEdit()
        }


        requireView().findViewById<ImageButton>(R.id.notifiCanlar_ibn).setOnClickListener {
            CalendarDialog.showCalendarRangeBottomDialog(requireActivity(), object : CalendarDialog.onCalendarCallBack {
                override fun onCallBackDate(dataCall: String?) {

                }

                override fun onCallBackRangeDate(startTime: String?, endTime: String?) {

                }
            })
        }
    }

    /**
     * Undoes onLongClickListener: it unchecks every item, hides the checkboxes, re-enables pull
     * gestures, and hides the bottom bar and the select-all row.
     */
    private fun onCancleEdit() {
        for (i in dataList.indices) {
            dataList[i].isCheck = false
        }
        mAdapter?.setShowCheckbox(false)
        mAdapter?.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).isEnabled = true
        requireView().findViewById<RelativeLayout>(R.id.notifBottom_rt).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.notifAllSet_llt).visibility = View.GONE
    }

    private fun initRecycleView() {
        // The header and footer are disabled while a request runs and re-enabled by the pull-state
        // observers in initViewModel. The ?. calls there cope with these fields still being null.
        header = RefreshHeaderFooter.getHeader(requireActivity(), requireView().findViewById(R.id.notifi_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(requireActivity(), requireView().findViewById(R.id.notifi_smartRefresh))
        RefreshHeaderFooter.initRefresh(requireView().findViewById(R.id.notifi_smartRefresh))
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).setOnRefreshListener {

            footer?.isEnabled = false
            header?.isEnabled = false
            viewModel.updatePullRefreshing(100)
            val dataList1 = mutableListOf<String>()
            // Refresh requests with a first argument of 0, where load-more passes the last item's
            // idMsg.
            viewModel.getUserNotification(0, 10, random, dataBean)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).setOnLoadMoreListener {

            viewModel.updatePullLoading(500)
            footer?.isEnabled = false
            header?.isEnabled = false
            activity?.findViewById<TabLayout>(R.id.notifi_tabLayout)?.tabMode = 1
            // A load-more continues from the last loaded id. For example, if the last item's idMsg
            // is 4321 and hasMore is 1, it asks for 10 more after 4321. Any other hasMore value
            // shows the no-more toast instead.
            if (dataBean.hasMore == 1) {
                viewModel.getUserNotification(dataList[dataList.size - 1].idMsg, 10, random, dataBean)
            } else {
                ToastUtil.showToast(requireActivity(), getString(R.string.SmartHome_Me_MessageCenter_NoMore))
            }
        }
        // Decorations run in the order they are added, so the sticky header is drawn before the
        // 10dp spacing decoration is applied.
        requireView().findViewById<RecyclerView>(R.id.notifi_recycleView).addItemDecoration(StickNotificationHeaderDecoration(activity))
        requireView().findViewById<RecyclerView>(R.id.notifi_recycleView).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpaceItemDecoration(dp2px(10)))
            adapter = mAdapter
        }
    }

    /**
     * The adapter calls this on a long press to enter edit mode. Refresh is disabled so that
     * pulling cannot reload the list while items are being checked.
     */
    override fun onLongClickListener() {
        mAdapter?.setShowCheckbox(true)
        mAdapter?.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).isEnabled = false
        requireView().findViewById<LinearLayout>(R.id.notifAllSet_llt).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.notifBottom_rt).visibility = View.VISIBLE
    }

    /**
     * The adapter calls this when an item is unchecked. It clears only the flag and the icon and
     * leaves the other items as they are.
     */
    override fun onCancelAllSel() {
        isAllSecleted = false
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(R.drawable.public_choice01)
    }

    /**
     * The scan returns at the first unchecked item. With three items where the second is
     * unchecked, nothing changes. With an empty list the loop is skipped and the flag becomes
     * true.
     */
    override fun onCheckSelectAll() {
        for (i in dataList.indices) {
            if (!dataList[i].isCheck) {
                return
            }
        }
        isAllSecleted = true
        requireView().findViewById<ImageView>(R.id.notifAllSet_checkbox).setImageResource(R.drawable.public_choice02)
    }

    override fun onItemClickListener(listBean: MessageNotification.ItemsBean, position: Int) {

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(NotificationViewModel::class.java)
        // The first request goes out before the observers are attached. LiveData still delivers
        // its latest value to an observer once that observer becomes active.
        viewModel.getUserNotification(0, 10, random, dataBean)
        viewModel.getPullRefreshingLiveData().observe(this, Observer {
            footer?.isEnabled = true
            header?.isEnabled = true
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).finishRefresh()
        })
        viewModel.getPullLoadingLiveData().observe(this, Observer {
            footer?.isEnabled = true
            header?.isEnabled = true
            requireView().findViewById<SmartRefreshLayout>(R.id.notifi_smartRefresh).finishLoadMore()
        })
        // This observer is tied to the fragment lifecycle, so it only receives values while the
        // fragment is started and is removed when the fragment is destroyed.
        viewModel.getUserNotificationLiveData().observe(this, Observer {
            // Replacing dataBean means the next hasMore check and the next request use this
            // response. The adapter shows exactly the emitted items, so any merging of pages has
            // to be done in what the view model emits.
            dataBean = it
            dataList = dataBean.items as ArrayList<MessageNotification.ItemsBean>
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            // The no-messages placeholder is visible only when the response has zero items.
            if (dataList.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.notiNoMess_llt).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.notiNoMess_llt).visibility = View.VISIBLE
            }
        })
        return viewModel
    }

    fun onUnSelected() {
    }

    fun onSelected() {
    }

    override fun onStop() {
        super.onStop()
    }
}
