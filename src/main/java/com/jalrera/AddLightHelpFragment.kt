/*
 * Shows a confirmation step in the add-device Wi-Fi flow: the user must tick a confirm image
 * before the next button opens EnterSSidPwdFragment. initView reads the Wi-Fi mode and device pro
 * ID from the arguments and styles the activity's title bar. initTitle picks the title from the
 * mode. initViewModel stores Wi-Fi names from the view model's LiveData in curSSID. The button
 * listeners set in onResume forward the mode, the pro ID and curSSID in a Bundle, and isconfirm
 * gates that navigation.
 */
package com.jalrera

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.jalrera.mode.AddWiFiInfoBean
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.Config.ApSet.AP_SET
import com.base.utils.Config.ApSet.ONE_SET
import com.base.utils.Config.ApSet.SIM_SET
import com.base.utils.FCI
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.AddViewModel
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools

class AddLightHelpFragment : AddMvvmBaseFragment() {
    /**
     * Assigned in initViewModel, where its Wi-Fi name LiveData is observed.
     */
    private lateinit var viewModel: AddViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_add_light_help
    }

    private var language: String? = null

    /**
     * Stays "0" when there are no arguments or the key is absent, and is forwarded unchanged as
     * "deviceProID".
     */
    private var proID: String = "0"

    /**
     * Chooses the title in initTitle and which Wi-Fi names the observer accepts; keeps ONE_SET
     * when arguments are null.
     */
    private var WifiWay = ONE_SET

    /**
     * True only while the confirm image is ticked; the next button does nothing while it is false.
     */
    private var isconfirm = false

    /**
     * Null until the observer accepts a name, and it may still be null when forwarded to the next
     * fragment.
     */
    private var curSSID: String? = null

    private var mFragmentUI = 0

    override fun initView() {
        super.initView()
        if (arguments != null) {
            WifiWay = requireArguments().getInt("WifiWay")
            proID = requireArguments().getString("deviceProID", "0")
            mFragmentUI = requireArguments().getInt(Config.Frag.fragment)
        }

        initTitle()
        language = FCI.getLanguage()
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)?.setBackgroundColor(
            resources.getColor(R.color.C9_color)
        )
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBack()
            }
        })

        // Resets the confirmation so each newly built view starts unticked, matching an unticked
        // icon and a disabled button.
        isconfirm = false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the title on every resume, because the title views belong to the activity and
        // other fragments in the flow change them.
        initTitle()
        // Listeners are re-registered on every resume; each one replaces the previous listener on
        // the same view.
        requireView().findViewById<ImageView>(R.id.confirm_img)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Flips the state, and the icon and button background follow it; for example,
                    // a first tap turns false into true and shows user_circle_select01 with
                    // bg_circle_c1.
                    isconfirm = !isconfirm
                    if (isconfirm) {
                        requireView().findViewById<ImageView>(R.id.confirm_img)
                            .setImageResource(R.mipmap.user_circle_select01)
                        isconfirm = true

                    } else {
                        requireView().findViewById<ImageView>(R.id.confirm_img)
                            .setImageResource(R.mipmap.user_circle_select02)
                        isconfirm = false

                    }

                    if (isconfirm){
                        requireView().findViewById<Button>(R.id.addWifiHelp_btn).setBackgroundResource(R.drawable.bg_circle_c1)
                    }else{
                        requireView().findViewById<Button>(R.id.addWifiHelp_btn).setBackgroundResource(R.drawable.bg_circle_c2)
                    }

                }
            })
        requireView().findViewById<Button>(R.id.addWifiHelp_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap before confirmation is ignored silently.
                    if (isconfirm) {
                        var frag = EnterSSidPwdFragment()
                        var bundle = Bundle()
                        bundle.putInt("WifiWay", WifiWay)
                        bundle.putString("deviceProID", proID)
                        bundle.putString("curSSID", curSSID)
                        frag.arguments = bundle
                        // The next fragment is shown in the activity's add_frame container,
                        // carrying the mode, pro ID and current SSID.
                        FragmentTools.startFragment(activity, frag, R.id.add_frame)
                    }
                }
            })
    }

    /**
     * Finishes the whole host activity instead of popping back to an earlier step.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AddViewModel::class.java)
        viewModel.wifiNameDataLiveData.observe(this, object : Observer<AddWiFiInfoBean> {
            override fun onChanged(bean: AddWiFiInfoBean?) {
                // In ONE_SET and AP_SET modes a name is skipped when CGI.isChuangoAp returns true,
                // so curSSID keeps its previous value; in SIM_SET every name is taken; any other
                // mode leaves curSSID unchanged.
                if (WifiWay == ONE_SET || WifiWay == AP_SET) {
                    if (!CGI.isChuangoAp(bean!!.wiFiName)) {
                        curSSID = bean.wiFiName
                    }
                } else if (WifiWay == SIM_SET) {
                    curSSID = bean!!.wiFiName
                }
            }
        })
        return viewModel
    }
    private var viewName: String? = null
    private fun initTitle() {
        var titleName: String? = "11111"
        if (WifiWay == ONE_SET) {
            viewName = "swifiConfig"
            titleName = getString(R.string.SH_AddDevice_NetConfig_Title_4)
        } else if (WifiWay == AP_SET) {
            viewName = "apConfig"
            titleName = getString(R.string.SH_AddDevice_NetConfig_Title_1)
        } else if (WifiWay == SIM_SET) {
            viewName = "simCardConfig"
            titleName = getString(R.string.SH_AddDevice_NetConfig_Title_5)
        }
        // Uses the same C9 colour as initView, so re-running this on resume restores the bar if
        // another fragment recoloured it.
        val titleBgColor = R.color.C9_color
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)?.setBackgroundColor(
            resources.getColor(titleBgColor)
        )
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setText(titleName)
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.visibility = View.VISIBLE
    }
}
