/*
 * Hosts two tabs, recommended scenes and recommended rules, each a RedSenceIntelliListFragment
 * paged in a MyViewPager2 and titled through TabLayoutMediator. Both the page count and the tab
 * titles come from mProjectTypeList, and each page index is passed to newInstance so the child
 * knows which tab it serves. Every child handed to the pager is kept so that refresh can forward
 * to it.
 */
package com.main.smart

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.base.LogCtrl
import com.main.home.MainBaseFragment
import com.main.smart.recommend.RedSenceIntelliListFragment
import com.main.smart.viewModel.SceneViewModel
import com.material.MyViewPager2
import com.material.TabLayout
import com.material.TabLayoutMediator
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.viewpager2.FragmentStateAdapter

class RecommendFragment : MainBaseFragment() {

    private val LOG = LogCtrl.getLog()

    private val cid by lazy { arguments?.getInt(CID) }
    private lateinit var viewModel: SceneViewModel
    private var mProjectTypeList = ArrayList<String>()
    /**
     * Filled by chooseFragment as the pager asks for pages; emptied in initViewPager.
     */
    private var mFragmentList = ArrayList<RedSenceIntelliListFragment>()

    companion object {
        private const val CID = "projectCid"
        fun newInstance(cid: Int) = RecommendFragment().apply {
            arguments = Bundle().apply {
                putInt(CID, cid)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.recommend_list_frag
    }

    override fun initView() {
        initViewPager()
    }

    private fun initViewPager() {
        // Both lists are cleared first so a repeated call neither duplicates titles nor keeps old
        // children.
        mProjectTypeList.clear()
        mProjectTypeList.add(getString(R.string.SH_Smart_Recommended_Scenes))
        mProjectTypeList.add(getString(R.string.SH_Smart_Recommended_Rules))
        mFragmentList.clear()

        val mViewPager2 = requireView().findViewById<MyViewPager2>(R.id.recommend_pager)
        mViewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mProjectTypeList.size
            }

            override fun createFragment(position: Int): Fragment {
                return chooseFragment(position)
            }
        }
        //绑定
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.remmend_tabLayout),
            requireView().findViewById<MyViewPager2>(R.id.recommend_pager),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = mProjectTypeList[position]
            }).attach()
    }

    private fun chooseFragment(index: Int): Fragment {
        // Each call creates a new child and appends it, so the list holds every instance handed
        // out since the last clear, including any page the adapter asks for again.
        val sceneItemfrag = RedSenceIntelliListFragment.newInstance(index)
        mFragmentList.add(sceneItemfrag)
        return sceneItemfrag
    }

    /**
     * Forwards to each kept child in creation order; does nothing before the pager has created a
     * page.
     */
    fun refresh() {
        val size = mFragmentList.size
        for (i in 0 until size) {
            mFragmentList[i].refresh()
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SceneViewModel::class.java)
        return viewModel
    }


}
