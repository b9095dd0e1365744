/*
 * Shows the Wi-Fi networks a camera device reports and lets the user move the device to one of
 * them or to a network typed in by hand. On resume the fragment registers for native device-info
 * callbacks, asks ipcCtrl for the list and shows a loading dialog. The view model's wifiLiveData
 * then refills the shared wifiBeanList that the adapter displays. Choosing a network opens
 * IPCChangeEnterWifiActivity with request code 2. A RESULT_OK return sets isSend and the target
 * name, then matching onDeviceInfo messages ask the view model for device info, whose
 * deviceInfoLiveData result shows a success or failure toast.
 */
package com.jallevan.setting.fragment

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
import com.jallevan.adapter.WifiAdapter
import com.jallevan.ipcCtrl
import com.jallevan.mode.WiFiBean
import com.jallevan.setting.activity.IPCChangeEnterWifiActivity
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.MyDialog
import kotlin.TypeCastException

class ChangeWiFiFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    /** 设备唯一标识符 */
    private var deviceId: String? = null
    private var productId: String? = null

    /** Wifi 适配器 */
    private var wifiListAdapter: WifiAdapter? = null
    private lateinit var viewModel: SetVideoViewModel
    /**
     * Set to true when the entry activity returns RESULT_OK and cleared by the deviceInfoLiveData
     * observer; while it is true, onDeviceInfo forwards matching messages and a success result
     * shows the success toast.
     */
    private var isSend: Boolean = false

    /** 要切换到的wifiName */
    private var mWifiName: String? = ""
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_ipc_set_advance_wifi
    }

    /**
     * This one instance is given to the adapter in initView and refilled in place by the
     * wifiLiveData observer, so a clicked position indexes the same items that are on screen.
     */
    private var wifiBeanList: ArrayList<WiFiBean> = ArrayList()

    /**
     * mySSID is read from cache key deviceId + "s"; lock and signal hold the entries stored under
     * deviceId + mySSID + "a" and + "r".
     */
    private var mySSID: String = ""
    private var lock: String = ""
    private var signal: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()

        if (arguments != null) {
            deviceId = this.arguments?.getString("deviceId")
            productId = this.arguments?.getString("productId")
        }

        /** 顶部返回按钮 */
        requireView().findViewById<ImageButton>(R.id.set_ChangeWiFi_back_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                activity?.let { fragmentActivity -> fragmentActivity.supportFragmentManager?.let { it.popBackStack() } }
            }
        })


        /** "其他" item 按钮 */
        requireView().findViewById<TextView>(R.id.changeWifi_others).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent = Intent(activity, IPCChangeEnterWifiActivity::class.java)
                // A bean named "other" with 0 and an empty string goes out under the same extra
                // key as a listed network, so the entry activity receives one shape of data for
                // both paths.
                intent.putExtra("WiFi_bean", WiFiBean("other", 0, ""))
                /** bundle */
                var bundle: Bundle = Bundle()
                bundle.putString("productId", productId)
                bundle.putString("deviceId", deviceId)
                intent.putExtras(bundle)

                // Request code 2 is the only code onActivityResult acts on.
                startActivityForResult(intent, 2)
            }
        })



        wifiListAdapter = WifiAdapter(requireActivity())
        wifiListAdapter!!.setData(wifiBeanList)
        var listView = requireView().findViewById<RecyclerView>(R.id.changeWifi_listView)
        listView.layoutManager = LinearLayoutManager(listView.context)
        listView.adapter = wifiListAdapter
        listView.isNestedScrollingEnabled = false
        wifiListAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<WiFiBean> {
            override fun onItemClick(item: WiFiBean, position: Int) {
                // The item is taken from wifiBeanList by position, and the size check skips clicks
                // that arrive while the list is empty.
                if (wifiBeanList.size > 0) {
                    var wifiBean = wifiBeanList.get(position)
                    var intent = Intent(activity, IPCChangeEnterWifiActivity::class.java)
                    intent.putExtra("WiFi_bean", wifiBean)

                    /** bundle */
                    var bundle: Bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    intent.putExtras(bundle)

                    startActivityForResult(intent, 2)
                }
            }
        })
    }


    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        /**扫描菊花 */
        if (wifiBeanList.size == 0) {
            MyDialog.showUploading().show(activity, 30 * 1000)
        }
        ipcCtrl.sendGetWiFiList(productId, deviceId)

        // For deviceId "abc" this reads the key "abcs".
        mySSID = ipcCtrl.mMemoryCache.get(deviceId + "s")
        requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).setText(mySSID)
        updateCurrentSSid()
    }

    override fun onStop() {
        super.onStop()
        MyDialog.showUploading().close()
        // Unregistering here pairs with the registration in onResume, so device-info callbacks
        // reach this fragment only between onResume and onStop.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                MyDialog.showUploading().close()
                try {
                    // isSend and mWifiName must be set before device info is requested, because
                    // onDeviceInfo and the deviceInfoLiveData observer both read them.
                    isSend = true
                    mWifiName = data?.getStringExtra("WifiName")
                    viewModel.initDeviceInfo()

                    /**扫描菊花 */
                    MyDialog.showUploading().show(activity, 60 * 1000, object : MyDialog.onFinshCallBack {
                        override fun onFinshMyDialog() {
                            ToastUtil.showToastCenter(activity, getString(R.string.SH_Global_TimeOut))
                        }
                    })
                } catch (e: TypeCastException) {
                }
            }
        }
    }


     fun updateCurrentSSid() {
        lock = ipcCtrl.mMemoryCache.get(deviceId + mySSID + "a")
        signal = ipcCtrl.mMemoryCache.get(deviceId + mySSID + "r")
        // If either cache entry is empty, the method returns before touching any view, so the
        // icons keep their previous state.
        if (lock.isEmpty() ) {
            return
        }
        if (signal.isNullOrEmpty()) {
            return
        }
        // A lock value of "WEP-NONE" counts as an open network and hides the lock icon.
        if (lock.isEmpty() || lock == "WEP-NONE") {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_lock_iv).visibility = View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).visibility = View.VISIBLE
        // The signal is parsed as a decimal integer; for example, "50" falls in 34..66 and shows
        // status02, while a negative value leaves the background unchanged.
        val sInt = Integer.valueOf(signal!!)
        if (sInt in 0..33) {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).setBackgroundResource(R.drawable.ipc_wifi_signal_status03)
        } else if (sInt in 34..66) {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).setBackgroundResource(R.drawable.ipc_wifi_signal_status02)
        } else if (sInt > 66) {
            requireView().findViewById<ImageView>(R.id.wifi_CurrentNet_signal_iv).setBackgroundResource(R.drawable.ipc_wifi_signal_status01)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)
        viewModel.wifiLiveData.observe(this, object : Observer<ArrayList<WiFiBean>> {
            override fun onChanged(wifiBeanList: ArrayList<WiFiBean>) {
                // Copying into the existing list instead of replacing it keeps the adapter's
                // reference valid.
                this@ChangeWiFiFragment.wifiBeanList.clear()
                this@ChangeWiFiFragment.wifiBeanList.addAll(wifiBeanList)
                if (this@ChangeWiFiFragment.wifiBeanList.size == 0) {
                    requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.changeWifi_listView).visibility = View.VISIBLE
                    // The current-network icons are refreshed only when the list is not empty.
                    updateCurrentSSid()
                }
                MyDialog.showUploading().close()
                wifiListAdapter?.setData(this@ChangeWiFiFragment.wifiBeanList)
                wifiListAdapter?.notifyDataSetChanged()
            }
        })
        viewModel.deviceInfoLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(success: Boolean) {
                if (success) {
                    MyDialog.showUploading().close()
                    // A success that arrives while no change is pending only closes the dialog.
                    if (isSend) {
                        ToastUtil.showToastCenter(activity, getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_Success))
                        isSend = false
                        updateCurrentSSid()
                        requireView().findViewById<TextView>(R.id.wifi_CurrentNet_ssid_tv).setText(mWifiName)
                    }
                } else {
                    MyDialog.showUploading().close()
                    // A failure clears the pending change, so later device-info messages are no
                    // longer forwarded.
                    isSend = false
                    ToastUtil.showToastCenter(activity, getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_Fail))
                }
            }
        })
        return viewModel
    }


    override fun onBack(): Boolean {
        // The back stack is popped here, and returning true reports the back press as handled.
        activity?.let { fragmentActivity -> fragmentActivity.supportFragmentManager?.let { it.popBackStack() } }
        return true
    }


    override fun onDeviceStatus(deviceId: String?, mStatus: Int) {

    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Only messages for this fragment's device are used; the view model receives every such
        // message before the pending-change check.
        if (mDeviceId == deviceId) {
            viewModel.onUpdateWIfiDeviceInfo(deviceId, mMsg)
            if (isSend) {
                // While a change is pending, a message that contains either the new network name
                // or the previously shown SSID makes the view model fetch device info for the new
                // name.
                if (mMsg!!.contains(mWifiName!!)) {
                    viewModel.getDeviceInfo(deviceId, mWifiName, isSend)
                } else if (mMsg.contains(mySSID)) {
                    viewModel.getDeviceInfo(deviceId, mWifiName, isSend)
                }
            }
        }
    }
}
