/*
 * Guides the user through joining a device's own Wi-Fi hotspot before network setup continues. It
 * reads the target ssid, password, device id and Wi-Fi mode from its arguments, then picks a hint
 * text and image that match the device type. On every resume it asks the view model for the
 * current SSID. An observer sets isApConnect when that name contains the device's hotspot name,
 * and the main button then forwards all four values to SetWifiProgreFragment. Otherwise the button
 * opens the system Wi-Fi settings, and a later mismatch opens a dialog that lets the user retry,
 * continue anyway or, for lighting devices, open a help page.
 */
package com.jalrera

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.jalrera.mode.AddWiFiInfoBean
import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.AddViewModel
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools

class ConnceApFragment : AddMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()

    private lateinit var viewModel: AddViewModel

    private var language: String? = null

    /**
     * Defaults to AP_SET, but initView replaces it with the "WifiWay" argument whenever arguments
     * exist.
     */
    private var WIFI_Way = Config.ApSet.AP_SET

    /**
     * Set when the user is sent to system Wi-Fi settings. A failed SSID match shows the
     * confirmation dialog only while this is true, so the dialog never appears before the user has
     * tried to connect.
     */
    private var isGoConnetAp = false

    private var ssid: String? = null
    private var pwd: String? = null

    /**
     * True once the observed SSID contains the device's hotspot name. The main button reads it to
     * choose between moving on and opening Wi-Fi settings.
     */
    private var isApConnect = false

    // true while the fragment is between onResume and onStop
    private var isFragFlag = false
    /**
     * The device id passed to every CGI check that decides the hint content, the expected hotspot
     * name and the help option. "0" is used when the argument is absent.
     */
    private var deviceProID = "0"

    override fun getLayoutId(): Int {
        return R.layout.frag_add_wifi_conne_ap
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        arguments?.let {
            ssid = requireArguments().getString("ssid")
            pwd = requireArguments().getString("pwd")
            deviceProID = requireArguments().getString("deviceProID", "0")
            // Bundle.getInt returns 0 for a missing key, so the AP_SET default survives only when
            // there are no arguments at all.
            WIFI_Way = requireArguments().getInt("WifiWay")
        }
        language = FCI.getLanguage()

        activity?.let {
            mainCtrl.setBarColor(it, R.color.C9_color)
        }

        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener {
            onBack()
        }
        //开始连接
        requireView().findViewById<Button>(R.id.addWifiConn_btn).setOnClickListener {
            // The same four values are forwarded by the dialog's confirm button, so
            // SetWifiProgreFragment receives an identical bundle whichever path is taken.
            if (isApConnect) {
                val frag = SetWifiProgreFragment()
                val bundle = Bundle()
                bundle.putString("ssid", ssid)
                bundle.putString("pwd", pwd)
                bundle.putInt("WifiWay", WIFI_Way)
                bundle.putString("deviceProID", deviceProID)

                frag.arguments = bundle
                FragmentTools.startFragment(activity, frag, R.id.add_frame)
            } else {
                // The flag is raised before leaving the app, so the SSID check that runs on return
                // can offer the dialog.
                isGoConnetAp = true
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
        // Device types are tested in order and the first match wins. If no branch matches,
        // guidTips_tv and guid_iv keep whatever the layout defines.
        if (CGI.isOV300HubV2(deviceProID) || CGI.isOV300Hub(deviceProID)) {
            var connceApStr = getString(R.string.SH_General_NetworkConfig_ConnectHotspot)
            // String.format is applied only when the localized string has a placeholder. The
            // device name is inserted as bold, coloured HTML, so translations without "%" are
            // shown unchanged.
            if (connceApStr.contains("%")) {
                connceApStr = String.format(connceApStr, "<b><font color='#3142D6'>OV-300 Alarm</font></b>")
            }
            // Html.fromHtml treats plain newlines as whitespace, so they are turned into <br/> to
            // keep the line breaks of the resource string.
            val ha = connceApStr.replace("\n", "<br/>")
            requireView().findViewById<TextView>(R.id.guidTips_tv).text = Html.fromHtml(ha)
            requireView().findViewById<ImageView>(R.id.guid_iv).setImageResource(R.mipmap.ad_dm_hottips_ov300)
        } else if (CGI.isLTE400Hub(deviceProID)) {
            var connceApStr = getString(R.string.SH_General_NetworkConfig_ConnectHotspot)
            if (connceApStr.contains("%")) {
                connceApStr = String.format(connceApStr, "<b><font color='#3142D6'>LTE-400 Alarm</font></b>")
            }
            val ha = connceApStr.replace("\n", "<br/>")
            requireView().findViewById<TextView>(R.id.guidTips_tv).text = Html.fromHtml(ha)
            requireView().findViewById<ImageView>(R.id.guid_iv).setImageResource(R.mipmap.ad_dm_hottips_lte400)
        } else if (CGI.isLight(deviceProID)) {
            var connceApStr = getString(R.string.SH_General_NetworkConfig_ConnectHotspot)
            if (connceApStr.contains("%")) {
                connceApStr = String.format(connceApStr, "<b><font color='#3142D6'>Smart Lighting</font></b>")
            }
            val ha = connceApStr.replace("\n", "<br/>")
            requireView().findViewById<TextView>(R.id.guidTips_tv).text = Html.fromHtml(ha)
            requireView().findViewById<ImageView>(R.id.guid_iv).setImageResource(R.mipmap.ad_dm_hottips_lighting)
        } else if (CGI.isIPC(deviceProID)) {
            var connceApStr = getString(R.string.SH_General_NetworkConfig_ConnectHotspot)
            if (connceApStr.contains("%")) {
                connceApStr = String.format(connceApStr, "<b><font color='#3142D6'>Smart WiFi Camera</font></b>")
            }
            val ha = connceApStr.replace("\n", "<br/>")
            requireView().findViewById<TextView>(R.id.guidTips_tv).text = Html.fromHtml(ha)
            requireView().findViewById<ImageView>(R.id.guid_iv).setImageResource(R.mipmap.ad_dm_hottips)
        } else if (CGI.isSweeper(deviceProID)) {
            var connceApStr = getString(R.string.SH_General_NetworkConfig_ConnectHotspot)
            if (connceApStr.contains("%")) {
                connceApStr = String.format(connceApStr, "<b><font color='#3142D6'>Robot Vacuum RV-500</font></b>")
            }
            val ha = connceApStr.replace("\n", "<br/>")
            requireView().findViewById<TextView>(R.id.guidTips_tv).text = Html.fromHtml(ha)
            requireView().findViewById<ImageView>(R.id.guid_iv).setImageResource(R.mipmap.rv_500_ssid)
        } else if (CGI.isSweeperV2(deviceProID)) {
            var connceApStr = getString(R.string.SH_General_NetworkConfig_ConnectHotspot)
            if (connceApStr.contains("%")) {
                connceApStr = String.format(connceApStr, "<b><font color='#3142D6'>Robot Vacuum Pro</font></b>")
            }
            val ha = connceApStr.replace("\n", "<br/>")
            requireView().findViewById<TextView>(R.id.guidTips_tv).text = Html.fromHtml(ha)
            requireView().findViewById<ImageView>(R.id.guid_iv).setImageResource(R.mipmap.rv_600_ssid)
        } else if (CGI.isCat(deviceProID)) {
            var connceApStr = getString(R.string.SH_General_NetworkConfig_ConnectHotspot)
            if (connceApStr.contains("%")) {
                connceApStr = String.format(connceApStr, "<b><font color='#3142D6'>Cat Litter Box</font></b>")
            }
            val ha = connceApStr.replace("\n", "<br/>")
            requireView().findViewById<TextView>(R.id.guidTips_tv).text = Html.fromHtml(ha)
            requireView().findViewById<ImageView>(R.id.guid_iv).setImageResource(R.mipmap.pcl_100_ssid)
        } else if (CGI.isWater(deviceProID)) {
            var connceApStr = getString(R.string.SH_General_NetworkConfig_ConnectHotspot)
            if (connceApStr.contains("%")) {
                connceApStr = String.format(connceApStr, "<b><font color='#3142D6'>Water Dispenser</font></b>")
            }
            val ha = connceApStr.replace("\n", "<br/>")
            requireView().findViewById<TextView>(R.id.guidTips_tv).text = Html.fromHtml(ha)
            requireView().findViewById<ImageView>(R.id.guid_iv).setImageResource(R.mipmap.pwt_80_ssid)
        }else if (CGI.isFeedVideo(deviceProID)) {
            var connceApStr = getString(R.string.SH_General_NetworkConfig_ConnectHotspot)
            if (connceApStr.contains("%")) {
                connceApStr = String.format(connceApStr, "<b><font color='#3142D6'>Video Food Feeder</font></b>")
            }
            val ha = connceApStr.replace("\n", "<br/>")
            requireView().findViewById<TextView>(R.id.guidTips_tv).text = Html.fromHtml(ha)
            requireView().findViewById<ImageView>(R.id.guid_iv).setImageResource(R.mipmap.pfd60c_ssid)
        }
    }


    /**
     * Creates the AddViewModel and observes its Wi-Fi info for the fragment's lifetime. Because
     * the observer is tied to the fragment rather than to its view, it is registered once here and
     * is not re-added on later view recreation.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AddViewModel::class.java)
        viewModel.let {
            it.wifiNameDataLiveData.observe(this, object : Observer<AddWiFiInfoBean> {
                override fun onChanged(bean: AddWiFiInfoBean) {
                    // Updates that arrive while the fragment is stopped, for example while the
                    // settings screen is in front, are ignored. onResume triggers a fresh query
                    // instead.
                    if (isFragFlag) {
                        val wifiName = CGI.isApWiFiName(deviceProID)
                        // This is a substring test. If isApWiFiName returns "Robot Vacuum Pro", a
                        // network named "Robot Vacuum Pro_1A2" counts as connected.
                        if (bean.wiFiName.contains(wifiName)) {
                            isApConnect = true
                            requireView().findViewById<Button>(R.id.addWifiConn_btn).setText(R.string.SH_Global_Next)
                            // Returning here skips the dialog, so a match only relabels the button
                            // to "Next".
                            return
                        }

                        if (isGoConnetAp) {
                            checkWifiDialog()
                        }
                    }
                }
            })
        }
        return viewModel
    }

    override fun onResume() {
        super.onResume()
        // The match is cleared on each resume so a hotspot joined earlier does not count after the
        // user switches networks. It becomes true again only if the new query matches.
        isApConnect = false
        isFragFlag = true
        // Re-queries the SSID each time the user comes back, typically from the system Wi-Fi
        // settings opened by this fragment.
        viewModel.getSSID(requireActivity(), 0)
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)
            ?.setBackgroundColor(resources.getColor(R.color.C9_color))
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setText(getString(R.string.SH_AddDevice_NetConfig_Title_3))
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setVisibility(View.VISIBLE)

        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setImageResource(R.drawable.public_back)
        activity?.findViewById<TextView>(R.id.addBack_ibtn_word)?.setText(R.string.adding_back)
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)
            ?.setBackgroundColor(requireActivity().getColor(R.color.C9_color))
    }


    override fun onBack(): Boolean {
        // Pops the most recent back-stack entry of the hosting activity, which returns to the
        // previous add-device step.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }


    override fun onStop() {
        super.onStop()
        // Closing this gate stops the observer from relabelling the button or opening a dialog
        // while the fragment is not visible.
        isFragFlag = false
    }

    /**
     * Holds the single confirmation dialog. checkWifiDialog dismisses any existing one before
     * building a new one, so repeated mismatches never stack dialogs.
     */
    private var build: Dialog? = null

    //  确认wifi名称对话框
    private fun checkWifiDialog() {
        if (build != null) {
            build?.dismiss()
            build = null
        }
        build = Dialog(requireActivity(), R.style.dialog)
        val window = build?.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.ap_set_dialog)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.statusBarColor = Color.TRANSPARENT // 实现状态栏透明
        val cancel = build?.findViewById<Button>(R.id.apSet_left_btn)
        val confirm = build?.findViewById<Button>(R.id.apSet_right_btn)
        val tip = build?.findViewById<TextView>(R.id.apSet_tip_tv)
        val tipSet = build?.findViewById<TextView>(R.id.apSet_tipSet_tv)
        val tipWifiName = build?.findViewById<TextView>(R.id.apSet_tipWifiName_tv)
        val diagAlllt = build?.findViewById<LinearLayout>(R.id.apSet_dialog_llt)
        val diagRlt = build?.findViewById<RelativeLayout>(R.id.apSet_dialog)

        // consume clicks on the dialog body so they don't reach the dismissing background
        diagAlllt?.setOnClickListener { }
        diagRlt?.setOnClickListener { build?.dismiss() }

        var wifiName = CGI.isApWiFiName(deviceProID)
        // For this one device name, "_XXX" is appended to the shown name to signal that the real
        // hotspot carries a suffix, for example "Robot Vacuum Pro_XXX".
        if (wifiName == "Robot Vacuum Pro") {
            var wifiNumber = "_" + "XXX"
            wifiName += wifiNumber
        }
        val tipStr = getString(R.string.SH_AddDevice_NetConfig_ConnectHotspot_Tip1)
        tipWifiName?.text = "\"$wifiName\""
        tipWifiName?.visibility = View.VISIBLE
        tip?.text = tipStr
        // The extra help line is shown, and so clickable, only for lighting devices. For every
        // other type it is hidden with GONE so it takes no space.
        if (CGI.isLight(deviceProID)) {
            val tipSetStr4 = getString(R.string.SH_AddDevice_NetConfig_ConnectHotspot_Tip4)
            tipSet?.text = tipSetStr4
            tipSet?.visibility = View.VISIBLE
        } else
            tipSet?.visibility = View.GONE

        cancel?.setOnClickListener {
            build?.dismiss()
            // The flag stays raised, so if the next resume still finds no match, this dialog is
            // offered again.
            isGoConnetAp = true
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))

        }

        // Proceeds to provisioning without a detected match, passing the same bundle that the main
        // button sends when isApConnect is true.
        confirm?.setOnClickListener {
            build?.dismiss()
            val frag = SetWifiProgreFragment()
            val bundle = Bundle()
            bundle.putString("ssid", ssid)
            bundle.putString("pwd", pwd)
            bundle.putInt("WifiWay", WIFI_Way)
            bundle.putString("deviceProID", deviceProID)

            frag.arguments = bundle
            FragmentTools.startFragment(activity, frag, R.id.add_frame)
        }

        tipSet?.setOnClickListener {
            build?.dismiss()
            val frag = WebHelpFragment()
            val bundle = Bundle()
            // WifiWay is fixed to AP_SET here instead of using WIFI_Way, and the origin marker
            // tells WebHelpFragment which screen opened it.
            bundle.putInt("WifiWay", Config.ApSet.AP_SET)
            bundle.putString("deviceProID", deviceProID)
            bundle.putInt(Config.Frag.fragment, Config.Frag.connceApFragment)

            frag.arguments = bundle
            FragmentTools.startFragment(activity, frag, R.id.add_frame)
        }
        build?.show()
    }
}
