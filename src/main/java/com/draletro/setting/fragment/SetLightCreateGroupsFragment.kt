/*
 * Hosts a settings screen that only stores the device and product ids from its arguments, when
 * they are present, and leaves building the view to the base class. Closing the screen pops the
 * back stack.
 */
package com.draletro.setting.fragment

import android.os.Bundle

import com.base.LogCtrl
import com.module.device.R

class SetLightCreateGroupsFragment :SetLightMvvmBaseFragment(){

    private var deviceId: String? = null
    private var productId: String? = null
    private var alias: String ?= null
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_light_set_name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun initData() {
        super.initData()
    }


    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        super.initView()

        // Without arguments, both ids stay null.
        if (arguments != null){
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }
    }

    override fun onBack():Boolean{
        fragmentManager?.popBackStack()
        return true
    }

}
