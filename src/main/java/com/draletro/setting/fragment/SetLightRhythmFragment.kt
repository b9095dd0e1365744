/*
 * Lists six customizable rhythm slots and opens RhythmSetFragment for the one tapped. initView
 * fills the adapter with labels built from one string resource plus a slot number. It attaches the
 * adapter to a vertical list with a 1 dp gap between rows. The adapter calls back into
 * onItemListener, which forwards the stored ids and the tapped label as arguments.
 */
package com.draletro.setting.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.draletro.setting.adapter.RhytheAdapter
import com.module.device.R
import com.alralix.FragmentTools
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class SetLightRhythmFragment :SetLightMvvmBaseFragment(),RhytheAdapter.OnClickListener{
    private var deviceId: String? = null
    private var productId: String? = null
    private var alias: String ?= null
    var mRhythmArray = mutableListOf<String>()

    private var mAdapter: RhytheAdapter? = null
    private val LOG = LogCtrl.getLog()


    override fun getLayoutId(): Int {
        return R.layout.frag_light_set_rhythm
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()

        if (arguments != null){
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }

        mAdapter = RhytheAdapter(requireActivity(),this)
        // Each label is the SH_Led_Customize string followed by a space and a number from 1 to 6,
        // so the fourth slot's label ends in " 4"; the list is rebuilt every time initView runs.
        mRhythmArray = arrayOf(getString(R.string.SH_Led_Customize)+" 1",getString(R.string.SH_Led_Customize)+" 2",getString(R.string.SH_Led_Customize)+" 3",
            getString(R.string.SH_Led_Customize)+" 4",getString(R.string.SH_Led_Customize)+" 5",getString(R.string.SH_Led_Customize)+" 6").toMutableList()
        mAdapter?.setData(mRhythmArray)
        val recyclerView  = requireView().findViewById<RecyclerView>(R.id.set_rhythm_recy)
        recyclerView?.apply {
            this.adapter = mAdapter
            this.layoutManager = LinearLayoutManager(context)
            this.addItemDecoration(
                SpaceItemDecoration(
                    requireView().findViewById<RecyclerView>(R.id.set_rhythm_recy).dp2px(1)
                )
            )
        }
    }


    override fun onResume() {
        super.onResume()


    }

    override fun onBack():Boolean{
        fragmentManager?.popBackStack()
        return true
    }

    /**
     * The tapped label, not the position, becomes the alias that the next screen shows in its name
     * field; the new fragment is placed in the lightSet_fram container.
     */
    override fun onItemListener(item: String, position: Int) {
        val bundle = Bundle()
        bundle.putString("productId",productId)
        bundle.putString("deviceId",deviceId)
        bundle.putString("alias",item)
        val fragment = RhythmSetFragment()
        fragment.arguments = bundle
        FragmentTools.startFragment(activity,fragment,R.id.lightSet_fram)
    }
}
