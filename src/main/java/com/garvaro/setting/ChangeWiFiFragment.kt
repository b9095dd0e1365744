/*
 * Lists the Wi-Fi networks the device has scanned and lets the user move the device onto one of
 * them. Each resume registers the fragment for native device-info callbacks, asks SweeperCtrl for
 * a scan and reads the current SSID from SweeperCtrl.mMemoryCache. Scan results come back through
 * SettingViewModel.ov3WifiLiveData and refill wifiBeanList, which also backs the adapter. A tap on
 * a network or on "other" opens ChangeEnterWifiActivity for a result, and an OK result sets isSend
 * and mWifiName. While isSend holds, device-info callbacks go to getDeviceInfo, and
 * deviceInfoWiFiChangeLiveData reports the outcome, clears isSend and closes the dialog.
 */
package com.garvaro.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.garvaro.SweeperCtrl
import com.garvaro.setting.adapter.WifiAdapter
import com.garvaro.setting.mode.WiFiBean
import com.garvaro.setting.viewModel.SettingViewModel
import com.alralix.MyDialog

/**
 *  OV300 配网
 */
class ChangeWiFiFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    override fun onDeviceStatus(deviceId: String?, i: Int) {
    }

    override fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        // Callbacks for other devices are dropped. While a switch is pending, the target name and
        // the previous SSID go to getDeviceInfo; otherwise the raw message only updates the device
        // info.
        if (this.deviceId == deviceId && isSend) {
            viewModel.getDeviceInfo(productId, deviceId, mWifiName, mySSID, isSend)
        } else if (this.deviceId == deviceId) {
            viewModel.onUpdateWIfiDeviceInfo(deviceId, mMsg)
        }
    }

    private lateinit var viewModel: SettingViewModel
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.frag_set_change_wifi
    }

    override fun initView() {
        super.initView()

        if (arguments != null) {
            // These ids are used by every scan request and activity launch; without arguments both
            // stay null.
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }

        requireView().findViewById<ImageButton>(R.id.set_ChangeWiFi_back_llt)
            .setOnClickListener {
                activity?.supportFragmentManager?.popBackStack()
            }

        requireView().findViewById<TextView>(R.id.changeWifi_others).setOnClickListener {
            var intent = Intent(activity, ChangeEnterWifiActivity::class.java)
            // Sends a fixed "other" WiFiBean in place of a scanned one; it uses the same
            // SELECT_SSID request code as a list tap, so both paths end in onActivityResult.
            intent.putExtra(
                "WiFi_bean", WiFiBean(
                    "other", 0, ""
                )
            )
            var bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            intent.putExtras(bundle)
            startActivityForResult(intent, SELECT_SSID)
        }

        wifiListAdapter = WifiAdapter(activity!!)
        wifiListAdapter!!.setData(wifiBeanList)
        var mRecyclerView_right = requireView().findViewById<RecyclerView>(R.id.changeWifi_listView)
        mRecyclerView_right.layoutManager = LinearLayoutManager(mRecyclerView_right.context)
        mRecyclerView_right!!.adapter = wifiListAdapter
        mRecyclerView_right.isNestedScrollingEnabled = false
        wifiListAdapter?.setMItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<WiFiBean> {
            override fun onItemClick(item: WiFiBean, position: Int) {
                // position indexes wifiBeanList, the same list instance handed to the adapter, so
                // the tapped row and the bean match.
                if (wifiBeanList.size > 0) {
                    var info = wifiBeanList[position]
                    var intent = Intent(activity, ChangeEnterWifiActivity::class.java)
                    intent.putExtra("WiFi_bean", info)
                    var bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, SELECT_SSID)
                }
            }
        })
    }

    private var wifiListAdapter: WifiAdapter? = null
    private var wifiBeanList: ArrayList<WiFiBean> = ArrayList()
    private var deviceId: String? = null
    private var productId: String? = null
    private var mySSID = ""
    private var lock = ""
    private var signal: String? = null
    /**
     * Request code shared by both launches of ChangeEnterWifiActivity and checked in
     * onActivityResult.
     */
    private val SELECT_SSID = 105
    /**
     * True until onResume and again after onStop; it keeps the timeout toast from showing while
     * the fragment is not on screen.
     */
    private var isStopFrag = true
    /**
     * True from an OK result until success, failure or the end of the 60-second dialog; it decides
     * how device-info callbacks are routed.
     */
    private var isSend = false
    private var mWifiName = ""
    override fun onResume() {
        super.onResume()
        isStopFrag = false
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        // The 30-second dialog appears only on the first load; the ov3WifiLiveData observer closes
        // it when results arrive.
        if (wifiBeanList.size == 0)
            MyDialog.showUploading.show(activity, 30000)
        SweeperCtrl.onGetWiFiScan(productId, deviceId)
        // The cache key is deviceId followed by "s", e.g. device "abc" reads "abcs".
        mySSID = SweeperCtrl.mMemoryCache.get("${deviceId}s")
        requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text = mySSID
        updateCurrentSSid()
    }

    override fun onStop() {
        super.onStop()
        isStopFrag = true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (SELECT_SSID == requestCode && Activity.RESULT_OK == resultCode) {
            isSend = true
            // Without a WIFIName extra the method returns here and no dialog is shown.
            mWifiName = data?.getStringExtra("WIFIName") ?: return
            MyDialog.showUploading.show(
                activity, 60000,
                object : MyDialog.onFinshCallBack {
                    // Clearing isSend stops later callbacks from counting as a switch; the failure
                    // toast is shown only while the fragment is not stopped.
                    override fun onFinshMyDialog() {
                        isSend = false
                        if (!isStopFrag)
                            ToastUtil.showToastCenter(
                                activity,
                                getString(R.string.SH_OV300_Set_NetChange_Fail)
                            )
                    }
                })
        }
    }

    /**
     * Reads the lock flag and signal level of the current SSID from the cache under
     * deviceId+SSID+"e" and deviceId+SSID+"r". If either is empty, the icons keep their previous
     * state. Any lock value other than "0" shows the lock. Signal 0..33 gives status03, 34..66
     * status02 and above 66 status01; for example, "50" picks status02. A negative value matches
     * no branch, so the icon stays visible with its old background.
     */
    fun updateCurrentSSid() {
        lock = SweeperCtrl.mMemoryCache.get("${deviceId}${mySSID}e")
        signal = SweeperCtrl.mMemoryCache.get("${deviceId}${mySSID}r")
        if (lock.isEmpty())
            return
        if (signal.isNullOrEmpty())
            return
        if (lock.isNotEmpty() && lock != "0")
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility =
                View.VISIBLE
        else
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility =
                View.GONE

        requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).visibility =
            View.VISIBLE
        when (signal!!.toInt()) {
            in 0..33 ->
                requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                    .setBackgroundResource(R.drawable.wifi_signal_status03)
            in 34..66 ->
                requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                    .setBackgroundResource(R.drawable.wifi_signal_status02)
            else -> if (signal!!.toInt() > 66)
                requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                    .setBackgroundResource(R.drawable.wifi_signal_status01)
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // clear plus addAll replaces the contents in place, so the adapter keeps the same list
        // reference. An empty result hides the list, and any result closes the loading dialog.
        viewModel.ov3WifiLiveData.observe(this, Observer { list ->
            wifiBeanList.clear()
            wifiBeanList.addAll(list)
            if (wifiBeanList.size == 0)
                requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility =
                    View.GONE
            else {
                requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility =
                    View.VISIBLE
                updateCurrentSSid()
            }
            MyDialog.showUploading.close()
            wifiListAdapter?.setData(wifiBeanList)
            wifiListAdapter?.notifyDataSetChanged()
        })

        // When true and a switch is pending, the new name becomes mySSID, the icons are refreshed
        // and isSend is cleared. When true with nothing pending, only the dialog is closed. When
        // false, the pending flag is cleared and the failure toast is shown.
        viewModel.deviceInfoWiFiChangeLiveData.observe(this, Observer {
            if (it) {
                if (isSend) {
                    requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text =
                        mWifiName
                    mySSID = mWifiName
                    ToastUtil.showToastCenter(
                        activity,
                        getString(R.string.SH_OV300_Set_NetChange_Success)
                    )
                    updateCurrentSSid()
                    isSend = false
                }
                MyDialog.showUploading.close()
            } else {
                isSend = false
                MyDialog.showUploading.close()
                ToastUtil.showToastCenter(
                    activity,
                    getString(R.string.SH_OV300_Set_NetChange_Fail)
                )
            }
        })
        return viewModel
    }
}
