/*
 * Lists the Wi-Fi networks a hub device has scanned and shows the network it is on now. A picked
 * network is handed to ChangeEnterWifiActivity so the device can be moved to it. On resume the
 * fragment registers for native device-info callbacks and asks HubCtrl for a scan, and
 * onDeviceInfo passes each message for this device to SettingtOV3ViewModel, whose two LiveData
 * streams refill the list or report the outcome of a change. The isSend flag ties these together:
 * it is set when the entry activity returns OK, routes later callbacks to getDeviceInfo, and is
 * cleared on success, failure or dialog timeout.
 */
package com.lorrodex.setting.fragment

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
import com.lorrodex.HubCtrl
import com.lorrodex.setting.activity.ChangeEnterWifiActivity
import com.lorrodex.setting.adapter.WifiAdapter
import com.lorrodex.setting.mode.OV3WiFiBean
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.module.hub.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.MyDialog

class ChangeWiFiFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var wifiListAdapter: WifiAdapter? = null
    /**
     * This list is shared with the adapter through setData and refilled in place by the scan
     * observer, so click positions index it directly.
     */
    private var wifiBeanList = ArrayList<OV3WiFiBean>()
    private var deviceId: String? = null
    private var productId: String? = null
    private var mySSID = ""
    private var lock = ""
    private var signal: String? = null
    private val SELECT_SSID = 105
    /**
     * True between a confirmed network choice and its success, failure or timeout, and switches
     * onDeviceInfo to the change-confirmation path.
     */
    private var isSend = false
    private lateinit var viewModel: SettingtOV3ViewModel
    /**
     * Keeps the timeout failure toast from showing once the fragment has stopped.
     */
    private var isStopFrag = true
    private var mWifiName = ""
    override fun getLayoutId(): Int {
        return R.layout.frag_hub_set_change_wifi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }
        view!!.findViewById<ImageButton>(R.id.set_ChangeWiFi_back_llt).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        view!!.findViewById<TextView>(R.id.changeWifi_others).setOnClickListener {
            val intent = Intent(activity, ChangeEnterWifiActivity::class.java)
            // Opens the entry screen with a fixed placeholder bean, so the user can type a network
            // that is not in the scan list.
            val bean = OV3WiFiBean("other", 0, "")
            intent.putExtra("WiFi_bean", bean)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            intent.putExtras(bundle)
            startActivityForResult(intent, SELECT_SSID)
        }
        wifiListAdapter = WifiAdapter(requireActivity())
        wifiListAdapter!!.setData(wifiBeanList)
        view!!.findViewById<RecyclerView>(R.id.changeWifi_listView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = wifiListAdapter
            isNestedScrollingEnabled = false
        }
        wifiListAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<OV3WiFiBean> {
            override fun onItemClick(item: OV3WiFiBean, position: Int) {
                if (wifiBeanList.size > 0) {
                    val bean = wifiBeanList[position]
                    val intent = Intent(activity, ChangeEnterWifiActivity::class.java)
                    intent.putExtra("WiFi_bean", bean)
                    val bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, SELECT_SSID)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        isStopFrag = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this@ChangeWiFiFragment)
        // The waiting dialog is shown only while no scan results are held, with a 30000 ms limit;
        // the scan observer closes it.
        if (wifiBeanList.size == 0) {
            MyDialog.showUploading().show(activity, 30000)
        }
        HubCtrl.onGetWiFiScan(productId, deviceId)
        // The current SSID is cached under the device id plus "s", so device "d1" reads the key
        // "d1s".
        mySSID = HubCtrl.mMemoryCache[deviceId + "s"]
        view!!.findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text = mySSID
        updateCurrentSSid()
    }

    override fun onStop() {
        super.onStop()
        isStopFrag = true
        // Paired with the registration in onResume, so no callbacks arrive after the fragment
        // stops.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SELECT_SSID && resultCode == Activity.RESULT_OK) {
            try {
                // Set before reading the result, so the next device-info callback is treated as
                // confirmation of this change.
                isSend = true
                mWifiName = data?.getStringExtra("WIFIName") as String
                // If no confirmation closes the dialog within 60000 ms, the finish callback gives
                // up on the change.
                MyDialog.showUploading().show(activity, 60000, object : MyDialog.onFinshCallBack {
                    override fun onFinshMyDialog() {
                        isSend = false
                        if (!isStopFrag)
                            ToastUtil.showToastCenter(activity,getString(R.string.SH_OV300_Set_NetChange_Fail))

                    }

                })
            } catch (e: TypeCastException) {
            }
        }
    }

    fun updateCurrentSSid() {
        // Keys append the SSID and a suffix to the device id, so device "d1" on "Home" reads
        // "d1Homea" for auth and "d1Homer" for strength.
        lock = HubCtrl.mMemoryCache[deviceId + mySSID + "a"]  // 加密方式
        signal = HubCtrl.mMemoryCache[deviceId + mySSID + "r"] // 信号强度

        // Without both values the current-network icons are left untouched, so the later null
        // check only matters for "WEP-NONE".
        if (lock.isNullOrEmpty() || signal.isNullOrEmpty()) {
            return
        }

        if (lock.isNullOrEmpty() || lock == "WEP-NONE") {
            view!!.findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility = View.GONE
        } else {
            view!!.findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility = View.VISIBLE
        }
        view!!.findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).visibility = View.VISIBLE
        // The cached strength must parse as an integer, and it uses the same 0–33, 34–66 and
        // above-66 buckets as WifiAdapter.
        signal!!.toInt().let {
            if (0 <= it && 33 >= it) {
                view!!.findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).setBackgroundResource(R.drawable.ov3_wifi_signal_status03)
            } else if (34 <= it && 66 >= it) {
                view!!.findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).setBackgroundResource(R.drawable.ov3_wifi_signal_status02)
            } else if (it > 66) {
                view!!.findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).setBackgroundResource(R.drawable.ov3_wifi_signal_status01)
            }
        }
    }

    override fun onBack(): Boolean {
        // Back is always handled here by popping the fragment stack.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        viewModel.ov3WifiLiveData.observe(this, Observer<java.util.ArrayList<OV3WiFiBean>> {
            // Refilling the same list object keeps the adapter and the click handler looking at
            // identical data.
            wifiBeanList.clear()
            wifiBeanList.addAll(it)
            if (wifiBeanList.size == 0) {
                view!!.findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.GONE
            } else {
                view!!.findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.VISIBLE
                // Current-network icons are refreshed after every non-empty scan, not only at
                // resume.
                updateCurrentSSid()
            }
            MyDialog.showUploading().close()
            wifiListAdapter?.setData(wifiBeanList)
            wifiListAdapter?.notifyDataSetChanged()
        })
        viewModel.deviceInfoLiveData.observe(this, Observer<Boolean> {
            // True closes the dialog, and if a change was pending it also shows the new SSID and a
            // success toast. False drops any pending change and reports failure.
            if (it) {
                if (isSend) {
                    view!!.findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text = mWifiName
                    ToastUtil.showToastCenter(activity,getString(R.string.SH_General_NetChange_Success))
                    isSend = false
                }
                MyDialog.showUploading().close()
            } else {
                isSend = false
                MyDialog.showUploading().close()
                ToastUtil.showToastCenter(activity,getString(R.string.SH_OV300_Set_NetChange_Fail))
            }
        })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        // Callbacks for other devices are ignored. For this device, a pending change asks the view
        // model to check it against mWifiName; otherwise the raw message goes to
        // onUpdateWIfiDeviceInfo.
        if (this.deviceId == deviceId && isSend) {
            viewModel.getDeviceInfo(productId, deviceId, mWifiName, isSend)
        } else if (this.deviceId == deviceId) {
            viewModel.onUpdateWIfiDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, statusCode: Int) {
    }

}
