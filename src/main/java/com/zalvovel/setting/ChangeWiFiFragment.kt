/*
 * Lists the Wi-Fi networks a device has scanned, shows the lock and signal icons for the device's
 * current network, and lets the user pick a network to switch to. onResume registers for native
 * device-info callbacks, opens a wait dialog if the list is empty, requests a scan, and reads the
 * current SSID from the memory cache. Scan results then arrive through ov3WifiLiveData. Choosing a
 * network opens ChangeEnterWifiActivity, and a RESULT_OK return sets isSend and opens an 80-second
 * wait dialog. While isSend is true, onDeviceInfo passes callbacks to getDeviceInfo, and
 * deviceInfoWiFiChangeLiveData reports success or failure, which clears isSend.
 */
package com.zalvovel.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.zalvovel.FeedCtrl
import com.zalvovel.setting.adapter.WifiAdapter
import com.zalvovel.setting.mode.WiFiBean
import com.zalvovel.viewModel.FeedViewModel
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.MyDialog
import kotlinx.android.synthetic.main.frag_set_change_wifi_cat.*

class ChangeWiFiFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    private lateinit var viewModel: FeedViewModel
    override fun getLayoutId(): Int {
        return R.layout.frag_set_change_wifi_cat
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FeedViewModel::class.java)
        // Replaces the whole list with each scan result. An empty result hides the list; otherwise
        // the current SSID's icons are refreshed. Either way the wait dialog opened in onResume is
        // closed.
        viewModel.ov3WifiLiveData.observe(this, Observer<ArrayList<WiFiBean>> {
            wifiBeanList.clear()
            wifiBeanList.addAll(it)
            if (wifiBeanList.size == 0) {
                changeWifi_listView.visibility = View.GONE
            } else {
                changeWifi_listView.visibility = View.VISIBLE
                updateCurrentSSid()
            }
            MyDialog.showUploading.close()
            wifiListAdapter?.setData(wifiBeanList)
            wifiListAdapter?.notifyDataSetChanged()
        })
        // A true value with isSend set means the pending switch worked, so mWifiName becomes the
        // shown and stored SSID. A true value without isSend only closes the dialog. A false value
        // always clears isSend and shows the failure toast.
        viewModel.deviceInfoWiFiChangeLiveData.observe(this, Observer<Boolean> {
            if(it){
                if(isSend){
                    wifi_CurrentNet_ssid_tv.text = mWifiName
                    mySSID = mWifiName
                    ToastUtil.showToastCenter(activity, getString(R.string.SH_OV300_Set_NetChange_Success))
                    updateCurrentSSid()
                    isSend = false
                }
                MyDialog.showUploading.close()
            }else{
                isSend = false
                MyDialog.showUploading.close()
                ToastUtil.showToastCenter(activity, getString(R.string.SH_OV300_Set_NetChange_Fail))
            }
        })
        return viewModel
    }

    private val LOG = LogCtrl.getLog()
    private var wifiListAdapter: WifiAdapter? = null
    private var wifiBeanList = ArrayList<WiFiBean>()
    private var deviceId: String? = null
    private var productId: String? = null
    private var mySSID = ""
    private var lock = ""
    private var signal: String? = null
    // Both launches of ChangeEnterWifiActivity use this request code, and onActivityResult checks
    // it.
    private val SELECT_SSID = 105
    // Set only after a chosen network comes back from the entry screen. While it is true,
    // device-info callbacks count as the outcome of that switch.
    private var isSend = false
    // True from onStop until the next onResume, so the dialog timeout can skip its toast when the
    // fragment is not visible.
    private var isStopFrag = true
    private var mWifiName = ""
    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }
        set_ChangeWiFi_back_llt.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        changeWifi_others.setOnClickListener {
            val newIntent = Intent(activity, ChangeEnterWifiActivity::class.java)
            // The entry named "other", with 0 and an empty third field, opens the entry screen
            // without a scanned network.
            val bean = WiFiBean("other", 0, "")
            newIntent.putExtra("WiFi_bean", bean)
            val b = Bundle()
            b.putString("productId", productId)
            b.putString("deviceId", deviceId)
            newIntent.putExtras(b)
            startActivityForResult(newIntent, SELECT_SSID)
        }
        // The activity!! here throws if initView runs while the fragment is detached.
        wifiListAdapter = WifiAdapter(activity!!)
        if (wifiListAdapter != null) {
            wifiListAdapter!!.setData(wifiBeanList)
            changeWifi_listView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = wifiListAdapter
                isNestedScrollingEnabled = false
            }
            wifiListAdapter!!.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<WiFiBean> {
                override fun onItemClick(item: WiFiBean, position: Int) {
                    // position indexes wifiBeanList, the same list passed to the adapter through
                    // setData, so the two stay in step.
                    if (wifiBeanList.size > 0) {
                        val bean = wifiBeanList[position]
                        val newIntent = Intent(activity, ChangeEnterWifiActivity::class.java)
                        newIntent.putExtra("WiFi_bean", bean)
                        val b = Bundle()
                        b.putString("productId", productId)
                        b.putString("deviceId", deviceId)
                        newIntent.putExtras(b)
                        startActivityForResult(newIntent, SELECT_SSID)
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        isStopFrag = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // The 30-second wait dialog appears only while no list has loaded yet. Later resumes keep
        // the old list on screen while the rescan runs.
        if (wifiBeanList.size == 0) MyDialog.showUploading.show(activity, 30 * 1000)
        FeedCtrl.onGetWiFiScan(productId, deviceId)
        // The cache key is deviceId followed by "s".
        mySSID = FeedCtrl.mMemoryCache.get(deviceId + "s")
        wifi_CurrentNet_ssid_tv.text = mySSID
        updateCurrentSSid()
    }

    override fun onStop() {
        super.onStop()
        isStopFrag = true
    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored.
        if (requestCode == SELECT_SSID && resultCode == Activity.RESULT_OK) {
            try {
                isSend = true
                mWifiName = data?.getStringExtra("WIFIName") as String
                // If 80 seconds pass with no outcome, this callback clears isSend. The failure
                // toast shows only between onResume and onStop.
                MyDialog.showUploading.show(activity, 80 * 1000 ,object: MyDialog.onFinshCallBack{
                    override fun onFinshMyDialog() {
                        isSend = false
                        if(!isStopFrag){
                            ToastUtil.showToastCenter(activity, getString(R.string.SH_OV300_Set_NetChange_Fail))
                        }
                    }
                })
            } catch (e: TypeCastException) {
                // no Wi-Fi name was returned
            }
        }
    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {

        // Callbacks for other devices are dropped. With a switch pending, the new and old SSIDs go
        // to getDeviceInfo; otherwise the raw message goes to onUpdateWIfiDeviceInfo.
        if (this.deviceId == deviceId&&isSend) {
            viewModel.getDeviceInfo(productId, deviceId,mWifiName,mySSID,isSend)
        }else if(this.deviceId == deviceId){
            viewModel.onUpdateWIfiDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }


    // Reads the lock entry (suffix "e") and signal entry (suffix "r"), keyed by deviceId plus
    // mySSID. If either is empty or the signal is null, it returns and leaves the icons as they
    // were. Any lock value other than "0" shows the lock icon.
    fun updateCurrentSSid() {
        lock = FeedCtrl.mMemoryCache.get("${deviceId}${mySSID}e")
        signal = FeedCtrl.mMemoryCache.get("${deviceId}${mySSID}r")
        if(lock.isEmpty()){
            return
        }
        if(signal==null||signal!!.isEmpty()){
            return
        }
        if (lock.isNotEmpty() && lock != "0") {
            wifi_CurrentNet_lock_iv.visibility = View.VISIBLE
        } else {
            wifi_CurrentNet_lock_iv.visibility = View.GONE
        }
        wifi_CurrentNet_signal_iv.visibility = View.VISIBLE
        // toInt throws on a non-numeric signal. For example, 50 falls in 34..66 and gets status02,
        // while a negative value matches no branch and keeps the previous background.
        val si = signal!!.toInt()
        if (si in 0..33) {
            wifi_CurrentNet_signal_iv.setBackgroundResource(R.drawable.wifi_signal_status03)
        } else if (si in 34..66) {
            wifi_CurrentNet_signal_iv.setBackgroundResource(R.drawable.wifi_signal_status02)
        } else if (si > 66) {
            wifi_CurrentNet_signal_iv.setBackgroundResource(R.drawable.wifi_signal_status01)
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

}
