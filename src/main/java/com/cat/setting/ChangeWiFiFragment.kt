/*
 * Shows a device's Wi-Fi scan results and its current network, and lets the user choose a network
 * to switch the device to. On each resume the fragment registers for native device-info callbacks,
 * asks CatCtrl for a scan and reads the current SSID from CatCtrl.mMemoryCache. Scan results
 * arrive through SettingViewModel.ov3WifiLiveData and refill wifiBeanList, which the adapter
 * displays. Choosing a network opens ChangeEnterWifiActivity; a RESULT_OK return sets isSend and
 * mWifiName and opens a wait dialog. While isSend is true, onDeviceInfo hands callbacks to
 * getDeviceInfo, and deviceInfoWiFiChangeLiveData then either adopts the new SSID or reports
 * failure.
 */
package com.cat.setting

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
import com.cat.CatCtrl
import com.cat.setting.adapter.WifiAdapter
import com.cat.setting.mode.WiFiBean
import com.cat.setting.viewModel.SettingViewModel
import com.module.cat.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.MyDialog
import java.io.Serializable

/**
 * Implements DeviceInfoCallBack so that NativeCallBackMsg can deliver device messages to
 * onDeviceInfo from the first onResume until onDestroy.
 */
class ChangeWiFiFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId() = R.layout.frag_set_change_wifi_cat
    private lateinit var viewModel: SettingViewModel
    private var wifiListAdapter: WifiAdapter? = null

    private var deviceId: String? = null
    private var productId: String? = null

    /**
     * The scan observer clears and refills this list in place, and item clicks read from it by
     * position.
     */
    private var wifiBeanList = arrayListOf<WiFiBean>()
    /**
     * Current network name. It is reloaded from the cache on every resume, replaced by mWifiName
     * after a confirmed switch, and used to build the cache keys in updateCurrentSSid.
     */
    private var mySSID = ""

    private var lock = ""
    private var signal: String? = null

    /**
     * Both launches of ChangeEnterWifiActivity use this request code, so onActivityResult handles
     * them the same way.
     */
    private val SELECT_SSID = 105

    /**
     * Set in onActivityResult and cleared on success, on failure or when the dialog times out; it
     * decides which ViewModel call onDeviceInfo makes.
     */
    private var isSend = false // 是否有下发切换指令。

    /**
     * True until the first onResume and again after onStop; the timeout callback reads it to skip
     * the failure toast while the fragment is not started.
     */
    private var isStopFrag = true

    override fun initView() {
        super.initView()

        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }

        this.requireView().findViewById<ImageButton>(R.id.set_ChangeWiFi_back_llt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                activity?.supportFragmentManager?.popBackStack()
            }
        });

        requireView().findViewById<TextView>(R.id.changeWifi_others).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                var intent = Intent(activity, ChangeEnterWifiActivity::class.java)
                // Opens the entry screen with a WiFiBean built from "other", 0 and an empty string
                // instead of a scanned entry, plus the same productId and deviceId extras that an
                // item click sends.
                var wifiOthersBean = WiFiBean("other", 0, "")
                intent.putExtra("WiFi_bean", wifiOthersBean as Serializable)
                var bundle = Bundle()
                bundle.putString("productId", productId)
                bundle.putString("deviceId",deviceId)
                intent.putExtras(bundle)
                startActivityForResult(intent, SELECT_SSID);
            }
        });

        this.wifiListAdapter = WifiAdapter(requireActivity())
        this.wifiListAdapter?.setData(wifiBeanList)
        this.requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = wifiListAdapter
            isNestedScrollingEnabled = false
        }
        this.wifiListAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<WiFiBean> {
            override fun onItemClick(item: WiFiBean, position: Int) {
                // Ignores clicks while the list is empty; otherwise the bean is taken from
                // wifiBeanList at the clicked position.
                if (wifiBeanList.size > 0) {
                    var wifiBean = wifiBeanList!!.get(position)
                    var intent = Intent(activity, ChangeEnterWifiActivity::class.java)
                    intent.putExtra("WiFi_bean", wifiBean as Serializable)

                    var bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId",deviceId)
                    intent.putExtras(bundle)

                    startActivityForResult(intent, SELECT_SSID);
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        isStopFrag = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)

        // The loading dialog (timeout value 30000) appears only while no scan results are held, so
        // returning to a filled list refreshes it without a dialog.
        if (wifiBeanList.size == 0) {
            MyDialog.showUploading.show(activity, 30000)
        }

        // A new scan is requested on every resume, and its results come back on ov3WifiLiveData.
        CatCtrl.onGetWiFiScan(productId, deviceId)

        // The current SSID is cached under deviceId followed by "s"; for deviceId "D1" the key is
        // "D1s".
        mySSID = CatCtrl.mMemoryCache.get(deviceId + "s")
        requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text = mySSID

        updateCurrentSSid()
    }

    override fun onStop() {
        super.onStop()
        isStopFrag = true
    }

    /**
     * Unregistering only here means callbacks keep arriving while the fragment is stopped but not
     * destroyed.
     */
    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK answer to SELECT_SSID starts the wait. If the result has no "WIFIName"
        // extra, the method returns with isSend already set and no dialog shown.
        if (requestCode == SELECT_SSID && resultCode == Activity.RESULT_OK) {
            isSend = true
            mWifiName = data?.getStringExtra("WIFIName") ?: return

            // If no outcome closes the dialog before the 60000 timeout, the callback clears isSend
            // and shows the failure toast only while the fragment is started.
            MyDialog.showUploading.show(activity, 60000, object : MyDialog.onFinshCallBack {
                override fun onFinshMyDialog() {
                    isSend = false
                    if (!isStopFrag) {
                        ToastUtil.showToastCenter(activity, getString(R.string.SH_OV300_Set_NetChange_Fail))
                    }
                }
            })
        }
    }


    /**
     * Reads lock and signal from mMemoryCache under deviceId + mySSID + "e" and deviceId + mySSID
     * + "r"; for "D1" and "Home" the keys are "D1Homee" and "D1Homer". If either value is missing
     * or empty, the icons keep their previous state.
     */
    fun updateCurrentSSid() {
        this.lock = CatCtrl.mMemoryCache[deviceId + mySSID + "e"]
        this.signal = CatCtrl.mMemoryCache[deviceId + mySSID + "r"]
        if (this.lock.isNullOrEmpty() || this.signal.isNullOrEmpty()) {
            return
        }

        // Any non-empty lock value other than "0" shows the lock icon.
        if (this.lock.isNotEmpty() && this.lock != "0") {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv)
                .visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).visibility =
            View.VISIBLE
        // The signal string is parsed as an integer and bucketed: 0 to 33 gives status03, 34 to 66
        // gives status02, and above 66 gives status01, so "50" gives status02. Negative values
        // match no branch and leave the previous drawable.
        var signalValue = this.signal!!.toInt()
        if (0 <= signalValue && signalValue <= 33) {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status03)
        } else if (34 <= signalValue && signalValue <= 66) {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status02)
        } else if (signalValue > 66) {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status01)
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }


    /**
     * Set from the activity result, passed to getDeviceInfo, and shown and copied into mySSID once
     * the switch is confirmed.
     */
    private var mWifiName = "" // 被选择的WiFi名字--下发切换的WiFi名称
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Each scan result replaces the contents of wifiBeanList. An empty result hides the list;
        // otherwise the current-network icons are refreshed. In both cases the loading dialog is
        // closed and the adapter is redrawn.
        viewModel.ov3WifiLiveData.observe(this, object : Observer<ArrayList<WiFiBean>> {
            override fun onChanged(beans: ArrayList<WiFiBean>) {

                wifiBeanList!!.clear()
                wifiBeanList!!.addAll(beans)
                if(wifiBeanList.size == 0){
                    requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.GONE
                }else {
                    requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.VISIBLE
                    updateCurrentSSid()
                }
                MyDialog.showUploading.close()
                if (wifiListAdapter != null) {
                    wifiListAdapter?.setData(wifiBeanList!!)
                }
                wifiListAdapter?.notifyDataSetChanged()
            }

        })
        // A true value closes the dialog, and only when a switch is pending does it also adopt
        // mWifiName as the current SSID, show the success toast and clear isSend. A false value
        // always closes the dialog, clears isSend and shows the failure toast.
        viewModel.deviceInfoWiFiChangeLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(bool: Boolean) {
                if (bool) {
                    if (isSend) {
                        requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text = mWifiName
                        mySSID = mWifiName
                        ToastUtil.showToastCenter(activity,
                            getString(R.string.SH_OV300_Set_NetChange_Success)
                        )
                        updateCurrentSSid()
                        isSend = false
                    }
                    MyDialog.showUploading.close()
                } else {
                    MyDialog.showUploading.close()
                    isSend = false
                    ToastUtil.showToastCenter(activity, getString(R.string.SH_OV300_Set_NetChange_Fail)
                    )
                }
            }
        })

        return viewModel
    }

    /**
     * Messages for other devices are ignored. While a switch is pending, the ViewModel checks the
     * device info against mWifiName and mySSID; otherwise the raw MsgJson goes to
     * onUpdateWIfiDeviceInfo.
     */
    override fun onDeviceInfo(proId: String?, devId: String?, MsgJson: String?) {
        if ((this.deviceId == devId) && isSend) {
            viewModel.getDeviceInfo(this.productId, devId, this.mWifiName, this.mySSID, isSend)
        } else if (this.deviceId == devId) {
            viewModel.onUpdateWIfiDeviceInfo(devId, MsgJson)
        }
    }

    override fun onDeviceStatus(devId: String?, status: Int) {

    }
}
