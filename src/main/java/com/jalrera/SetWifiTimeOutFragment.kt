/*
 * Shows the Wi-Fi setup timeout screen. It hides the back button, its label and the title in the
 * activity's bar, so the screen's button is the only way forward. That button calls
 * startStarMainFragment on the host WifiWayChooseActivty. A system back press finishes the
 * activity.
 */
package com.jalrera

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.base.LogCtrl
import com.main.mainCtrl
import com.module.main.R

class SetWifiTimeOutFragment : AddMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()

    /**
     * Read from the arguments, with "0" as the default.
     */
    private var deviceProID: String = "0"

    override fun getLayoutId(): Int {
        return R.layout.frag_add_wifi_timeout
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)
        if (arguments != null) {
            deviceProID = requireArguments().getString("deviceProID", "0")
        }
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.visibility = View.GONE
        activity?.findViewById<TextView>(R.id.addBack_ibtn_word)?.visibility = View.GONE
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.visibility = View.GONE

        // Assumes the host is WifiWayChooseActivty; any other host throws a ClassCastException
        // here while the view is being initialised.
        var myActivity = activity as WifiWayChooseActivty

        requireView().findViewById<Button>(R.id.addWifiHelp_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                myActivity?.startStarMainFragment()
            }
        })
    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }
}
