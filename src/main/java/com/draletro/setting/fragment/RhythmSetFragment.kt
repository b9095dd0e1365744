/*
 * Shows the settings screen for one rhythm entry. It reads the device id, product id and alias
 * from the fragment arguments, fills the name field with the alias, styles the status bar, and
 * copies the dashboard's value into a text label. Both the back button and the menu view pop the
 * fragment back stack.
 */
package com.draletro.setting.fragment

import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.module.device.R
import com.view.DashboardView
import com.alralix.StatusBarUtils

class RhythmSetFragment:SetLightMvvmBaseFragment() {

    private var deviceId: String? = null
    private var productId: String? = null
    private var alias: String ?= null

    override fun getLayoutId(): Int {
        return R.layout.activity_rhythset
    }

    override fun initView() {
        super.initView()

        // The arguments come from SetLightRhythmFragment's item click, where alias is the tapped
        // row's label, for example the third row's text ending in " 3".
        if (arguments != null){
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            alias = arguments?.getString("alias")
            alias?.apply {
                requireView().findViewById<EditText>(R.id.lightName_et).setText(alias)
            }
        }

        StatusBarUtils.setTransparent(requireActivity())
        StatusBarUtils.setWindowStatusBarColor(requireActivity(),R.color.C10_color);
        StatusBarUtils.setStatusBarWhite(requireActivity())


        requireView().findViewById<ImageButton>(R.id.lightRhythmSetBack_ibn).setOnClickListener{onBack()}

        requireView().findViewById<DashboardView>(R.id.lightRhythmSetDashboard_view).setOnValueChangeListener (object:DashboardView.OnValueChangeListener{
            // Each change shows the raw float, so a value of 42.5f appears as "42.5".
            override fun onValueChangeListener(value: Float) {
                requireView().findViewById<TextView>(R.id.lightRhythmSetColorNameValue_tv).setText(value.toString())
            }
        })

        requireView().findViewById<DashboardView>(R.id.lightRhythmSetDashboard_view).setRealTimeValue(0.0f, true, 100);

        requireView().findViewById<TextView>(R.id.live_menu_ibt).setOnClickListener {
            onBack()
        }

    }

    override fun onBack():Boolean{
        fragmentManager?.popBackStack()
        return true
    }
}
