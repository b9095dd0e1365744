package com.main.smart

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.lorvinix.BaseViewModel
import com.main.home.MainBaseFragment
import com.main.smart.viewModel.SceneViewModel
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.main.R
import com.refresh.SmartRefreshLayout
import com.viewpager2.FragmentStateAdapter
import com.viewpager2.ViewPager2

/** The smart tab of MainActivity. */
class SmartFragment : MainBaseFragment() {

    private lateinit var viewModel: SceneViewModel
    private val recommendFrag = RecommendFragment()
    private val sceneFrag = SceneListFragment.newInstance(0, SceneViewModel.SCENE.sceneHome)
    private val intelligentFrag = IntelligentListFragment.newInstance(0)

    override fun getLayoutId(): Int = R.layout.frag_smart

    override fun initView() {
        val titles = listOf(getString(R.string.SH_Smart_Recommended), getString(R.string.SH_Smart_Scenes),
            getString(R.string.SH_Smart_Rules))
        val pager = requireView().findViewById<ViewPager2>(R.id.scene_Pager)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = titles.size
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> recommendFrag
                1 -> sceneFrag
                else -> intelligentFrag
            }
        }
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.smart_tabLayout), pager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position -> tab.text = titles[position] }).attach()
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            // Pages the pager has not made yet load their data when they start.
            val pages = childFragmentManager.fragments
            pages.filterIsInstance<RecommendFragment>().forEach { if (it.isAdded) it.refresh() }
            pages.filterIsInstance<SceneListFragment>().forEach { if (it.isAdded) it.refresh() }
            pages.filterIsInstance<IntelligentListFragment>().forEach { if (it.isAdded) it.refresh() }
            viewModel.updatePullRefreshing(1000)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SceneViewModel::class.java)
        viewModel.pullRefreshingLiveData.observe(this, Observer {
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout)?.finishRefresh()
        })
        return viewModel
    }
}
