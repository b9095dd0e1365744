/*
 * Runs the screen that shows progress while a new device joins the network. It sends the Wi-Fi
 * name and password to the device, either with one view-model call or over a TCP setup exchange.
 * It then follows each device id the device reports through the cloud add, the bind check and
 * coming online. Native UDP/TCP and device-info callbacks are passed to the view model, and its
 * LiveData results come back to the observers that initViewModel sets up. A timer tick, checked
 * against the stored stage in Status_DEVICE, decides when to fail or when to hand off to the next
 * screen. initViewModel must assign viewModel before initView runs, or the lateinit access throws.
 */
package com.jalrera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.wifi.WifiManager
import android.net.wifi.WifiManager.MulticastLock
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jalrera.mode.AddStatusBean
import com.jalrera.mode.AddWiFiInfoBean
import com.am.AmApiUrlReq
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.callBack.UdpTcpApSdkCallBack
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeSendMsg
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.Config.ApSet
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.AddViewModel
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import com.alralix.RoundProgressBar

/**
 * Implements both native callback interfaces so NativeCallBackMsg can deliver AP setup traffic and
 * device info straight to this fragment while it is registered.
 */
class SetWifiProgreFragment : AddMvvmBaseFragment(), UdpTcpApSdkCallBack, DeviceInfoCallBack {
    /**
     * Stays false until the first successful cloud add. While it is false, every type-1 Wi-Fi name
     * result restarts the TCP setup, whatever the phone's current network is.
     */
    private var haveWifiFlag = false
    /**
     * Holds the hotspot prompt built by checkWifiDialog, so that a second call dismisses the
     * previous dialog before it creates a new one.
     */
    private var build: Dialog? = null
    private lateinit var viewModel: AddViewModel
    /**
     * Copied from the bind result only when ConfigApk.APP_3C_OV300 is set, and only when that
     * result carries full MQTT details.
     */
    private var devIdInt = 0

    override fun getLayoutId(): Int {
        return R.layout.frag_add_wifi_progre
    }

