/*
 * Shows the current home's linkage rules in a RecyclerView, lets the user reorder them by
 * long-press drag and switch each one on or off, and opens IntelligentInfoSetActivity to add or
 * edit a rule. The fragment asks SceneViewModel for the sort order and the rule list, and the
 * observer registered in initViewModel pushes each delivered list into the adapter. Adapter events
 * come back through the OnItemDragClickListener methods, which send enable changes and the new
 * order to the view model.
 */
package com.main.smart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.custom.SwitchButton
import com.dragrecyclerview.MyItemTouchHelperCallback
import com.main.home.MainBaseFragment
import com.main.mainCtrl
import com.main.smart.adapter.IntelligentListAdapter
import com.main.smart.mode.TriggerTaskAllBean
import com.main.smart.setting.IntelligentInfoSetActivity
import com.main.smart.viewModel.SceneViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.dp2px
import com.alralix.SpaceItemDecoration

class IntelligentListFragment : MainBaseFragment(), IntelligentListAdapter.OnItemDragClickListener {

    private val LOG = LogCtrl.getLog()

    /**
     * Project id read from the arguments set by newInstance; null when the fragment has no
     * arguments.
     */
    private val cid by lazy { arguments?.getInt(CID) }
    /**
     * Set by initViewModel; until then onStart, item moves and switch toggles skip the view model.
     */
    private var isInitViewModel: Boolean = false//判断是否初始化viewModel
    private lateinit var viewModel: SceneViewModel
    /**
     * Home id of the last load; starts at 0 and is compared in onResume to decide whether a reload
     * is needed.
     */
    private var homeId: Int = 0//家庭ID
    private var mAdapter: IntelligentListAdapter? = null
    private lateinit var mItemTouchHelper: ItemTouchHelper


    companion object {

        private const val CID = "projectCid"
        private const val LASTED = "lasted"

        fun newInstance(cid: Int) = IntelligentListFragment().apply {
            arguments = Bundle().apply {
                putInt(CID, cid)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_intelligent_set
    }

    override fun initView() {
        mAdapter = IntelligentListAdapter(requireActivity()).apply {
            setOnItemDragClickListener(this@IntelligentListFragment)
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.intelligent_recy)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(SpaceItemDecoration(requireView().findViewById<RecyclerView>(R.id.intelligent_recy).dp2px(9)))
        recyclerView.adapter = mAdapter

        // Reordering starts on long press; swiping rows away is disabled.
        val callback = MyItemTouchHelperCallback(mAdapter).apply {
            setLongPressDragEnabled(true)
            setItemViewSwipeEnabled(false)
        }
        mItemTouchHelper = ItemTouchHelper(callback).apply {
            attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.intelligent_recy))
        }
        mAdapter?.setItemTouchHelper(callback)

        // Opens the editor in add mode, with addAssoc true and no assocBean.
        requireView().findViewById<Button>(R.id.addIntelligent_btn).setOnClickListener {
            val intent = Intent(activity, IntelligentInfoSetActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("addAssoc", true)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun onItemDragClick(item: TriggerTaskAllBean.TriggerTaskBean) {
        val intent = Intent(activity, IntelligentInfoSetActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("addAssoc", false)
        // Edit mode passes the tapped rule as a Serializable extra, so the bean type has to stay
        // Serializable.
        bundle.putSerializable("assocBean", item)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * 开启关闭联动接口
     */
    override fun onItemTimerClick(
        item: TriggerTaskAllBean.TriggerTaskBean,
        isCheck: Boolean,
        mSwBtn: SwitchButton
    ) {
        // The view model receives the switch itself along with the rule and its new state.
        if (isInitViewModel) {
            viewModel.sendAssocEnable(item, isCheck, mSwBtn)
        }
    }

    override fun onStart() {
        super.onStart()
        if (isInitViewModel) {
            // Re-reads home and user from the cache on every start, so a home changed elsewhere is
            // picked up, and stores the id that onResume compares against.
            homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
            val userId = mainCtrl.mCache.userId

            viewModel.sendGetSmartSort(userId, homeId)
            viewModel.sendGetAllAssoc(homeId)
        }
    }
    override fun onResume() {
        super.onResume()
        val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        // onStart runs just before this and already stores the current id when the view model is
        // ready, so this normally returns early and reloads only when the cached home differs from
        // the stored one.
        if (this.homeId == homeId)
            return

        this.homeId = homeId
        val userId = mainCtrl.mCache.userId

        viewModel.sendGetSmartSort(userId, this.homeId)
        viewModel.sendGetAllAssoc(this.homeId)
    }
    /**
     * 联动item移动接口
     */
    override fun onStarItemMove(
        list: List<TriggerTaskAllBean.TriggerTaskBean>,
        fromPosition: Int,
        toPosition: Int
    ) {
        if (isInitViewModel) {
            val userId = mainCtrl.mCache.userId
            val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
            // The positions are not used; the whole list in its new order is sent as the sort.
            viewModel.sendSetSmartSort(userId, homeId, list)
        }
    }

    /**
     * Builds the same intent as the add button in initView.
     */
    override fun onItemAddSmartClick() {
        val intent = Intent(activity, IntelligentInfoSetActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("addAssoc", true)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SceneViewModel::class.java)
        isInitViewModel = true
        val userId = mainCtrl.mCache.userId
        val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        viewModel.sendGetSmartSort(userId, homeId)
        // Bound to the fragment's lifecycle, so requireView() below is reached only while the
        // fragment is started and its view exists; the observers are removed at destroy.
        viewModel.accocAllBeanLiveData.observe(this) {
            val list = it.sceneList
            // An empty list shows the empty-state layout and reaches the adapter with no add row.
            if (list.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.noIntelligent_llt)?.visibility =
                    View.VISIBLE
            } else {
                // Only the last item is checked: if its assocId is not "add", a sentinel bean with
                // assocId "add" is appended, so a list already ending with it is not extended
                // again. For example [r1, r2] becomes [r1, r2, add], while [r1, add] stays as it
                // is.
                val bean = list[list.size - 1]  //判断是不是添加联动
                if (bean.assocId != "add") {
                    val addBean = TriggerTaskAllBean.TriggerTaskBean().apply {
                        assocId = "add"
                    }
                    list.add(addBean)
                }
                requireView().findViewById<LinearLayout>(R.id.noIntelligent_llt)?.visibility =
                    View.GONE
            }
            mAdapter?.setDataList(list)
            mAdapter?.notifyDataSetChanged()
        }

        // Any result other than 200, null included, reloads all rules for the current home.
        viewModel.onAssocEnableLiveData.observe(this) {
            if (it == null || it != 200) {
                val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
                viewModel.sendGetAllAssoc(homeId)
            }
        }

        return viewModel
    }

    /**
     * Reloads sort order and rules for the current home.
     */
    fun  refresh(){
        val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
        val userId = mainCtrl.mCache.userId

        viewModel.sendGetSmartSort(userId, homeId)
        viewModel.sendGetAllAssoc(homeId)
    }




}
