/*
 * Shows one list of recommended templates, picked by the integer passed to newInstance: 0 loads
 * scene templates and 1 loads associated templates. Both load for the current language each time
 * the fragment starts. Results come back through two LiveData streams observed in initViewModel,
 * and both feed the same RecommendAdapter. Tapping a row opens an editor screen for that template
 * with request code 1000. A result from that screen can switch the host's pager to another tab.
 */
package com.main.smart.recommend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.FCI
import com.main.home.MainBaseFragment
import com.main.smart.mode.TriggerTaskAllBean
import com.main.smart.recommend.adapter.RecommendAdapter
import com.main.smart.viewModel.SceneViewModel
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.viewpager2.ViewPager2
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

/**
 * 智能化
 */
class RedSenceIntelliListFragment : MainBaseFragment() {
    private val LOG = LogCtrl.getLog()

    companion object {
        // Argument key under which newInstance stores the integer that position reads back.
        private const val Position = "projectCid"

        fun newInstance(cid: Int) =
            RedSenceIntelliListFragment().apply {
                arguments = Bundle().apply {
                    putInt(Position, cid)
                }
            }
    }

    /**
     * Read once on first access. It is null when the fragment has no arguments, and then neither
     * template list is requested.
     */
    private val position: Int? by lazy { arguments?.getInt(Position) }

    /**
     * Assigned only in initViewModel, so that must run before onStart touches it.
     */
    private lateinit var viewModel: SceneViewModel
    private var mAdapter: RecommendAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.recommend_scene_intell_frag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Re-requests on every start, so returning from an editor reloads the list; any value
        // other than 0 or 1 loads nothing.
        when (position) {
            0 -> {
                viewModel.getSceneTemplates(FCI.getLanguage())
            }
            1 -> {
                viewModel.getAssocTemplates(FCI.getLanguage())
            }
            else -> {}
        }
    }

    override fun initView() {
        // The adapter receives the same selector as its type.
        mAdapter = RecommendAdapter(requireActivity(), position)
        val recomd_sceneintell_recy = view!!.findViewById<RecyclerView>(R.id.recomd_sceneintell_recy)
        recomd_sceneintell_recy.layoutManager = LinearLayoutManager(activity)
        // Converts a 9 dp gap to pixels for this view's density before using it as the spacing
        // between rows.
        val dp2px = recomd_sceneintell_recy.dp2px(9)
        recomd_sceneintell_recy.addItemDecoration(SpaceItemDecoration(dp2px))
        recomd_sceneintell_recy.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object
            : BaseRecyclerViewAdapter.OnItemClickListener<TriggerTaskAllBean.TriggerTaskBean> {
            override fun onItemClick(item: TriggerTaskAllBean.TriggerTaskBean, mp: Int) {
                // Only 0 opens the scene editor; 1, any other value, or null opens
                // RedIntelligentInfoSetActivity. Both pass the tapped bean as an existing item
                // (addScene false).
                if (position == 0) {
                    val intent = Intent(activity, RecommendSceneSetActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("addScene", false)
                    bundle.putSerializable("SceneBean", item)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1000)
                } else {
                    val intent = Intent(activity, RedIntelligentInfoSetActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("addScene", false)
                    bundle.putSerializable("SceneBean", item)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1000)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data == null) return
            // A missing smartType key with extras present reads as 0 and selects the first page;
            // missing extras give null and change nothing.
            val index = data.extras?.getInt("smartType")
            // For example, smartType 2 moves the pager to its third page; values outside 0..2 are
            // ignored.
            when (index) {
                // scene_Pager is the smart tab's pager (SmartFragment), found in the host's views.
                0 -> requireActivity().findViewById<ViewPager2>(R.id.scene_Pager)?.currentItem = 0
                1 -> requireActivity().findViewById<ViewPager2>(R.id.scene_Pager)?.currentItem = 1
                2 -> requireActivity().findViewById<ViewPager2>(R.id.scene_Pager)?.currentItem = 2
                else -> {}
            }
        }
    }

    fun refresh() {
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SceneViewModel::class.java)
        // Bound to the fragment's lifecycle, so this observer is removed when the fragment is
        // destroyed.
        viewModel.sceneAllBeanLiveData.observe(this) { t ->
            this.mAdapter?.run {
                // Replaces the adapter's whole list, and the next line redraws every row; the
                // assoc stream below does the same, so whichever emits last is shown.
                setDataList(t.getSceneList())
            }
            mAdapter?.notifyDataSetChanged()
        }

        viewModel.accocAllBeanLiveData.observe(this) { t ->
            this.mAdapter?.run {
                setDataList(t.getSceneList())
            }
            mAdapter?.notifyDataSetChanged()
        }
        return viewModel
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
