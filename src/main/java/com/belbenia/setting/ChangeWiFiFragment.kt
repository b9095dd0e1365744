/*
 * Shows the Wi-Fi networks a device reports and lets the user switch it to one of them. On resume
 * it registers for native device-info callbacks, asks SweeperCtrl for a scan and reads the current
 * SSID from SweeperCtrl.mMemoryCache. Scan results come back through the view model's
 * ov3WifiLiveData, which refills wifiBeanList and the adapter. Picking a network or "other" opens
 * ChangeEnterWifiActivity for a result; an OK result sets isSend and the target name. Later
 * device-info callbacks then go through the view model to deviceInfoWiFiChangeLiveData, which
 * reports success or failure. Registration is paired between onResume and onStop, and isStopFrag
 * mirrors that window.
 */
package com.belbenia.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.setting.adapter.WifiAdapter
import com.belbenia.setting.mode.WiFiBean
import com.belbenia.setting.viewModel.SettingViewModel
import com.alralix.MyDialog
import java.io.Serializable

class ChangeWiFiFragment: SetMvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()

    private var wifiListAdapter: WifiAdapter?= null
    private var wifiBeanList: ArrayList<WiFiBean> = ArrayList()

    /**
     * SSID shown as the current network, first read from the cache key deviceId + "s" and replaced
     * by mWifiName after a confirmed change; it is also part of the cache keys used by
     * updateCurrentSSid.
     */
    private var mySSID: String = ""
    private var lock:String = ""
    private var signal: String? = null

    private var mWifiName = ""
    /**
     * True from an OK result until success, failure or the dialog's finish callback; onDeviceInfo
     * uses it to choose which view-model path handles a message.
     */
    private var isSend = false

    private var productId: String? = null
    private var deviceId: String? = null

    private val SELECT_SSID: Int = 105
    private lateinit var viewModel: SettingViewModel
    /**
     * Starts true and is false only between onResume and onStop.
     */
    private var isStopFrag = true

    override fun getLayoutId(): Int {
        return R.layout.frag_set_change_wifi
    }

    override fun initView() {
        super.initView()
        arguments?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
        }

        requireView().findViewById<ImageButton>(R.id.set_ChangeWiFi_back_llt).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        requireView().findViewById<TextView>(R.id.changeWifi_others).setOnClickListener {
            var intent = Intent(activity, ChangeEnterWifiActivity::class.java)
            // Passes a WiFiBean named "other" instead of a scanned entry, with the same product
            // and device ids as a list pick.
            var bean: WiFiBean = WiFiBean("other",0,"")
            intent.putExtra("WiFi_bean",bean as Serializable)
            var bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)

            intent.putExtras(bundle)
            startActivityForResult(intent,SELECT_SSID)
        }

        wifiListAdapter = WifiAdapter(requireActivity()).apply { setData(wifiBeanList) }
        requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).run {
            layoutManager = LinearLayoutManager(this.context)
            adapter = wifiListAdapter
            isNestedScrollingEnabled = false
        }


        wifiListAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<WiFiBean>{
            override fun onItemClick(item: WiFiBean, position: Int) {
                // position comes from the adapter and indexes wifiBeanList, so an empty list
                // returns before get().
                if (wifiBeanList.size <= 0){
                    return
                }
                var bean: WiFiBean =wifiBeanList.get(position)
                var intent = Intent(activity, ChangeEnterWifiActivity::class.java)
                intent.putExtra("WiFi_bean",bean as Serializable)

                var bundle = Bundle()
                bundle.putString("productId", productId)
                bundle.putString("deviceId", deviceId)
                intent.putExtras(bundle)
                startActivityForResult(intent,SELECT_SSID)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        isStopFrag = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // The 30-second loading dialog appears only while no scan has arrived yet; the scan
        // observer closes it.
        if (wifiBeanList.size == 0){
            MyDialog.showUploading().show(activity, 30 * 1000)
        }
        SweeperCtrl.onGetWiFiScan(productId,deviceId);

        // Key is the device id with "s" appended, e.g. "A1" gives "A1s".
        mySSID = SweeperCtrl.mMemoryCache[deviceId + "s"]

        requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text = mySSID
        updateCurrentSSid()
    }

    override fun onStop() {
        super.onStop()
        isStopFrag = true
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for SELECT_SSID starts a change; other results leave isSend untouched.
        if (requestCode == SELECT_SSID && resultCode == Activity.RESULT_OK){
            isSend = true
            mWifiName = data?.getStringExtra("WIFIName") as String

            // The 60-second dialog's finish callback clears isSend and shows the failure toast
            // only while the fragment is not stopped.
            MyDialog.showUploading().show(activity, 60 * 1000, MyDialog.onFinshCallBack {
                isSend = false
                if (!isStopFrag)
                    ToastUtil.showToastCenter(activity,getString(R.string.SH_OV300_Set_NetChange_Fail))
            })
        }
    }

    /**
     * Keys append the SSID and a letter to the device id, e.g. "A1" and "Home" give "A1Homee" for
     * lock and "A1Homer" for signal. If either value is empty or absent, it returns early and both
     * icons keep their previous state.
     */
    fun updateCurrentSSid(){
        // Cached lock flag and signal strength of the current network
        lock = SweeperCtrl.mMemoryCache[deviceId + mySSID + "e"]
        signal = SweeperCtrl.mMemoryCache[deviceId + mySSID + "r"]

        if (lock.isEmpty()){
            return
        }
        if (signal == null || signal!!.isEmpty()){
            return
        }

        // Any lock value other than "0", e.g. "1", shows the lock icon.
        if (lock != "0"){
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).visibility = View.VISIBLE
        val signal = signal!!.toInt()
        // Buckets the signal: 20 gives status03, 50 gives status02 and 80 gives status01. A
        // negative value falls into else but fails the > 66 test, so the icon keeps its previous
        // background.
        when (signal) {
            in 0..33-> {
                requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                    .setBackgroundResource(R.drawable.wifi_signal_status03)
            }
            in 34..66 -> {
                requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                    .setBackgroundResource(R.drawable.wifi_signal_status02)
            }
            else -> {
                if (signal > 66) {
                    requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                        .setBackgroundResource(R.drawable.wifi_signal_status01)
                }
            }
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)

        // Each scan replaces the whole list. An empty scan hides the list, and the loading dialog
        // closes in either case.
        viewModel.ov3WifiLiveData.observe(this){
            wifiBeanList.clear()
            wifiBeanList.addAll(it)

            if (wifiBeanList.size == 0){
                requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.GONE
            }else{
                requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.VISIBLE
                // Re-reads the lock and signal cache entries after a non-empty scan.
                updateCurrentSSid()
            }

            MyDialog.showUploading().close()
            wifiListAdapter?.setData(wifiBeanList)
            wifiListAdapter?.notifyDataSetChanged()
        }

        // A true value with a pending change adopts mWifiName as the current SSID and reports
        // success. A true value with no pending change only closes the dialog. A false value
        // always clears isSend and reports failure.
        viewModel.deviceInfoWiFiChangeLiveData.observe(this){
            if(it){
                if (isSend){
                    requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text = mWifiName
                    mySSID = mWifiName
                    ToastUtil.showToastCenter(activity,getString(R.string.SH_General_NetChange_Success))
                    updateCurrentSSid()
                    isSend = false
                }
                MyDialog.showUploading().close()
            }else{
                isSend = false
                MyDialog.showUploading().close()
                ToastUtil.showToastCenter(
                    activity,
                    getString(R.string.SH_OV300_Set_NetChange_Fail)
                )
            }

        }
        return viewModel
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    /**
     * Callbacks for other devices are ignored. While a change is pending, the target and current
     * SSID go to getDeviceInfo; otherwise the raw message goes to onUpdateWIfiDeviceInfo.
     */
    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        if (this.deviceId == deviceId && isSend){
            viewModel.getDeviceInfo(productId,deviceId,mWifiName,mySSID,isSend)
        }else if (this.deviceId == deviceId){
            viewModel.onUpdateWIfiDeviceInfo(deviceId,mMsg)
        }
    }
}
