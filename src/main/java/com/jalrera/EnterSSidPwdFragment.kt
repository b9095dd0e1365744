/*
 * Collects the Wi-Fi network name and password that a device will be set up with, and routes them
 * to the next screen of the add-device flow. The launch arguments choose the route: a one-step
 * setup, an AP setup, or a Bluetooth setup. AddViewModel supplies the phone's current SSID through
 * LiveData, and that SSID fills the form together with a password cached for that SSID in
 * mainCtrl.mCache. GPS state, location permission and isChuangoAp checks drive a shared error
 * banner (errorRlt/errorTips). A global-layout listener detects the soft keyboard and reports it
 * through the view model, which hides the Wi-Fi illustration while typing. initViewModel must
 * assign the lateinit viewModel before any LiveData, keyboard or onResume code reads it.
 */
package com.jalrera

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ZViewCtrl
import com.jalrera.mode.AddWiFiInfoBean
import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.PermissionUtils
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.AddViewModel
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.FragmentTools
import com.alralix.WhileDialogBuilder

/**
 * Fragment for the network-configuration step. Its state lives in private fields that initView
 * fills from the arguments, the view-model observers and the click handlers update, and onResume,
 * updateCurrentSsid and the dialogs read.
 */
class EnterSSidPwdFragment: AddMvvmBaseFragment(){
    /**
     * Request code used by both launches of the location settings screen, so that onActivityResult
     * can recognise the return from either one.
     */
    private val GPS_REQUEST_CODE=1
    private var bleDevice:BluetoothDevice ?=null
    /**
     * Only the exact value "isBlueTeeth" enables the Bluetooth route and makes onBack finish the
     * activity; the default "0" does neither.
     */
    private var isBlueTeeth:String ?= null

    private  var ssid:String ?= null
    private var pwd:String?= null
    /**
     * SSID whose cached password fills the form; it starts as the launch argument and is replaced
     * by each non-isChuangoAp SSID the view model reports.
     */
    private var curSSID:String? = ""
    private var deviceApSsid:String ?=null
    private var deviceProID:String="0"
    /**
     * Chooses which next screen the Next button opens; it is compared against ONE_SET, AP_SET and
     * BLUETEETH_SET.
     */
    private var WifiWay=Config.ApSet.ONE_SET
    private lateinit var viewModel: AddViewModel
    /**
     * Holds the single 5 GHz warning dialog so that notSupport5g can dismiss an earlier one before
     * it shows a new one.
     */
    private var dialog: DialogBuilder.CommonDialog? = null
    private var build: Dialog? = null
    /**
     * true means the password is currently shown, so the next tap on the eye icon hides it; the
     * eye handler flips the value after each tap.
     */
    private var isChecked:Boolean = true

    //显示或隐藏密码
    private var isClickedEye:Boolean = false

