/*
 * Hosts the add-device Wi-Fi setup flow and puts one setup fragment into R.id.add_frame. onCreate
 * reads the product ID, a Bluetooth flag and a BLE device from the launching intent and picks the
 * fragment using the CGI product checks. startStarMainFragment repeats that routing later with the
 * back controls shown, reusing cached fragment instances. The AddViewModel from initViewModel
 * keeps curSSID filled, and each resume requests the SSID for light products. Back presses go
 * first to a registered OnFragmentBackListener, and the activity finishes only when that listener
 * declines.
 */
package com.jalrera

import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer

import com.ZViewCtrl
import com.jalrera.mode.AddWiFiInfoBean
import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.OnFragmentBackListener
import com.main.BaseActivity
import com.module.main.R
import com.lorvinix.AddViewModel
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools

class WifiWayChooseActivty: BaseActivity() {
    /**
     * Stays empty until the view-model observer stores a network name, and is passed on to the
     * light-product fragments as "curSSID".
     */
    private var curSSID = ""
    /**
     * Stays "0" when the intent has no "deviceProID" extra.
     */
    private var deviceProID = "0"
    private val LOG = LogCtrl.getLog()
    /**
     * Only the exact value "isBlueTeeth" selects the Bluetooth branch; the "0" default and a
     * missing extra do not.
     */
    private var isBlueTeeth:String? = null
    override fun getLayoutId(): Int = R.layout.activity_add_choose
    /**
     * Cached by startStarMainFragment, so repeat calls reuse one WebHelpFragment and only replace
     * its arguments.
     */
    private var frag: WebHelpFragment? = null
    private var bleDevice: BluetoothDevice? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // extras is null when the launching intent had none, and then all three fields keep their
        // defaults.
        intent.extras?.run {
            deviceProID = getString("deviceProID", "0")
            isBlueTeeth = getString("blue_tooth", "0")
            bleDevice = this@WifiWayChooseActivty.intent.getParcelableExtra("intent_key_ble_device")
        }
        when {
            // Branch order matters: a light product takes this branch even when the Bluetooth flag
            // is set.
            CGI.isLight(deviceProID) -> {
                val frag = AddLightHelpFragment()
                val argument = Bundle()
                argument.putInt("WifiWay", Config.ApSet.AP_SET)
                argument.putString("deviceProID", deviceProID)
                argument.putString("curSSID", curSSID)
                frag.arguments = argument
                FragmentTools.startFragment(this, frag, R.id.add_frame)
            }
            (isBlueTeeth == "isBlueTeeth") -> {
                val frag = EnterSSidPwdFragment()
                // These extras are written back into the activity's own intent, so the fragment
                // gets every original extra plus the mode, the BLE device and the flag in one
                // Bundle.
                intent.putExtra("WifiWay", Config.ApSet.BLUETEETH_SET)
                intent.putExtra("intent_key_ble_device", bleDevice)
                intent.putExtra("blue_tooth", isBlueTeeth)
                frag.arguments = intent.extras
                FragmentTools.startFragment(
                    this,
                    frag,
                    R.id.add_frame
                )
            }
            // Products in this list skip the chooser and go straight to WebHelpFragment in AP
            // mode.
            CGI.isFeedVideo(deviceProID) ||
                    CGI.isLight(deviceProID) ||
                    CGI.isIPC(deviceProID) ||
                    CGI.isSweeper(deviceProID) ||
                    CGI.isSweeperV2(deviceProID) ||
                    CGI.isOV300Hub(deviceProID) ||
                    CGI.isCat(deviceProID) ||
                    CGI.isWater(deviceProID) -> {
                val frag = WebHelpFragment()
                val argument = Bundle()
                argument.putInt("WifiWay", Config.ApSet.AP_SET)
                argument.putString("deviceProID", deviceProID)
                argument.putInt(Config.Frag.fragment, Config.Frag.wifiWayChooseFragment)
                frag.arguments = argument
                FragmentTools.startFragment(this, frag, R.id.add_frame)
            }
            else -> {
                // One chooser instance is created and shared with startStarMainFragment; each call
                // gives it a fresh Bundle holding only the product ID.
                if (setWifiChooseFragment == null) {
                    setWifiChooseFragment = WifiWayChooseFragment()
                }
                val argument = Bundle()
                argument.putString("deviceProID", deviceProID)
                setWifiChooseFragment?.arguments = argument
                FragmentTools.startFragment(this, setWifiChooseFragment, R.id.add_frame)
            }
        }
    }

    private var setWifiChooseFragment: WifiWayChooseFragment? = null
    /**
     * Shows the back button and its label, then repeats the onCreate routing without the Bluetooth
     * case; here light products go directly to EnterSSidPwdFragment.
     */
    fun startStarMainFragment() {
        // Returns early so that no fragment transaction starts on an activity that is already
        // finishing.
        if (isFinishing) return

        val ibtn = findViewById<ImageButton>(R.id.addBack_ibtn)
        ibtn?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.addBack_ibtn_word)?.visibility = View.VISIBLE
        when {
            CGI.isLight(deviceProID) -> {
                val frag = EnterSSidPwdFragment()
                val argument = Bundle()
                argument.putInt("WifiWay", Config.ApSet.AP_SET)
                argument.putString("deviceProID", deviceProID)
                argument.putString("curSSID", curSSID)
                frag.arguments = argument
                FragmentTools.startFragment(this, frag, R.id.add_frame)
            }
            CGI.isFeedVideo(deviceProID) ||
                    CGI.isOV300Hub(deviceProID) ||
                    CGI.isIPC(deviceProID) ||
                    CGI.isSweeper(deviceProID) ||
                    CGI.isSweeperV2(deviceProID) ||
                    CGI.isCat(deviceProID) ||
                    CGI.isWater(deviceProID)
            -> {
                if (frag == null)
                    frag = WebHelpFragment()
                val argument = Bundle()
                argument.putInt("WifiWay", Config.ApSet.AP_SET)
                argument.putString("deviceProID", deviceProID)
                argument.putInt(Config.Frag.fragment, Config.Frag.wifiWayChooseFragment)
                frag?.arguments = argument
                FragmentTools.startFragment(this, frag, R.id.add_frame)
            }
            else -> {
                if (setWifiChooseFragment == null) {
                    setWifiChooseFragment = WifiWayChooseFragment()
                }
                val argument = Bundle()
                argument.putString("deviceProID", deviceProID)
                setWifiChooseFragment?.arguments = argument
                FragmentTools.startFragment(this, setWifiChooseFragment, R.id.add_frame)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Light products request the SSID on every resume, so curSSID follows network changes made
        // while the app was away; only for them is the shared title hidden.
        if (CGI.isLight(deviceProID)) {
            viewModel.getSSID(this, 0)
            val addDeviceTitle_tv = findViewById<TextView>(R.id.addDeviceTitle_tv)
            addDeviceTitle_tv.visibility = View.GONE
        } else {
            val addDeviceTitle_tv = findViewById<TextView>(R.id.addDeviceTitle_tv)
            addDeviceTitle_tv.visibility = View.VISIBLE
        }
    }

    override fun initView() {
        super.initView()
        // Keeps the screen awake while this window is showing.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

    }

    private var mOnFragmentBackListener: OnFragmentBackListener? = null

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    override fun onBackPressed() {
        // If the listener returns true, the press is consumed; if it returns false or no listener
        // is set, the activity finishes.
        mOnFragmentBackListener?.let {
            if (it.onBack()) return
        }
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a denied fine-location request shows the explanatory dialog; other request codes
        // pass through untouched.
        if (requestCode == ZViewCtrl.ACCESS_FINE_LOCATION) {
            // An empty grantResults array (interrupted request) shows no dialog.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ZViewCtrl.onPermissionDialog(this, ZViewCtrl.permission_ACCESS_FINE_LOCATION, getString(R.string.ConfigLocationWhenInUseUsageDescription), 16f, getString(R.string.SH_Global_Cancel), getString(R.string.SH_Permission_Notification_Tip5))
            }
        }
    }

    /**
     * Assigned in initViewModel; onResume reads it, so initViewModel must run before the first
     * resume or this access throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: AddViewModel
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AddViewModel::class.java)
        viewModel.wifiNameDataLiveData.observe(this, Observer<AddWiFiInfoBean> {
            // Names that the CGI AP check accepts are ignored, so curSSID keeps the last other
            // network name.
            if (!CGI.isChuangoAp(it.wiFiName))
                curSSID = it.wiFiName
        })
        return viewModel
    }

}