    /**
     * Acquired in allowMulticast and released in onDestroy, both times only when the multicast
     * permission is granted, so the two calls stay paired.
     */
    private var multicastLock: MulticastLock? = null
    /**
     * The order matters here: productId must be read from the arguments before CGI.isLight chooses
     * the bar maximum, and the timer must be running before startSetWifi so that the timeout
     * checks cover the first request.
     */
    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)
        allowMulticast()
        // Without arguments the field defaults stay in place: wifiWay ONE_SET, productId "0", and
        // null ssid and pwd. The productId key also falls back to "0" when it is absent.
        if (arguments != null) {
            ssid = requireArguments().getString("ssid")
            pwd = requireArguments().getString("pwd")
            wifiWay = requireArguments().getInt("WifiWay")
            productId = requireArguments().getString("deviceProID", "0")
        }
        // The stage is reset to 0, which equals Init_DEVICE, so the timer's progress > 200 check
        // fails the run if no device id arrives in time.
        isStartAP = true
        Status_DEVICE = 0
        // This maximum must match the maxProgress that the timer observer clamps to: 600 for light
        // products and 1000 otherwise. A tick at the maximum ends the run.
        if (CGI.isLight(productId)) {
            requireView().findViewById<RoundProgressBar>(R.id.addWifiProgre_Bar).setMax(600)
        } else {
            requireView().findViewById<RoundProgressBar>(R.id.addWifiProgre_Bar).setMax(1000)
        }
        requireView().findViewById<RoundProgressBar>(R.id.addWifiProgre_Bar).setProgress(progress)
        requireView().findViewById<RoundProgressBar>(R.id.addWifiProgre_Bar).setRoundWidth(22f)
        LOG.d("ssid: " + ssid + " wifiWay: " + wifiWay + " deviceAp:" + productId + "rand:" + rand)
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setOnClickListener { onBack() }
        // The timer is stopped and then started again. The dialog's OK button uses the same pair
        // before it retries the setup.
        viewModel.onStopTimer()
        viewModel.onStartTimer()
        startSetWifi()
        // Light products open AddLightHelpFragment with the way, the product and the SSID. Every
        // other product opens WebHelpFragment, marked as coming from the Wi-Fi way choice screen.
        requireView().findViewById<Button>(R.id.backWifiHelp_btn).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("productId", productId)
            if (CGI.isLight(productId)) {
                val fragment: Fragment = AddLightHelpFragment()
                val bundle = Bundle()
                bundle.putInt("WifiWay", wifiWay)
                bundle.putString("deviceProID", productId)
                bundle.putString("curSSID", ssid)
                fragment.setArguments(bundle)
                FragmentTools.startFragment(requireActivity(), fragment, R.id.add_frame)
            } else {
                val fragment: Fragment = WebHelpFragment()
                val bundle = Bundle()
                bundle.putInt("WifiWay", wifiWay)
                bundle.putString("deviceProID", productId)
                bundle.putInt(Config.Frag.fragment, Config.Frag.wifiWayChooseFragment)
                fragment.setArguments(bundle)
                FragmentTools.startFragment(requireActivity(), fragment, R.id.add_frame)
            }
        }
    }

    /**
     * ONE_SET hands ssid and pwd to a single view-model call. Every other way opens the TCP setup
     * to ipTcp with the same rand used for the whole run. Called from initView and from the
     * dialog's OK button.
     */
    private fun startSetWifi() {
        isStartAP = true
        // Set before the first request, so a reply that comes before onResume is not dropped.
        NativeCallBackMsg.getInstance().registerUdpTcpApSdkCallBack(this)
        if (wifiWay == ApSet.ONE_SET) {
            viewModel.sendSetApWiFI(ssid, pwd)
        } else {
            viewModel.starTcpSocketSetWifi(wifiWay, productId, ipTcp, ssid, pwd, rand, true)
        }
    }

    /**
     * Picks the reply parser from wifiWay and the product kind. AP_SET goes to the light, hub or
     * IPC parser. SIM_SET goes to the hub parser, and only for hubs. Any other combination drops
     * the message after logging it.
     */
    override fun onApTcpCallBackMsg(data: String?) {
        LOG.d("onApTcpCallBackMsg : $data")
        if (wifiWay == ApSet.AP_SET) {
            if (CGI.isLight(productId)) {
                viewModel.onAnalysisTcpLightCallBackMsg(data)
            } else if (CGI.isHub(productId)) {
                //hub-AP
                viewModel.onAnalysisTcpHubCallBackMsg(data)
            } else {
                //ipc
                viewModel.onAnalysisTcpIPCCallBackMsg(wifiWay, data)
            }
        } else if (wifiWay == ApSet.SIM_SET) {
            if (CGI.isHub(productId)) {//HUB-Sim
                viewModel.onAnalysisTcpHubCallBackMsg(data)
            }
        }
    }

    /**
     * Registers again the callbacks that onStop removed and restores the shared title bar of the
     * host activity. It then clears isStopFrag and resumes the view model.
     */
    override fun onResume() {
        super.onResume()
        // Callbacks are registered here (the UDP/TCP one also in startSetWifi) and removed in
        // onStop.
        NativeCallBackMsg.getInstance().registerUdpTcpApSdkCallBack(this)
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        activity?.findViewById<ImageButton>(R.id.addBack_ibtn)?.setImageResource(R.drawable.public_back)
        activity?.findViewById<TextView>(R.id.addBack_ibtn_word)?.setText(R.string.adding_back)
        activity?.findViewById<ImageButton>(R.id.selectRoomDone_ibt)?.setVisibility(View.GONE)
        activity?.findViewById<TextView>(R.id.selectRoomDone_ibt_word)?.setVisibility(View.GONE)
        activity?.findViewById<LinearLayout>(R.id.add_title_rlt)?.setBackgroundColor(requireActivity().getColor(R.color.C9_color))
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setText(R.string.SmartHome_AddDevice_NetConfig_Connecting_Title)
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.setVisibility(View.VISIBLE)
        activity?.findViewById<TextView>(R.id.light_find)?.setVisibility(View.GONE)
        // With isStopFrag false, onApUdpCallBackDeviceIP acts on incoming device IPs again.
        isStopFrag = false
        viewModel.onRestart()
        // isSetApn is set by the "no_apn" GSM branch just before the APN settings activity opens.
        // On return, the TCP setup is started once more and the flag is cleared so it runs only
        // once.
        if (isSetApn) {
            isSetApn = false
            viewModel.starTcpSocketSetWifi(wifiWay, productId, ipTcp, ssid, pwd, rand, true)
        }
        // This repeats the timeout check from the timer observer, because ticks are not seen while
        // paused. The found-device limit here is 520, the same as the observer.
        if (progress > 200 && Status_DEVICE == Init_DEVICE) {
            setWifiStatusUi(No_DEVICE_FAIL)
            viewModel.onStopTimer()
            viewModel.stopSocket()
        } else if (progress > 520 && Status_DEVICE == Find_DEVICE) {
            setWifiStatusUi(Find_DEVICE_FIAL)
            viewModel.onStopTimer()
            viewModel.stopSocket()
        }
    }

    private var isSetApn = false
    /**
     * Marks the fragment stopped so that late UDP IP callbacks are ignored. It halts the timer and
     * the socket before popping this fragment off the back stack.
     */
    override fun onBack(): Boolean {
        isStopFrag = true
        viewModel.onStopTimer()
        viewModel.stopSocket()
        if (activity != null) {
            val fragmentManager = activity!!.supportFragmentManager
            fragmentManager?.popBackStack()
        }
        return true
    }

    private var ipTcp = mainCtrl.mCache.getDeviceApIP("192.168.10.1")
    /**
     * Once the device reports its IP over UDP, the broadcast and the UDP socket are shut before
     * TCP opens to that address. This is skipped while the fragment is stopped or popped.
     */
    override fun onApUdpCallBackDeviceIP(ip: String?) {
        if (isStopFrag) return
        NativeAgent.getInstance().stopUdpBroadcast()
        NativeAgent.getInstance().closeUdpSockt()
        viewModel.starTcpSocketSetWifi(wifiWay, productId, ip, ssid, pwd, rand, true)
    }

    /**
     * Every UDP message goes to the light parser, whatever wifiWay and productId are.
     */
    override fun onApUdpCallBackMsg(msg: String?) {
        LOG.d("onApUdpCallBackMsg msg : $msg")
        viewModel.onAnalysisUDPLightCallBackMsg(msg)
    }

    /**
     * Created once per fragment instance, in the range 0 to 99999. For example, Math.random() of
     * 0.123456 gives 12345.6, which truncates to 12345. The same value goes into every TCP setup
     * call, the GSM config and each device-info update.
     */
    private val rand = (Math.random() * 100000).toInt()//随机数
    /**
     * Starts true, and only onResume sets it false, so UDP IP callbacks are ignored until the
     * fragment first resumes.
     */
    private var isStopFrag = true
    /**
     * The last clamped timer value. onResume reads it to repeat the timeout checks.
     */
    private var progress = 0
    /**
     * Both callbacks are unregistered here and registered again in onResume, so nothing from
     * NativeCallBackMsg reaches a stopped fragment through these registrations.
     */
    override fun onStop() {
        super.onStop()
        isStopFrag = true
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        NativeCallBackMsg.getInstance().unregisterUdpTcpApSdkCallBack(this)
    }

    /**
     * Creates the view model and attaches every observer with this fragment as the lifecycle
     * owner. By LiveData rules they receive values only while the fragment is at least started.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AddViewModel::class.java)
        viewModel.timeLiveData.observe(this, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                // Clamps the tick into 0..maxProgress. For a light product, a tick of 650 becomes
                // 600 and ends the run, and a tick of -5 becomes 0.
                var maxProgress = 1000
                if (CGI.isLight(productId)) {
                    maxProgress = 600
                }
                progress = integer!!
                if (progress < 0) {
                    progress = 0
                } else if (progress > maxProgress) {
                    progress = maxProgress
                }
                requireView().findViewById<RoundProgressBar>(R.id.addWifiProgre_Bar).setProgress(progress)
                // The timeout checks come before the end-of-run check. A tick of 201 with the
                // stage still 0 fails with No_DEVICE_FAIL. A tick of 521 while the stage is
                // Find_DEVICE fails with Find_DEVICE_FIAL. Both stop the timer and the socket and
                // return.
                if (progress > 200 && Status_DEVICE == Init_DEVICE) {
                    setWifiStatusUi(No_DEVICE_FAIL)
                    viewModel.onStopTimer()
                    viewModel.stopSocket()
                    return
                } else if (progress > 520 && Status_DEVICE == Find_DEVICE) {
                    setWifiStatusUi(Find_DEVICE_FIAL)
                    viewModel.onStopTimer()
                    viewModel.stopSocket()
                    return
                }
                // At the maximum, isStartAP is cleared so that failed cloud adds are no longer
                // resent. The run succeeds only if the stage is one of the two online states;
                // otherwise it marks the last step failed.
                if (progress >= maxProgress) {
                    isStartAP = false
                    viewModel.onStopTimer()
                    viewModel.stopSocket()
                    LOG.e("deviceIdArrayOnline ==>:" + deviceIdArrayOnline!!.size)
                    if(Status_DEVICE == Online_DEVICE_ONE||Status_DEVICE == Online_DEVICE){
                        startFrag()
                    }else{
                        setWifiStatusUi(AddSever_DEVICE_FAIL)
                    }
                } else {
                    // Before the maximum, statQuickTimer is called on every tick while all
                    // cloud-added devices are online.
                    if (Status_DEVICE == Online_DEVICE) {
                        viewModel.statQuickTimer()
                    }
                }
            }

        })
        // Each non-empty id is recorded once in both the seen list and the pending list, and the
        // stage moves to Find_DEVICE. An add request for that single id then goes out with the
        // user's home id and home name. Its result arrives in deviceAddDataLiveData.
        viewModel.deviceIdLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                if (!it.isNullOrEmpty()) {
                    viewModel.isHaveUID()
                    if (!deviceIdArrayAllAdd.contains(it)) {
                        deviceIdArrayAllAdd.add(it)
                    }
                    if (!deviceIdArrayNeedAdd.contains(it)) {
                        deviceIdArrayNeedAdd.add(it)
                    }
                    setWifiStatusUi(Find_DEVICE)
                    val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
                    val homeName = mainCtrl.mCache.getHomeDB(homeId)
                    viewModel.sendAddDevice(it, homeId, homeName, 0, 3000L)
                }
            }
        })

        // On success, the id moves from the pending list to the cloud-added list, a bind check is
        // scheduled, and any ids still pending are resent together. On failure, the pending list
        // is resent only while isStartAP holds. For example, with A and B pending, A succeeds and
        // [B] is resent; if B then fails, it is retried until the timer reaches its maximum.
        viewModel.deviceAddDataLiveData.observe(this, object : Observer<AddStatusBean?> {
            override fun onChanged(it: AddStatusBean?) {
                LOG.d(" deviceAddDataLiveData    :   it.deviceId " + it!!.deviceId + " it!!.status: ${it.status}")
                if (it.status == AmApiUrlReq.SUCCESS) {
                    haveWifiFlag = true
                    BaseCtrl.setUpdateUi()
                    // MQTT for this device id is torn down before the bind check. A fresh
                    // connection is made in the bind observer through mqttConnectDevice.
                    NativeAgent.getInstance().destroyMqtt(it.deviceId)
                    viewModel.getDeviceIsBind(it.deviceId, 1000L)
                    if (!deviceIdArrayAddCould.contains(it.deviceId)) {
                        deviceIdArrayAddCould.add(it.deviceId)
                    }
                    if (deviceIdArrayNeedAdd.contains(it.deviceId)) {
                        deviceIdArrayNeedAdd.remove(it.deviceId)
                    }
                    val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
                    val homeName = mainCtrl.mCache.getHomeDB(homeId)
                    if(deviceIdArrayNeedAdd.size > 0){
                        viewModel.sendAddDevice(deviceIdArrayNeedAdd, homeId, homeName, 0, 3000L)
                    }
                } else {
                    val homeId = mainCtrl.mCache.getHomeID(mainCtrl.mCache.username)
                    val homeName = mainCtrl.mCache.getHomeDB(homeId)
                    if (isStartAP) {
                        if(deviceIdArrayNeedAdd.size > 0){
                            viewModel.sendAddDevice(deviceIdArrayNeedAdd, homeId, homeName, 0, 3000L)
                        }
                    }
                }
            }
        })
        // A bind counts as confirmed only when the status is SUCCESS and the value contains
        // "success". Any other result schedules another bind check after 2000L, so the check
        // repeats until it succeeds or the observer stops.
        viewModel.deviceIsBandedLiveData.observe(this, object : Observer<AddStatusBean?> {
            override fun onChanged(it: AddStatusBean?) {
                if (it!!.status == AmApiUrlReq.SUCCESS && it.value != null && it.value.contains("success")) {
                    LOG.d("deviceIdArrayIsBindOk  value:" + it.value + it.deviceId)
                    if (!deviceIdArrayisBindOk.contains(it.deviceId)) {
                        deviceIdArrayisBindOk.add(it.deviceId)
                    }
                    // The AddSever_DEVICE branch of setWifiStatusUi redraws without storing the
                    // stage. Status_DEVICE therefore stays Find_DEVICE, and the 520 limit still
                    // applies until a device comes online.
                    setWifiStatusUi(AddSever_DEVICE)
                    val data = it.deviceBean
                    // A direct MQTT connection needs an id, a product id, an MQTT ip and token,
                    // and a positive port. If any of these is missing, the server is asked for the
                    // connection details instead.
                    if (data != null && data.id != null && data.product_id != null
                        && data.mqtt != null && data.mqtt.ip != null
                        && data.mqtt.token != null && data.mqtt.port > 0){
                            //跟设备建立长连接
                            if (data.homeID > 0) {
                                mainCtrl.mCache.setHomeID(mainCtrl.mCache.username, data.homeID)
                            }
                            if (ConfigApk.APP_3C_OV300) {
                                devIdInt = data.devIdInt
                            }
                            LOG.e("onDeviceConnectServer :" + data.id + " " + data.mqtt.ip)
                            NativeSendMsg.getInstance().mqttConnectDevice(data)
                    } else {
                        viewModel.sendGetDeviceConnectServer(it.deviceId)
                    }
                } else {
                    viewModel.getDeviceIsBind(it.deviceId, 2000L)
                }
            }
        })
        // Each new id adds to the online list and shows the single-device state. Once the online
        // count reaches the cloud-added count, the stage becomes Online_DEVICE. For example, with
        // A and B added, A online gives 1 < 2, and B online gives 2 >= 2.
        viewModel.deviceOnlineDataLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                if (!deviceIdArrayOnline.contains(it)) {
                    deviceIdArrayOnline.add(it)
                    setWifiStatusUi(Online_DEVICE_ONE)
                }
                LOG.d("deviceProIdLiveData deviceIdArrayOnline :"+deviceIdArrayOnline.size+" deviceIdArrayAddCould:"+deviceIdArrayAddCould.size)
                if(deviceIdArrayOnline.size >= deviceIdArrayAddCould.size){
                    setWifiStatusUi(Online_DEVICE)
                }
            }
        })

        // Replaces productId with the value the device reports. Later CGI.isLight and isHub checks
        // follow it, including the timer's maxProgress, but the bar maximum set in initView does
        // not change.
        viewModel.deviceProIdLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                productId = it!!

                LOG.d("deviceProIdLiveData productId:" +productId)
            }
        })
        // null and "unknown" are ignored. "no_card" shows a toast, "search" asks for the GSM state
        // again, and "disabled" restarts the TCP setup. "no_apn" opens the APN screen, and
        // "connected" sends three TCP messages. Any other value does nothing.
        viewModel.deviceGsmLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                if (it == null || it == "unknown") return
                if(it=="no_card"){
                    ToastUtil.showToast(activity, R.string.SH_OV400_Set_Advanced_APN_NoSIM)
                }else if(it=="search"){
                    val msg = mainCtrl.gsmStateMsgTcp
                    NativeAgent.getInstance().sendTcpMsg(msg!!, msg.length)
                }else if(it=="disabled"){
                    viewModel.starTcpSocketSetWifi(wifiWay, productId, ipTcp, ssid, pwd, rand, true)
                }else if(it=="no_apn"){//设置APN
                    val bundle = Bundle()
                    var deviceId = ""
                    // Uses the most recently found device id, or an empty string if no id has been
                    // found yet.
                    if (deviceIdArrayAllAdd.size > 0) {
                        deviceId = deviceIdArrayAllAdd[deviceIdArrayAllAdd.size - 1]
                    }
                    bundle.putString("deviceId",deviceId)
                    bundle.putString("productId", productId)
                    bundle.putInt("APWIFI", 1)
                    StartModuleActivity.turn2Acitivity(
                        activity, "hub/SettingAPNActivity", bundle
                    )
                    // Pausing the view model and setting isSetApn lets onResume restart the TCP
                    // setup once the APN screen returns.
                    viewModel.onPause()
                    isSetApn = true
                }else if(it=="connected"){
                    //获取设备id
                    var msg = mainCtrl.getDeviceIdMsgTcp
                    NativeAgent.getInstance().sendTcpMsg(msg!!, msg.length)
                    //设置gsm配置
                    msg = viewModel.getGsmConfig(rand)
                    NativeAgent.getInstance().sendTcpMsg(msg!!, msg.length)
                    msg = mainCtrl.exitApMsg
                    NativeAgent.getInstance().sendTcpMsg(msg!!, msg.length)
                }
            }

        })
        // For a hub in SIM_SET, any GPRS value, even null, sends the GSM state request. In every
        // other case the value is ignored.
        viewModel.deviceGprsLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                if (wifiWay == ApSet.SIM_SET) {
                    if (CGI.isHub(productId)) {//HUB-Sim
                        val gsmMsg = mainCtrl.gsmStateMsgTcp
                        LOG.d(" deviceGprsLiveData gsmMsg  : " + gsmMsg)
                        NativeAgent.getInstance().sendTcpMsg(gsmMsg!!, gsmMsg.length)
                    }
                }
            }
        })

        // Restarts the TCP setup only for type 1, and only when the phone's Wi-Fi name contains
        // the device's hotspot name or no cloud add has succeeded yet. The old TCP socket is
        // closed first.
        viewModel.wifiNameDataLiveData.observe(this, object : Observer<AddWiFiInfoBean?> {
            override fun onChanged(it: AddWiFiInfoBean?) {
                val wifiName = CGI.isApWiFiName(productId)
                LOG.e("wifiName :$wifiName it.wiFiName:"+it!!.wiFiName+" it.type:"+it.type)
                if (it.type == 1 && (it.wiFiName.contains(wifiName) || !haveWifiFlag)) {
                    NativeAgent.getInstance().closeTcpSockt()
                    viewModel.starTcpSocketSetWifi(wifiWay, productId, ipTcp, ssid, pwd, rand, true)
                }
            }
        })
        // Any check event asks for the current SSID with 1, the same type that the Wi-Fi name
        // observer above acts on.
        viewModel.checkWifiDataLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                viewModel.getSSID(requireActivity(), 1)
            }
        })
        return viewModel
    }

    /**
     * Device status reports are accepted but ignored.
     */
    override fun onDeviceStatus(deviceId: String?, deivceStatus: Int) {}
    /**
     * Info is forwarded only for ids the cloud has already accepted, so reports from other devices
     * are dropped.
     */
    override fun onDeviceInfo(proId: String?, mdeviceId: String?, mMsg: String?) {
        if (deviceIdArrayAddCould.contains(mdeviceId)) {
            viewModel.onUpdateDeviceInfo(mdeviceId, rand, mMsg)
        }
    }

    /**
     * The current stage, which is one of the stage codes below. It starts at 0, equal to
     * Init_DEVICE.
     */
    private var Status_DEVICE = 0
    /**
     * Moves the stage and redraws the three step icons: find, register and initialise. Once
     * No_DEVICE_FAIL or Find_DEVICE_FIAL is stored, every later call returns at once, so a late
     * success cannot overwrite either failure. AddSever_DEVICE_FAIL is not covered by that guard.
     */
    private fun setWifiStatusUi(type: Int) {
        if (Status_DEVICE == No_DEVICE_FAIL || Status_DEVICE == Find_DEVICE_FIAL) return
        when (type) {
            No_DEVICE_FAIL -> {
                view!!.findViewById<ImageView>(R.id.addWifiProgreFindDevie_iv).setImageResource(R.drawable.fail)
                view!!.findViewById<ImageView>(R.id.addWifiProgreLogup_iv).setImageResource(R.drawable.public_choice01)
                view!!.findViewById<ImageView>(R.id.addWifiProgreDevieInit_iv).setImageResource(R.drawable.public_choice01)
                view!!.findViewById<TextView>(R.id.findDevie_tips).setTextColor(requireActivity().getColor(R.color.C2_color))
                view!!.findViewById<TextView>(R.id.findDevie_tv).setTextColor(requireActivity().getColor(R.color.C2_color))
                requireView().findViewById<TextView>(R.id.findDevie_tv).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.findDevie_tips).setText(getString(R.string.SH_AddDevice_NetConfig_FindDevice_Failed))
                requireView().findViewById<TextView>(R.id.findDevie_tv).setText(getString(R.string.SH_AddDevice_NetConfig_FindDevice_Failed1))
                requireView().findViewById<Button>(R.id.backWifiHelp_btn).setVisibility(View.VISIBLE)
                Status_DEVICE = type
            }
            Find_DEVICE_FIAL -> {
                requireView().findViewById<ImageView>(R.id.addWifiProgreFindDevie_iv).setImageResource(R.drawable.public_choice02)
                requireView().findViewById<ImageView>(R.id.addWifiProgreLogup_iv).setImageResource(R.drawable.fail)
                requireView().findViewById<ImageView>(R.id.addWifiProgreDevieInit_iv).setImageResource(R.drawable.public_choice01)
                requireView().findViewById<TextView>(R.id.logupCloud_tv_1).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.logupCloud_tv_2).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.logupCloud_tv_3).setVisibility(View.VISIBLE)
                requireView().findViewById<Button>(R.id.backWifiHelp_btn).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.logupCloud_tv_1)
                    .setText(getString(R.string.SH_AddDevice_NetConfig_Connecting_RegCloud_Failed1))
                requireView().findViewById<TextView>(R.id.logupCloud_tv_2)
                    .setText(getString(R.string.SH_AddDevice_NetConfig_Connecting_RegCloud_Failed2))
                requireView().findViewById<TextView>(R.id.addDeviceTips)
                    .setText(getString(R.string.SH_AddDevice_NetConfig_Connecting_RegCloud_Failed))
                requireView().findViewById<TextView>(R.id.logupCloud_tv_3)
                    .setText(getString(R.string.SH_AddDevice_NetConfig_Connecting_RegCloud_Failed3))
                requireView().findViewById<TextView>(R.id.logupCloud_tv_1).setTextColor(requireActivity().getColor(R.color.C2_color))
                requireView().findViewById<TextView>(R.id.logupCloud_tv_2).setTextColor(requireActivity().getColor(R.color.C2_color))
                requireView().findViewById<TextView>(R.id.logupCloud_tv_3).setTextColor(requireActivity().getColor(R.color.C2_color))
                requireView().findViewById<TextView>(R.id.addDeviceTips).setTextColor(requireActivity().getColor(R.color.C2_color))
                Status_DEVICE = type
            }

            AddSever_DEVICE_FAIL -> {
                requireView().findViewById<Button>(R.id.backWifiHelp_btn).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.addWifiProgreFindDevie_iv).setImageResource(R.drawable.public_choice02)
                requireView().findViewById<ImageView>(R.id.addWifiProgreLogup_iv).setImageResource(R.drawable.public_choice02)
                requireView().findViewById<ImageView>(R.id.addWifiProgreDevieInit_iv).setImageResource(R.drawable.fail)
                Status_DEVICE = type
            }

            Init_DEVICE -> {//刚开始
                requireView().findViewById<ImageView>(R.id.addWifiProgreFindDevie_iv).setImageResource(R.drawable.public_choice01)
                requireView().findViewById<ImageView>(R.id.addWifiProgreLogup_iv).setImageResource(R.drawable.public_choice01)
                requireView().findViewById<ImageView>(R.id.addWifiProgreDevieInit_iv).setImageResource(R.drawable.public_choice01)
                Status_DEVICE = type
            }

            Find_DEVICE ->                 //找到设备
            {
                requireView().findViewById<ImageView>(R.id.addWifiProgreFindDevie_iv).setImageResource(R.drawable.public_choice02)
                // The count shown is the number of distinct ids seen so far, formatted into the
                // success string as text.
                if (deviceIdArrayAllAdd.size > 0) {
                    requireView().findViewById<TextView>(R.id.findDevie_tv).setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.findDevie_tv)
                        .setText(
                            String.format(
                                getString(R.string.SH_AddDevice_NetConfig_FindDevice_Succeeded),
                                deviceIdArrayAllAdd!!.size.toString()
                            )
                        )
                }
                Status_DEVICE = type
            }

            AddSever_DEVICE ->                 //注册服务器
            {
                requireView().findViewById<ImageView>(R.id.addWifiProgreFindDevie_iv).setImageResource(R.drawable.public_choice02)
                requireView().findViewById<ImageView>(R.id.addWifiProgreLogup_iv).setImageResource(R.drawable.public_choice02)
                // The count comes from the confirmed-bind list, so it may lag behind the number of
                // ids found.
                if (deviceIdArrayisBindOk.size > 0) {
                    requireView().findViewById<TextView>(R.id.logupCloud_tv_1).setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.logupCloud_tv_1)
                        .setText(
                            String.format(
                                getString(R.string.SH_AddDevice_NetConfig_Connecting_RegCloud_Succeeded),
                                deviceIdArrayisBindOk!!.size.toString()
                            )
                        )
                }
            }
            // Both online stages mark all three steps done and show how many devices are online.
            Online_DEVICE_ONE,Online_DEVICE -> {
                requireView().findViewById<ImageView>(R.id.addWifiProgreFindDevie_iv).setImageResource(R.drawable.public_choice02)
                requireView().findViewById<ImageView>(R.id.addWifiProgreLogup_iv).setImageResource(R.drawable.public_choice02)
                requireView().findViewById<ImageView>(R.id.addWifiProgreDevieInit_iv).setImageResource(R.drawable.public_choice02)
                if (deviceIdArrayOnline.size > 0) {
                    requireView().findViewById<TextView>(R.id.initDevice_tv).setVisibility(View.VISIBLE)
                    requireView().findViewById<TextView>(R.id.initDevice_tv)
                        .setText(
                            String.format(
                                getString(R.string.SH_AddDevice_NetConfig_DeviceInitianlize_Succeeded),
                                deviceIdArrayOnline!!.size.toString()
                            )
                        )
                }
                Status_DEVICE = type
            }
        }
    }

    /**
     * Fewer than two online devices opens room selection for that single device. Two or more opens
     * the success list with every online id. The timer observer calls this only in an online
     * stage, which is set only after an id enters deviceIdArrayOnline, so the list then has at
     * least one entry.
     */
    fun startFrag() {
        if (deviceIdArrayOnline.size < 2) {
            //需要建立添加房间
            val fragment: Fragment = SelectRoomFragment()
            // Both next screens get this fragment as their target with request code 110.
            fragment.setTargetFragment(this, 110);
            val bundle = Bundle()
            bundle.putString("deviceId", deviceIdArrayOnline!!.get(0))
            bundle.putString("productId", productId)
            bundle.putBoolean("isOne", true)
            bundle.putInt(Config.Frag.fragment, Config.Frag.setWifiProgreFragment)
            fragment.setArguments(bundle)
            FragmentTools.startFragment(activity, fragment, R.id.add_frame)
        } else {
            val fragment: Fragment = SuccessDevicesFragment()
            fragment.setTargetFragment(this, 110);
            val bundle = Bundle()
            bundle.putStringArrayList("deviceId", deviceIdArrayOnline)
            bundle.putString("productId", productId)
            bundle.putInt(Config.Frag.fragment, Config.Frag.setWifiProgreFragment)
            fragment.setArguments(bundle)
            FragmentTools.startFragment(activity, fragment, R.id.add_frame)
        }
        viewModel.onStopTimer()
        viewModel.stopSocket()
    }

    /**
     * These five lists track progress per device: every id seen, ids waiting for a cloud add, ids
     * the cloud accepted, ids with a confirmed bind, and ids that came online. Every add is
     * guarded against duplicates.
     */
    private var deviceIdArrayAllAdd = ArrayList<String>()
    private var deviceIdArrayNeedAdd = ArrayList<String>()
    private var deviceIdArrayAddCould = ArrayList<String>()
    private var deviceIdArrayisBindOk = ArrayList<String>()
    private var deviceIdArrayOnline = ArrayList<String?>()
    private var productId = "0"
    private var ssid: String? = null
    private var pwd: String? = null
    /**
     * Stays ONE_SET when the fragment has no arguments. That makes startSetWifi use the single
     * view-model call instead of TCP.
     */
    private var wifiWay = ApSet.ONE_SET //设备添加方式进入
    /**
     * The stage codes are distinct values. Init_DEVICE is 0, which matches the reset in initView.
     */
    private val No_DEVICE_FAIL = -1//未查找到设备
    private val Find_DEVICE = 1 //找到到设备
    private val AddSever_DEVICE_FAIL = 2//注册服务器失败
    private val Online_DEVICE = 3//所有设备在线状态
    private val Find_DEVICE_FIAL = 4 //发现设备失败
    private val AddSever_DEVICE = 5 //注册服务器
    private val Online_DEVICE_ONE = 6 //单个设备

    private var Init_DEVICE = 0 //初始状态

    private val LOG = LogCtrl.getLog()
    private var isStartAP = true

    /**
     * Without CHANGE_WIFI_MULTICAST_STATE the lock is created but never acquired. When it is held,
     * Android's Wi-Fi stack passes multicast packets to the app.
     */
    private fun allowMulticast() {
        val wifiManager =
            activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
        multicastLock = wifiManager.createMulticastLock("multicast.test")
        if (isPermission()) {
            if (multicastLock != null) multicastLock!!.acquire()
        }
    }

    /**
     * The release uses the same permission check as the acquire, so the lock is released only if
     * it could have been taken. The timer and socket are stopped as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isPermission()) {
            if (multicastLock != null) multicastLock!!.release()
        }
        viewModel.onStopTimer()
        viewModel.stopSocket()
    }

    private fun isPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows a full-screen prompt naming the device hotspot to join. Cancel or a tap outside the
     * inner layout closes it. OK closes it and restarts the whole run: isStartAP, the timer, the
     * Init stage, then startSetWifi.
     */
    @SuppressLint("NewApi")
    private fun checkWifiDialog() {
        if (build != null) {
            build!!.dismiss()
            build = null
        }
        build = Dialog(requireActivity(), R.style.dialog)
        build!!.window!!.decorView.setPadding(0, 0, 0, 0)
        build!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        build!!.window!!.setContentView(R.layout.ap_set_dialog)
        val win = build!!.window
        win!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        win.statusBarColor = Color.TRANSPARENT
        val leftBtn = build!!.findViewById<Button>(R.id.apSet_left_btn)
        val rightBtn = build!!.findViewById<Button>(R.id.apSet_right_btn)
        val tip = build!!.findViewById<TextView>(R.id.apSet_tip_tv)
        val tipSet = build!!.findViewById<TextView>(R.id.apSet_tipSet_tv)
        val tipWifi = build!!.findViewById<TextView>(R.id.apSet_tipWifiName_tv)
        val llt_dialog = build!!.findViewById<LinearLayout>(R.id.apSet_dialog_llt)
        val root_dialog = build!!.findViewById<RelativeLayout>(R.id.apSet_dialog)
        // An empty listener on the inner layout consumes taps so that they do not reach the root,
        // whose listener dismisses the dialog.
        llt_dialog?.setOnClickListener {
            //do nothing
        }
        root_dialog?.setOnClickListener {
            if (build != null) build!!.dismiss()
        }
        // The hotspot name comes from the product id and is shown in quotes. One specific name
        // gets "_XXX" appended before it is shown.
        var wifiName = CGI.isApWiFiName(productId)
        if (wifiName == "Robot Vacuum Pro") {
            wifiName = "${wifiName}_XXX"
        }
        val tipSetStr = getString(R.string.SH_AddDevice_NetConfig_ConnectHotspot_Tip1)
        tipWifi?.text = "\"${wifiName}\""
        tipWifi?.visibility = View.VISIBLE
        tip?.text = tipSetStr
        tipSet?.visibility = View.GONE
        leftBtn?.setText(R.string.SH_Global_Cancel)
        rightBtn?.setText(R.string.SH_Global_OK)
        leftBtn?.setOnClickListener {
            if (build != null) build!!.dismiss()
        }
        rightBtn?.setOnClickListener {
            if (build != null) build!!.dismiss()
            isStartAP = true
            viewModel.onStopTimer()
            viewModel.onStartTimer()
            setWifiStatusUi(Init_DEVICE)
            startSetWifi()
        }
        build?.show()
    }
}
