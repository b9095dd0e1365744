/*
 * Shows three ways to configure a device's Wi-Fi and opens SetWifiHelpFragment in the same
 * add_frame container for whichever row is tapped. initView first copies DevoceAp from the
 * arguments into deviceAp. It then wires the back button in the activity's layout and the three
 * rows. Each row sends a different Config.AP_SET mode under "SetWifi", together with deviceAp.
 * onResume resets the activity's title, and onBack closes the whole host activity.
 */
package com.jalrera

import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.utils.Config
import com.base.LogCtrl
import com.module.main.R
import com.utils.mainCtrl
import com.alralix.FragmentTools

//choose setwifi
class SetWifiChooseFragment:AddMvvmBaseFragment() {

    private val LOG= LogCtrl.getLog()

    override fun getLayoutId(): Int  = R.layout.frag_add_wifi_choose

    override fun initView() {
        super.initView()
        // With no arguments deviceAp stays 0; if arguments exist but lack the key, getInt also
        // yields 0.
        if(null!=arguments) {
            deviceAp=requireArguments().getInt("DevoceAp")
        }
        mainCtrl.setBarColor(requireActivity(),R.color.C8_color)
        // The back button belongs to the activity layout, not this fragment's view, so it is
        // looked up through the activity.
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener {
            onBack()
        }

        // The three row handlers differ only in the SetWifi mode they put into the new fragment's
        // arguments.
        requireView().findViewById<RelativeLayout>(R.id.addWifiChooseWifi_rlt).setOnClickListener{
            var mFragment = SetWifiHelpFragment()
            var bundle=Bundle()
            bundle.putInt("SetWifi",Config.AP_SET.WIFI_ONE_SET)
            bundle.putInt("DevoceAp",deviceAp)
            mFragment.arguments=bundle
            FragmentTools.startFragment(this.activity, mFragment, R.id.add_frame)
        }
        requireView().findViewById<RelativeLayout>(R.id.addWifiChooseAP_rlt).setOnClickListener{
            var mFragment = SetWifiHelpFragment()
            var bundle=Bundle()
            bundle.putInt("SetWifi",Config.AP_SET.WIFI_AP_SET)
            bundle.putInt("DevoceAp",deviceAp)
            mFragment.arguments=bundle
            FragmentTools.startFragment(this.activity, mFragment, R.id.add_frame)
        }
        requireView().findViewById<RelativeLayout>(R.id.addWifiChooseRQ_rlt).setOnClickListener{
            var mFragment = SetWifiHelpFragment()
            var bundle=Bundle()
            bundle.putInt("SetWifi",Config.AP_SET.WIFI_SCAN_SET)
            bundle.putInt("DevoceAp",deviceAp)
            mFragment.arguments=bundle
            FragmentTools.startFragment(this.activity, mFragment, R.id.add_frame)
        }


    }


    override fun initData() {
        super.initData()
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title is reapplied each time this fragment shows again; the
        // !! throws if the activity has no addDeviceTitle_tv.
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)!!.setText(R.string.SmartHome_AddDevice_NetConfig_Title)
    }


    /**
     * Finishes the host activity and returns true to report the back press as handled.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }




    private var deviceAp=0






}