    private val LOG= LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_add_wifi_set
    }

    override fun initView() {
        super.initView()
        if (arguments!=null){
            // Bundle.getInt returns 0 when "WifiWay" is absent, so a caller must pass it for any
            // route in the Next button to match.
            WifiWay=requireArguments().getInt("WifiWay")
            deviceProID=requireArguments().getString("deviceProID","0")!!
            curSSID = requireArguments().getString("curSSID")
            isBlueTeeth=requireArguments().getString("blue_tooth","0")
            bleDevice=requireArguments().getParcelable("intent_key_ble_device")
        }
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)

        //上边标题
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)?.setBackgroundColor(resources.getColor(R.color.C9_color))
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setText(R.string.SH_AddDevice_NetConfig_Title_2)
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.visibility = View.GONE
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener {
            onBack()
        }

        // The first matching CGI product check picks the device's hotspot name; if no check
        // matches deviceProID, deviceApSsid stays null.
        if (CGI.isOV300HubV2(deviceProID) || CGI.isOV300Hub(deviceProID)){
            deviceApSsid="OV-300 Alarm"
        }else if (CGI.isLTE400Hub(deviceProID)) {
            deviceApSsid="LTE-400 Alarm"
        } else if (CGI.isLight(deviceProID)) {
            deviceApSsid = "Smart Lighting"
        } else if (CGI.isIPC(deviceProID)) {
            deviceApSsid = "Smart WiFi Camera"
        } else if (CGI.isSweeper(deviceProID)) {
            deviceApSsid = "Robot Vacuum RV-500"
        } else if (CGI.isSweeperV2(deviceProID)) {
            deviceApSsid = "Robot Vacuum Pro"
        } else if (CGI.isCat(deviceProID)) {
            deviceApSsid = "Cat Litter Box"
        } else if (CGI.isWater(deviceProID)) {
            deviceApSsid = "Water Dispenser"
        } else if (CGI.isFeedVideo(deviceProID)) {
            deviceApSsid = "Video Food Feeder"
        }

        //下一页 按钮设置
        requireView().findViewById<Button>(R.id.addWifiSet_btn).setOnClickListener {
            // The values are read at tap time so that checkPwdDialog's Continue button later
            // forwards exactly what was submitted.
            ssid = requireView().findViewById<EditText>(R.id.addWifiSetphone_et).text.toString()
            pwd = requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).text.toString()
            if (!checkGpsIsOpen()){
                requireView().findViewById<RelativeLayout>(R.id.errorRlt).visibility = View.VISIBLE
            }
            // An empty SSID does nothing, apart from the GPS banner that may already have been
            // shown above.
            if (ssid!!.isEmpty()){
                return@setOnClickListener
            }
            // Stores the typed password with curSSID, not with the typed ssid, so that
            // getApCurssidCache can refill the field for that network later.
            mainCtrl.mCache.setApCurssidCache(curSSID, pwd)
            // An SSID accepted by isChuangoAp is refused with an error and no settings link;
            // otherwise GPS must be on, and the banner then offers the location settings link.
            if (CGI.isChuangoAp(ssid)){
                requireView().findViewById<RelativeLayout>(R.id.errorRlt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.goSettingTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.errorTips).setText(R.string.SmartHome_AddDevice_NetConfig_APConfig_WiFiHotspot_Failed1)
                return@setOnClickListener

            } else if(!checkGpsIsOpen()){
                requireView().findViewById<RelativeLayout>(R.id.errorRlt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.goSettingTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.errorTips).setText(R.string.SH_NetConfig_AP_LocationPermission1)
                return@setOnClickListener
            }
            // A password containing a space, or an empty one, shows a warning dialog whose
            // Continue button still proceeds, while Back stays on this screen.
            if (pwd!!.contains(" ")) {
                checkPwdDialog(R.string.SH_AddDevice_NetConfig_NetSetting_Tip1)
                return@setOnClickListener
            } else if (pwd == "") {
                checkPwdDialog(R.string.SmartHome_AddDevice_NetConfig_APConfig_WiFiHotspot_NoPassword)
                return@setOnClickListener
            } else if (WifiWay == Config.ApSet.ONE_SET) {
                val fragment: SetWifiProgreFragment = SetWifiProgreFragment()
                val bundle = Bundle()
                bundle.putString("ssid", ssid)
                bundle.putString("pwd", pwd)
                bundle.putInt("WifiWay", WifiWay)
                bundle.putString("deviceProID", deviceProID)
                fragment.arguments = bundle
                FragmentTools.startFragment(activity, fragment, R.id.add_frame)
            } else if (WifiWay == Config.ApSet.AP_SET) {
                val fragment: ConnceApFragment = ConnceApFragment()
                val bundle = Bundle()
                bundle.putString("ssid", ssid)
                bundle.putString("pwd", pwd)
                bundle.putInt("WifiWay", WifiWay)
                bundle.putString("deviceProID", deviceProID)
                fragment.arguments = bundle
                FragmentTools.startFragment(activity, fragment, R.id.add_frame)
            } else if (isBlueTeeth == "isBlueTeeth"&&WifiWay==Config.ApSet.BLUETEETH_SET) {
                val fragment: SetWifiProgreFragment = SetWifiProgreFragment()
                activity?.intent?.putExtra("ssid", ssid)
                activity?.intent?.putExtra("pwd", pwd)
                activity?.intent?.putExtra("deviceProID", deviceProID)
                activity?.intent?.putExtra("WifiWay", Config.ApSet.BLUETEETH_SET)
                activity?.intent?.putExtra("intent_key_ble_device", bleDevice)
                activity?.intent?.putExtra("blue_tooth", isBlueTeeth)
                fragment.arguments = activity?.intent?.extras
                FragmentTools.startFragment(activity, fragment, R.id.add_frame)
            }
        }

        //跳转定位Info
        requireView().findViewById<TextView>(R.id.goSettingTv).setOnClickListener {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // The result comes back through onActivityResult under GPS_REQUEST_CODE, and the SSID
            // is then read again.
            startActivityForResult(intent, GPS_REQUEST_CODE);
        }

        //跳转wifi的设置
        requireView().findViewById<ImageView>(R.id.addWifiSetphoneArr_iv).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        requireView().findViewById<TextView>(R.id.addWifiSetphoneArr_tv).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        // The clear and eye controls and their labels are visible only while the password field
        // has text; an empty field hides all four.
        requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if(s!!.isNotEmpty()){
                    requireView().findViewById<ImageView>(R.id.addWifiSetpwd_del_iv).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.addWifiSetpwd_del_iv_word).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.addWifiSetpwd_eye_iv).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.addWifiSetpwd_eye_iv_word).visibility = View.VISIBLE

                }else{
                    requireView().findViewById<ImageView>(R.id.addWifiSetpwd_del_iv).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.addWifiSetpwd_del_iv_word).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.addWifiSetpwd_eye_iv).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.addWifiSetpwd_eye_iv_word).visibility = View.GONE

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Clearing the text also triggers the watcher above, which hides the same four views.
        requireView().findViewById<ImageView>(R.id.addWifiSetpwd_del_iv).setOnClickListener {
            requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).setText("")
            requireView().findViewById<ImageView>(R.id.addWifiSetpwd_del_iv).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.addWifiSetpwd_del_iv_word).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.addWifiSetpwd_eye_iv).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.addWifiSetpwd_eye_iv_word).visibility = View.GONE

        }

        // The password starts out readable; this matches isChecked = true on the next line, so the
        // first tap on the eye masks it.
        requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

        isChecked = true

        // Taps on an empty field are ignored. Each change of inputType is followed by setSelection
        // to put the cursor back at the end of the text.
        requireView().findViewById<ImageView>(R.id.addWifiSetpwd_eye_iv).setOnClickListener {
            //判空操作
            if (requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).text.toString().isNotEmpty()){
                if (isChecked){
                    requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    requireView().findViewById<ImageView>(R.id.addWifiSetpwd_eye_iv).setImageResource(R.drawable.public_hide)
                    requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).setSelection(requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).text.toString().length)
                    // isClickedEye remembers that the user chose to mask the password, so
                    // updateCurrentSsid keeps it masked when it refills the field.
                    isClickedEye = true
                }else{
                    requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    requireView().findViewById<ImageView>(R.id.addWifiSetpwd_eye_iv).setImageResource(R.drawable.public_display)
                    requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).setSelection(requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).text.toString().length)
                    isClickedEye = false
                }
                isChecked = !isChecked
            }

        }

        // On entry, a dialog prompts to enable GPS if it is off, and fine-location permission is
        // requested if it has not been granted. Both are needed before getSSID is called in
        // onResume and onActivityResult.
        if (!checkGpsIsOpen()){
            openGpsBuilder()
        }
        if (!isLocationPermission()){
            PermissionUtils.onRequestPermissions(activity,Manifest.permission.ACCESS_FINE_LOCATION,ZViewCtrl.ACCESS_FINE_LOCATION)
        }
        val window = requireActivity().window
        val decorView = window.decorView
        val viewTreeObserver: ViewTreeObserver = decorView.viewTreeObserver
        // Infers the soft keyboard from changes in the window's visible height. viewHeight is a
        // moving baseline, and only a change of more than 100 px counts. For example, a baseline
        // of 2000 that drops to 1200 differs by 800, so the listener reports true and the baseline
        // becomes 1200; a return to 2000 reports false and resets the baseline to 2000.
        viewTreeObserver.addOnGlobalLayoutListener( object : ViewTreeObserver.OnGlobalLayoutListener {
            var viewHeight = 0
            override fun onGlobalLayout() {
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                val height: Int = rect.height()
                // The first layout pass only records the baseline and cannot report a change.
                if (viewHeight == 0) {
                    viewHeight = height
                }
                if (viewHeight - height > 100) {
                    //有弹起
                    viewModel.isKeyboard().setValue(true)
                    viewHeight = height
                }

                if (height - viewHeight > 100) {
                    //有收缩
                    viewModel.isKeyboard().setValue(false)
                    viewHeight = height
                }
            }
        })

    }


    private fun openGpsBuilder(){
        DialogBuilder(requireActivity()).setTitle(getString(R.string.SH_Global_Reminder)).setMessage(getString(R.string.SH_NetConfig_AP_LocationPermission))
            .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                dialog?.dismiss()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, GPS_REQUEST_CODE)
            }.create().show()
    }

    /**
     * Replaces any 5 GHz warning that is still open, so that repeated SSID updates never stack two
     * dialogs.
     */
    private fun notSupport5g() {
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        dialog = DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_AddDevice_NetConfig_NetSetting_Not5GTip3))
            .setNegativeButton(R.string.SH_Global_OK) { dialog, _ -> dialog?.dismiss() }
            .create()
        dialog!!.show()
    }

    /**
     * Wires both observers to the fragment's lifecycle and returns the same AddViewModel instance
     * to the base class.
     */
    override fun initViewModel(): BaseViewModel?{
        viewModel= getViewModel(AddViewModel::class.java)
        // Each SSID report updates ssid, warns about 5 GHz when status is true, and shows the
        // missing-hotspot banner for an empty name. An isChuangoAp name is shown with the error
        // colour and an error, and it leaves curSSID unchanged. Any other name becomes curSSID and
        // refills the password from the cache.
        viewModel.wifiNameDataLiveData.observe( this,Observer<AddWiFiInfoBean>{
            val wifiName=it.getWiFiName()
            LOG.e("addWifiSetphone wifiName:"+wifiName)
            if (it.status) notSupport5g()
            ssid=wifiName
            if (wifiName==""){
                requireView().findViewById<RelativeLayout>(R.id.errorRlt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.errorTips).setText(R.string.SmartHome_AddDevice_NetConfig_APConfig_WiFiHotspot_Missing)

            }
            if (CGI.isChuangoAp(wifiName)){
                requireView().findViewById<EditText>(R.id.addWifiSetphone_et).setText(wifiName)
                LOG.e("addWifiSetphone1:"+wifiName)
                requireView().findViewById<EditText>(R.id.addWifiSetphone_et).setTextColor(requireActivity().getColor(R.color.C4_color))
                requireView().findViewById<RelativeLayout>(R.id.errorRlt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.errorTips).setText(R.string.SmartHome_AddDevice_NetConfig_APConfig_WiFiHotspot_Failed1)
            }else {
                requireView().findViewById<EditText>(R.id.addWifiSetphone_et).setText(wifiName)
                requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).setText(mainCtrl.mCache.getApCurssidCache(wifiName))
                requireView().findViewById<EditText>(R.id.addWifiSetphone_et).setTextColor(requireActivity().getColor(R.color.C3_color))
                curSSID = wifiName
            }
        })

        // true means the keyboard is up, and the Wi-Fi illustration is hidden to leave room for
        // the form.
        viewModel.isKeyboard().observe( this,Observer<Boolean>{
            if (it) {
                requireView().findViewById<LinearLayout>(R.id.wifiImage).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.wifiImage).visibility = View.VISIBLE
            }
        })

        return viewModel
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Runs on every return to the screen, for example from the Wi-Fi or location settings. It asks
     * for the current SSID again, clears the banner when GPS is on, and refreshes the fields.
     */
    override fun onResume() {
        super.onResume()
        if (isLocationPermission()){
            viewModel.getSSID(requireActivity(),0)
        }
        if (checkGpsIsOpen()) {
            requireView().findViewById<RelativeLayout>(R.id.errorRlt).visibility = View.INVISIBLE
        }
        // ssid starts as null, so this banner appears only after a lookup or a Next tap has set
        // ssid to an empty string.
        if (ssid==""){
            requireView().findViewById<RelativeLayout>(R.id.errorRlt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.errorTips).setText(R.string.SmartHome_AddDevice_NetConfig_APConfig_WiFiHotspot_Missing)
        }

        // updateCurrentSsid writes curSSID into the SSID field, but the setText calls just below
        // run afterwards, so the field ends up showing ssid.
        updateCurrentSsid()

        if (CGI.isChuangoAp(ssid)){
            requireView().findViewById<EditText>(R.id.addWifiSetphone_et).setText(ssid)
            LOG.e("addWifiSetphone2"+ssid)
            requireView().findViewById<RelativeLayout>(R.id.errorRlt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.errorTips).setText(R.string.SmartHome_AddDevice_NetConfig_APConfig_WiFiHotspot_Failed1)
        } else{
            requireView().findViewById<EditText>(R.id.addWifiSetphone_et).setText(ssid)
        }

        //导航栏背景颜色
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setImageResource(R.drawable.public_back)
        activity?.findViewById<TextView>(R.id.addBack_ibtn_word)?.setText(R.string.adding_back)
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.addBack_ibtn_word)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.visibility = View.GONE
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)?.setBackgroundColor(requireActivity().getColor(R.color.C9_color))
    }

    /**
     * Refills the form from curSSID and its cached password. An isChuangoAp network gets an empty
     * password. When a cached password exists, the masked or readable state follows isClickedEye
     * so that the user's last eye choice survives.
     */
    private fun updateCurrentSsid() {
        if (curSSID!=null){
            requireView().findViewById<EditText>(R.id.addWifiSetphone_et).setText(curSSID)
            requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).setText(mainCtrl.mCache.getApCurssidCache(curSSID))
            if (CGI.isChuangoAp(curSSID)){
                requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).setText("")
            }
            requireView().findViewById<EditText>(R.id.addWifiSetphone_et).setSelection(requireView().findViewById<EditText>(R.id.addWifiSetphone_et).text.length)
            // With no cached password, the remembered mask choice is reset, so the next cached
            // password appears readable.
            if (mainCtrl.mCache.getApCurssidCache(curSSID)!= null && mainCtrl.mCache.getApCurssidCache(curSSID).isNotEmpty()){
                if (!isClickedEye){
                    isChecked = true
                    requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    requireView().findViewById<ImageView>(R.id.addWifiSetpwd_eye_iv).setImageResource(R.drawable.public_display)
                    requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).setSelection(requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).text.toString().length)
                }else {
                    requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    requireView().findViewById<ImageView>(R.id.addWifiSetpwd_eye_iv).setImageResource(R.drawable.public_hide)
                    requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).setSelection(requireView().findViewById<EditText>(R.id.addWifiSetpwd_et).text.toString().length)
                }
            }else{
                isClickedEye = false
            }


        }
    }

    /**
     * The Bluetooth flow ends the whole activity, and every other flow returns to the previous
     * fragment; either way the method reports the back press as handled.
     */
    override fun onBack(): Boolean {
        if (isBlueTeeth == "isBlueTeeth") {
            activity?.finish()
        } else {
            activity?.supportFragmentManager?.popBackStack()
        }
        return true
    }

    /**
     * Checks only the GPS provider; network-based location being on still counts as closed here.
     */
    private fun  checkGpsIsOpen() : Boolean {
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS是否正常启动
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private fun isLocationPermission():Boolean{
        return PermissionUtils.isPermissionOpen(activity,Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Fetches the SSID again after the user returns from location settings, but only if
     * fine-location permission is granted by then.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==GPS_REQUEST_CODE&&isLocationPermission()){
            viewModel.getSSID(requireActivity(),0)
        }
    }

    /**
     * The dialog's message is the given string resource. Continue repeats the Next button's
     * routing with the ssid and pwd stored at tap time, including the case where no route matches.
     */
    private fun checkPwdDialog(i:Int){
        val strTips: String = getString(i)

        WhileDialogBuilder(requireActivity())
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(strTips)
                .setPositiveButton(R.string.SH_Global_Back) { dialog, _ -> dialog?.dismiss() }
                .setNegativeButton(R.string.SH_Global_Continue) { dialog, _ ->
                    dialog.dismiss()
                    if (WifiWay == Config.ApSet.ONE_SET) {
                        val fragment: SetWifiProgreFragment = SetWifiProgreFragment()
                        val bundle = Bundle()
                        bundle.putString("ssid", ssid)
                        bundle.putString("pwd", pwd)
                        bundle.putInt("WifiWay", WifiWay)
                        bundle.putString("deviceProID", deviceProID)
                        fragment.arguments = bundle
                        FragmentTools.startFragment(activity, fragment, R.id.add_frame)
                    } else if (WifiWay == Config.ApSet.AP_SET) {
                        val fragment: ConnceApFragment = ConnceApFragment()
                        val bundle = Bundle()
                        bundle.putString("ssid", ssid)
                        bundle.putString("pwd", pwd)
                        bundle.putInt("WifiWay", WifiWay)
                        bundle.putString("deviceProID", deviceProID)
                        fragment.arguments = bundle
                        FragmentTools.startFragment(activity, fragment, R.id.add_frame)
                    } else if (isBlueTeeth == "isBlueTeeth"&&WifiWay==Config.ApSet.BLUETEETH_SET) {
                        val fragment: SetWifiProgreFragment = SetWifiProgreFragment()
                        activity?.intent?.putExtra("ssid", ssid)
                        activity?.intent?.putExtra("pwd", pwd)
                        activity?.intent?.putExtra("deviceProID", deviceProID)
                        activity?.intent?.putExtra("WifiWay", Config.ApSet.BLUETEETH_SET)
                        activity?.intent?.putExtra("blue_tooth", isBlueTeeth)
                        activity?.intent?.putExtra("intent_key_ble_device", bleDevice)
                        fragment.arguments = activity?.intent?.extras
                        FragmentTools.startFragment(activity, fragment, R.id.add_frame)
                    }
                 }.create().show()
    }

}
