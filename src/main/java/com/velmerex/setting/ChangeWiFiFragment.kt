/*
 * Shows the Wi-Fi networks the device has scanned and the network it is on now, and sends a chosen
 * network to ChangeEnterWifiActivity so the device can switch to it. onResume registers for native
 * device-info callbacks, asks WaterCtrl for a scan and reads the current SSID from
 * WaterCtrl.mMemoryCache. Scan results arrive through the view model's ov3WifiLiveData and refill
 * the list. When the entry activity returns RESULT_OK, isSend is set and mWifiName is stored, so
 * onDeviceInfo for this device goes to getDeviceInfo instead of onUpdateWIfiDeviceInfo.
 * deviceInfoWiFiChangeLiveData then reports success or failure, and the uploading dialog is closed
 * by an observer or by its own timeout.
 */
package com.velmerex.setting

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
import com.module.water.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.velmerex.WaterCtrl
import com.velmerex.setting.adapter.WifiAdapter
import com.velmerex.setting.mode.WiFiBean
import com.velmerex.setting.viewModel.SettingViewModel
import com.alralix.MyDialog
import java.io.Serializable

class ChangeWiFiFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()

    private var productId: String? = null
    private var deviceId: String? = null
    private lateinit var viewModel: SettingViewModel

    private var wifiBeanList: ArrayList<WiFiBean> = arrayListOf()
    private var wifiListAdapter: WifiAdapter? = null

    /**
     * SSID of the current network, read from cache key deviceId + "s" and replaced by mWifiName
     * after a confirmed change; it is also part of the cache keys in updateCurrentSSid.
     */
    private var mySSID = ""
    private var lock = ""
    private var signal: String? = null
    /**
     * Request code that onActivityResult matches for both ways of opening ChangeEnterWifiActivity.
     */
    private val SELECT_SSID = 105
    /**
     * True from a RESULT_OK in onActivityResult until the change succeeds, fails or the dialog
     * times out; it decides which view-model call onDeviceInfo makes.
     */
    private var isSend = false
    /**
     * True before the first resume and while stopped; it only stops the timeout toast from
     * showing.
     */
    private var isStopFrag = true
    /**
     * SSID returned by the entry activity under "WIFIName", the network the device is asked to
     * join.
     */
    private var mWifiName = ""

    override fun getLayoutId(): Int {
        return R.layout.frag_water_change_wifi
    }

    override fun initView() {
        super.initView()

        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }

        requireView().findViewById<ImageButton>(R.id.mBack_iBtn).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        // Opens the entry activity with a WiFiBean named "other" rather than a scanned network, so
        // the user can type in a network that is not in the list.
        requireView().findViewById<TextView>(R.id.changeWifi_others).setOnClickListener {
            val intent = Intent(activity, ChangeEnterWifiActivity::class.java)
            val wifi = WiFiBean("other", 0, "")
            intent.putExtra("WiFi_bean", wifi as Serializable)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            intent.putExtras(bundle)
            startActivityForResult(intent, SELECT_SSID)
        }

        wifiListAdapter = WifiAdapter(requireActivity())
        wifiListAdapter?.setData(wifiBeanList)
        requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = wifiListAdapter
            isNestedScrollingEnabled = false
        }

        wifiListAdapter?.setMItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<WiFiBean> {
            override fun onItemClick(item: WiFiBean, i: Int) {
                // The index is read from wifiBeanList, which the scan observer keeps equal to the
                // adapter's data.
                if (wifiBeanList.size > 0) {
                    val wifiBean = wifiBeanList[i]
                    val intent = Intent(activity, ChangeEnterWifiActivity::class.java)
                    intent.putExtra("WiFi_bean", wifiBean as Serializable)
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
        // Registration runs on each resume, but unregistration runs only in onDestroy, so
        // device-info callbacks keep arriving while the fragment is stopped.
        isStopFrag = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)

        // The blocking dialog shows only while the list is empty; the scan observer closes it, or
        // it closes by itself after 30 000 ms.
        if (wifiBeanList.size == 0)
            MyDialog.showUploading.show(activity, 30 * 1000)

        WaterCtrl.onGetWiFiScan(productId, deviceId)
        // The "!!" requires the cache to already hold the current SSID; for deviceId "D1" the key
        // is "D1s".
        mySSID = WaterCtrl.mMemoryCache[deviceId + "s"]!!
        requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).text = mySSID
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


    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(SettingViewModel::class.java)

        // Each result replaces the whole list. An empty result hides the RecyclerView, and the
        // current-network icons are refreshed only when there are results.
        viewModel.ov3WifiLiveData.observe(this, Observer<ArrayList<WiFiBean>> { t ->
            wifiBeanList.clear()
            wifiBeanList.addAll(t)

            if (wifiBeanList.size == 0) {
                requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility =
                    View.VISIBLE
                updateCurrentSSid()
            }

            MyDialog.showUploading.close()
            wifiListAdapter?.setData(wifiBeanList)
            wifiListAdapter?.notifyDataSetChanged()
        })

        // True with isSend set makes mWifiName the current SSID and shows a success toast. True
        // without isSend only closes the dialog. False clears isSend and shows a failure toast.
        viewModel.deviceInfoWiFiChangeLiveData.observe(this, Observer<Boolean> { t ->
            if (t) {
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

    override fun onDeviceInfo(proId: String?, deviceId: String?, msg: String?) {
        // Callbacks for other devices are ignored. While a change is pending, msg is not passed
        // on; getDeviceInfo gets the target and current SSIDs instead.
        if (this.deviceId == deviceId && isSend) {
            viewModel.getDeviceInfo(productId, deviceId, mWifiName, mySSID, isSend)
        } else if (this.deviceId == deviceId) {
            viewModel.onUpdateWIfiDeviceInfo(deviceId, msg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_SSID && resultCode == Activity.RESULT_OK) {
            isSend = true
            mWifiName = data?.getStringExtra("WIFIName") ?: return
            // If this 60-second dialog times out before an observer closes it, the change counts
            // as failed: isSend is cleared, and the failure toast shows unless the fragment is
            // stopped.
            MyDialog.showUploading.show(activity, 60 * 1000, object : MyDialog.onFinshCallBack {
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
     * Cache keys join deviceId, mySSID and a suffix; for example "D1" + "Home" + "r" reads
     * "D1Homer".
     */
    fun updateCurrentSSid() {
        // Cached lock flag ("e") and signal strength ("r") of the current network
        lock = WaterCtrl.mMemoryCache[deviceId + mySSID + "e"]!!
        signal = WaterCtrl.mMemoryCache[deviceId + mySSID + "r"]

        // If either value is empty, both icons keep their previous state.
        if (lock.isNullOrEmpty())
            return
        if (signal.isNullOrEmpty())
            return

        // The value "0" hides the lock icon; any other value shows it.
        if (lock != "0")
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility =
                View.VISIBLE
        else
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).visibility =
            View.VISIBLE

        // Signal buckets: 0–33 gives status03, 34–66 gives status02 and above 66 gives status01,
        // so 50 shows status02. A negative value leaves the icon visible with its old background,
        // and non-numeric text makes toInt throw.
        val intSignal = signal!!.toInt()
        if (0 <= intSignal && 33 >= intSignal)
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status03);
        else if (34 <= intSignal && 66 >= intSignal)
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status02);
        else if (intSignal > 66)
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv)
                .setBackgroundResource(R.drawable.wifi_signal_status01)

    }

}
