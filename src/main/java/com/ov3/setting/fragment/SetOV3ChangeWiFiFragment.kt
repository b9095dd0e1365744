/*
 * Lists the Wi-Fi networks the device reports from a scan and shows the device's current network
 * with lock and signal icons. Each onResume registers this fragment for native device-info
 * callbacks, requests a scan through OV3Ctrl and reads the current SSID from OV3Ctrl's memory
 * cache. Device-info messages for this device are passed to the view model, and its
 * ov3WifiLiveData observer refills wifiBeanList, hides the progress bar and refreshes the adapter.
 * Tapping a listed network or the "others" entry opens OV3ChangeEnterWifiActivity with that bean
 * plus the product and device ids. The viewModel field is lateinit, so onDeviceInfo relies on
 * initViewModel having run first.
 */
package com.ov3.setting.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.LogCtrl
import com.module.ov3.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.ov3.OV3Ctrl
import com.ov3.setting.activity.OV3ChangeEnterWifiActivity
import com.ov3.setting.adapter.WifiAdapter
import com.ov3.setting.mode.OV3WiFiBean
import com.ov3.setting.viewModel.SettingtOV3ViewModel

import java.io.Serializable

class SetOV3ChangeWiFiFragment : SettOV3MvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * The adapter is handed this same list instance, and the observer refills it in place, so
     * notifyDataSetChanged is enough to show new scan results.
     */
    private var wifiBeanList = ArrayList<OV3WiFiBean>()
    private lateinit var viewModel: SettingtOV3ViewModel
    private var wifiListAdapter: WifiAdapter? = null
    /**
     * Besides being displayed, the SSID forms the middle of the cache keys for the current
     * network's lock and signal entries.
     */
    private var mySSID: String = ""
    private var lock: String = ""
    private var signal: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_ov3_set_change_wifi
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

        requireView().findViewById<ImageButton>(R.id.set_ChangeWiFi_back_llt)
            .setOnClickListener {
                val fragMgr = fragmentManager
                fragMgr?.popBackStack()
            }

        requireView().findViewById<TextView>(R.id.changeWifi_others)
            .setOnClickListener {
                val intent = Intent(activity, OV3ChangeEnterWifiActivity::class.java)
                // A bean named "other" is built instead of a scanned entry, so the entry activity
                // gets the same extras whether or not the network was in the list.
                val wifiBean = OV3WiFiBean("other", 0, "")
                intent.putExtra("WiFi_bean", wifiBean as Serializable)
                intent.putExtras(Bundle().apply {
                    putString("productId", productId)
                    putString("deviceId", deviceId)
                })

                startActivityForResult(intent, 2)
            }

        wifiListAdapter = WifiAdapter(requireActivity())
        wifiListAdapter?.setData(wifiBeanList)

        requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = wifiListAdapter
            isNestedScrollingEnabled = false
        }

        wifiListAdapter?.mItemClickListener =
            object : BaseRecyclerViewAdapter.OnItemClickListener<OV3WiFiBean> {

                override fun onItemClick(item: OV3WiFiBean, position: Int) {
                    // Before the first scan result the list is empty; position indexes
                    // wifiBeanList, which is the list the adapter displays.
                    if (wifiBeanList.size > 0) {
                        val wifiBean = wifiBeanList[position]
                        val intent = Intent(activity, OV3ChangeEnterWifiActivity::class.java)
                        intent.putExtra("WiFi_bean", wifiBean as Serializable)
                        intent.putExtras(Bundle().apply {
                            putString("productId", productId)
                            putString("deviceId", deviceId)
                        })
                        startActivityForResult(intent, 2)
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()

        // Registration is repeated on every resume; onDeviceInfo drops messages whose device id is
        // not this fragment's.
        NativeCallBackMsg.getInstance().setDeviceInfo(this@SetOV3ChangeWiFiFragment)

        // The spinner shows only while no scan result has arrived yet; on returning with a filled
        // list it stays hidden while the new scan runs.
        if (wifiBeanList.size == 0) {
            requireView().findViewById<ProgressBar>(R.id.setWifiBuffing_pBar).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ProgressBar>(R.id.setWifiBuffing_pBar).visibility = View.GONE
        }

        // Results do not come back from this call directly; they arrive through onDeviceInfo, the
        // view model and ov3WifiLiveData.
        OV3Ctrl.onGetWiFiScan(productId, deviceId)

        mySSID = OV3Ctrl.mMemoryCache[deviceId + "s"]
        LOG.e("------>>>>>>mySSID $mySSID")

        requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text = mySSID
        // Must run after mySSID is set, because the lock and signal keys are built from it.
        updateCurrentSSid()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Reads the lock type and signal strength cached under deviceId + mySSID + a one-letter
     * suffix; if either is empty it returns without touching the icons, which then keep their
     * previous state. It is also called by the scan observer whenever the list is non-empty.
     */
    fun updateCurrentSSid() {

        lock = OV3Ctrl.mMemoryCache[deviceId + mySSID + "a"]
        signal = OV3Ctrl.mMemoryCache[deviceId + mySSID + "r"]
        LOG.e("------>>>>>>signal $signal lock $lock")

        if (lock.isNullOrEmpty()) {
            return
        }

        if (signal.isNullOrEmpty()) {
            return
        }

        // Open networks show no lock icon
        if (lock.isNullOrEmpty() || lock == "WEP-NONE") {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility = View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).visibility = View.VISIBLE
        // The signal must be integer text or toInt throws. Example: "20" gives status03, "50"
        // gives status02, "90" gives status01; a negative value matches no branch, so the icon is
        // shown with whatever background it had.
        val im_bit = signal!!.toInt()

        if (im_bit in 0..33) {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                .setBackgroundResource(R.drawable.ov3_wifi_signal_status03)
        } else if (im_bit in 34..66) {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                .setBackgroundResource(R.drawable.ov3_wifi_signal_status02)
        } else if (im_bit > 66) {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                .setBackgroundResource(R.drawable.ov3_wifi_signal_status01)
        }
    }


    /**
     * Returning true reports the back press as handled after popping this fragment.
     */
    override fun onBack(): Boolean {
        val fragMgr = fragmentManager
        fragMgr?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)

        // The list is replaced rather than appended, so each scan result shows only the latest
        // networks; the current-network icons are refreshed only when the scan returned entries.
        viewModel.ov3WifiLiveData.observe(this, Observer {
            wifiBeanList.clear()
            wifiBeanList.addAll(it)

            if (wifiBeanList.size == 0) {
                requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.GONE

            } else {
                requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.VISIBLE
                updateCurrentSSid()
            }

            requireView().findViewById<ProgressBar>(R.id.setWifiBuffing_pBar).visibility = View.GONE
            wifiListAdapter?.setData(wifiBeanList)
            wifiListAdapter?.notifyDataSetChanged()
        })

        return viewModel
    }

    override fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        // Only messages for this fragment's device reach the view model; the scan data they carry
        // feeds ov3WifiLiveData.
        if (deviceId == this.deviceId) {
            viewModel.onUpdateWIfiDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }


}
