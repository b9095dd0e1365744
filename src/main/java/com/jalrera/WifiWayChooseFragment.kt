/*
 * Shows the Wi-Fi setup method chooser inside the host activity's R.id.add_frame and starts the
 * setup screen the user picks. initView reads the product ID from the arguments, sets which option
 * rows are visible and wires each row to a fragment with its own WifiWay mode. onResume restyles
 * the activity's shared header and asks AddViewModel for the current SSID. The observer registered
 * in initViewModel keeps curSSID current, and light products receive it when the AP option is
 * picked. Back, from the header button or onBack, finishes the whole activity.
 */
package com.jalrera

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.jalrera.mode.AddWiFiInfoBean
import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.Config
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.AddViewModel
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools

class WifiWayChooseFragment : AddMvvmBaseFragment() {

    private var deviceProID: String = "0"
    private var curSSID = ""
    private val LOG = LogCtrl.getLog()


    override fun getLayoutId(): Int = R.layout.frag_add_wifi_choose

    override fun initView() {
        super.initView()
        // With no arguments or no "deviceProID" key, deviceProID stays "0".
        arguments?.let {
            deviceProID =it.getString("deviceProID","0")
        }
        // The back button lives in the activity's layout, so this replaces any earlier click
        // listener on it and sends the tap to onBack.
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener {
            onBack()
        }
        // The ONE_SET row is hidden in both branches, and only LTE400Hub products show the SIM
        // row; this code never changes the AP row's visibility.
        if (CGI.isLTE400Hub(deviceProID)) {
            requireView().findViewById<RelativeLayout>(R.id.addWifiChooseOne_rlt).visibility = View.GONE
           requireView().findViewById<RelativeLayout>(R.id.addWifiChooseSim_rlt).visibility = View.VISIBLE
        } else{
            requireView().findViewById<RelativeLayout>(R.id.addWifiChooseOne_rlt).visibility = View.GONE
           requireView().findViewById<RelativeLayout>(R.id.addWifiChooseSim_rlt).visibility = View.GONE
        }
        // Listeners are attached even to hidden rows; the ONE_SET and SIM_SET rows differ from the
        // non-light AP path only in their WifiWay value.
        requireView().findViewById<RelativeLayout>(R.id.addWifiChooseOne_rlt).setOnClickListener {
            val frag = WebHelpFragment()
            val argument = Bundle()
            argument.putInt("WifiWay", Config.ApSet.ONE_SET)
            argument.putString("deviceProID", deviceProID)
            argument.putInt(Config.Frag.fragment, Config.Frag.wifiWayChooseFragment)

            frag.arguments = argument
            FragmentTools.startFragment(activity, frag, R.id.add_frame)
        }
        requireView().findViewById<RelativeLayout>(R.id.addWifiChooseAP_rlt).setOnClickListener {

            // curSSID is read at tap time, so it holds the name the observer stored last, which
            // may still be empty.
            if (CGI.isLight(deviceProID)) {
                val frag = EnterSSidPwdFragment()
                val argument = Bundle()
                argument.putInt("WifiWay", Config.ApSet.AP_SET)
                argument.putString("deviceProID", deviceProID)
                argument.putString("curSSID", curSSID)
                frag.arguments = argument
                FragmentTools.startFragment(activity, frag, R.id.add_frame)
            } else {
                val frag = WebHelpFragment()
                val argument = Bundle()
                argument.putInt("WifiWay", Config.ApSet.AP_SET)
                argument.putString("deviceProID", deviceProID)
                argument.putInt(Config.Frag.fragment, Config.Frag.wifiWayChooseFragment)
                frag.arguments = argument
                FragmentTools.startFragment(activity, frag, R.id.add_frame)
            }
        }
     requireView().findViewById<RelativeLayout>(R.id.addWifiChooseSim_rlt).setOnClickListener {
         val frag = WebHelpFragment()
         val argument = Bundle()
         argument.putInt("WifiWay", Config.ApSet.SIM_SET)
         argument.putString("deviceProID", deviceProID)
         argument.putInt(Config.Frag.fragment, Config.Frag.wifiWayChooseFragment)
        frag.arguments = argument
         FragmentTools.startFragment(activity, frag, R.id.add_frame)
     }


    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AddViewModel::class.java)
        viewModel.wifiNameDataLiveData.observe(this, Observer<AddWiFiInfoBean> {
            if (!CGI.isChuangoAp(it.wiFiName))
                curSSID = it.wiFiName
        })
        return viewModel
    }

    /**
     * Set by initViewModel; onResume calls getSSID on it, so initViewModel must run first.
     */
    private lateinit var viewModel: AddViewModel
    override fun onResume() {
        super.onResume()
        //状态栏颜色
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)
                ?.setBackgroundColor(resources.getColor(R.color.C8_color))
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)
                ?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.addBack_ibtn_word)?.visibility = View.VISIBLE
        // The !! throws a NullPointerException if the fragment is detached or the activity layout
        // has no addDeviceTitle_tv.
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)!!.setText(R.string.SmartHome_AddDevice_NetConfig_Title)
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)!!.visibility = View.VISIBLE
        // Requesting the SSID on every resume refreshes curSSID through the observer after the
        // user returns to this screen.
        viewModel.getSSID(requireActivity(),0)
    }

    /**
     * Finishes the host activity and reports the back event as handled, so stepping back from the
     * chooser leaves the whole setup flow.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }
}
