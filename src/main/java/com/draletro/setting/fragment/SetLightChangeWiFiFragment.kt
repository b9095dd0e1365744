/*
 * Shows the Wi-Fi networks a device reports and lets the user pick one to move the device onto.
 * initView reads deviceId and productId from the arguments and shows a loading dialog. onResume
 * registers for native device-info callbacks and requests the network list, and the list shown
 * comes from the view model's wifiLiveData. Tapping an entry, or "other", opens
 * LightChangeEnterWifiActivity, and an OK result starts the change. isSend and isStopFrag are
 * flags shared by the result handler, the dialog timeout, onDeviceInfo and the deviceInfoLiveData
 * observer.
 */
package com.draletro.setting.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.ToastUtil
import com.jallevan.setting.activity.LightChangeEnterWifiActivity
import com.draletro.lightCtrl
import com.draletro.mode.WiFiBean
import com.draletro.setting.LightMvvmBaseFragment
import com.draletro.setting.adapter.WifiAdapter
import com.draletro.viewModel.SettingViewModel
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.alralix.MyDialog

import java.io.Serializable

import kotlin.TypeCastException

/**
 * Implements DeviceInfoCallBack so that, while registered, the native layer delivers onDeviceInfo
 * here.
 */
class SetLightChangeWiFiFragment : LightMvvmBaseFragment(), DeviceInfoCallBack {

    override fun getLayoutId(): Int {
        return R.layout.frag_light_set_advance_wifi
    }

    private val LOG = LogCtrl.getLog()
    private var wifiBeanList = java.util.ArrayList<WiFiBean>()
    private var wifiListAdapter: WifiAdapter? = null
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Read from lightCtrl.mMemoryCache under the key deviceId plus "s", so a deviceId of "abc"
     * uses the key "abcs".
     */
    private var mySSID = ""
    /**
     * One request code serves both list taps and the "other" link, and onActivityResult checks
     * only this code.
     */
    private val SELECT_SSID = 105
    private lateinit var viewModel: SettingViewModel
    /**
     * Starts true, becomes false in onResume and true again in onStop. The timeout toast reads it
     * so that it shows only while the fragment is not stopped.
     */
    private var isStopFrag = true
    /**
     * True from an OK result until success, failure or the dialog finish callback. It decides
     * whether incoming device info counts as confirming a network change.
     */
    private var isSend = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for the fragment's whole life, and onDestroy clears the flag.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        isStopFrag = false
        // Paired with unregisterDeviceInfo in onStop, so onDeviceInfo calls arrive only between
        // onResume and onStop.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // The list request is sent again on every resume, not only on first creation.
        lightCtrl.sendGetWiFiList(productId, deviceId)
        // The value read here replaces the text set in initView on every resume.
        val currentSSID = lightCtrl.mMemoryCache[deviceId + "s"]
        (requireView().findViewById(R.id.wifi_CurrentNet_ssid_tv) as TextView).text = currentSSID


    }

    override fun onStop() {
        super.onStop()
        isStopFrag = true
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }
        // The dialog is shown with a limit of 30000. The wifiLiveData observer closes it.
        MyDialog.showUploading().show(activity, 30000)
        mySSID = lightCtrl.mMemoryCache[deviceId + "s"]
        (requireView().findViewById(R.id.wifi_CurrentNet_ssid_tv) as TextView).text = mySSID

        (requireView().findViewById(R.id.set_ChangeWiFi_back_llt) as ImageButton).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        (requireView().findViewById(R.id.changeWifi_others) as TextView).setOnClickListener {
            val intent = Intent(activity, LightChangeEnterWifiActivity::class.java)
            intent.putExtra(
                "WiFi_bean",
                WiFiBean("other", 0, "") as Serializable
            )
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            intent.putExtras(bundle)
            startActivityForResult(
                intent,
                SELECT_SSID
            )
        }

        wifiListAdapter = WifiAdapter(requireActivity())
        wifiListAdapter?.setData(wifiBeanList)
        (requireView().findViewById(R.id.changeWifi_listView) as RecyclerView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = wifiListAdapter
            isNestedScrollingEnabled = false
        }
        wifiListAdapter?.setMItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<WiFiBean> {
            override fun onItemClick(item: WiFiBean, position: Int) {
                // The bean is looked up by position in wifiBeanList rather than taken from the
                // item argument, so an empty list is skipped.
                if (wifiBeanList.size > 0) {

                    val bean = wifiBeanList[position]
                    val intent = Intent(activity, LightChangeEnterWifiActivity::class.java)
                    intent.putExtra("WiFi_bean", bean as Serializable)
                    val bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    intent.putExtras(bundle)
                    startActivityForResult(
                        intent,
                        SELECT_SSID
                    )
                }
            }
        })
    }

    private var mWifiName = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only an OK result for SELECT_SSID starts a change. Cancelled returns leave isSend and
        // the dialog untouched.
        if (requestCode == SELECT_SSID && resultCode == Activity.RESULT_OK) {
            try {
                isSend = true
                mWifiName = data?.getStringExtra("WIFIName") as String
                // Waits with a limit of 60000. The finish callback treats reaching it as a
                // failure: it clears isSend and toasts only if the fragment is not stopped.
                MyDialog.showUploading().show(activity, 60000, object : MyDialog.onFinshCallBack {
                    override fun onFinshMyDialog() {
                        isSend = false
                        if (!isStopFrag) {
                            ToastUtil.showToastCenter(
                                activity,
                                getString(R.string.SH_OV300_Set_NetChange_Fail)
                            )
                        }
                    }
                })
            } catch (e: TypeCastException) {

            }
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Refills the same wifiBeanList in place, hands it to the adapter again and redraws. The
        // RecyclerView is hidden when the list is empty, and the loading dialog is closed either
        // way.
        viewModel.wifiLiveData.observe(this, Observer { list ->
            wifiBeanList.clear()
            wifiBeanList.addAll(list)
            wifiListAdapter?.setData(wifiBeanList)
            wifiListAdapter?.notifyDataSetChanged()
            MyDialog.showUploading().close()
            if (list.size > 0) {
                (requireView().findViewById(R.id.changeWifi_listView) as RecyclerView).visibility =
                    View.VISIBLE
            } else {
                (requireView().findViewById(R.id.changeWifi_listView) as RecyclerView).visibility =
                    View.GONE
            }
            MyDialog.showUploading().close()
        })
        // true with isSend set shows mWifiName as the current network, toasts success and clears
        // isSend. true without isSend only closes the dialog. false clears isSend and toasts
        // failure whether or not a change was pending.
        viewModel.deviceInfoLiveData.observe(this, Observer { isSuccess ->
            if (isSuccess) {
                if (isSend) {
                    (requireView().findViewById(R.id.wifi_CurrentNet_ssid_tv) as TextView).text =
                        mWifiName
                    ToastUtil.showToastCenter(
                        activity,
                        getString(R.string.SH_General_NetChange_Success)
                    )
                    isSend = false
                }
                MyDialog.showUploading().close()
            } else {
                isSend = false
                MyDialog.showUploading().close()
                ToastUtil.showToastCenter(
                    activity,
                    getString(R.string.SH_OV300_Set_NetChange_Fail)
                )
            }
        })

        return viewModel
    }

    /**
     * Returns true to report the back press as handled after popping this fragment.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // A pending network change is confirmed; otherwise only the shown Wi-Fi info is refreshed
        if (mDeviceId == deviceId && isSend) {
            // mWifiName is the name taken from the last OK result in onActivityResult. Callbacks
            // for any other device ID fall through both branches and are ignored.
            viewModel.getDeviceInfo(deviceId, mWifiName, isSend)
        } else if (mDeviceId == deviceId) {
            viewModel.onUpdateWIfiDeviceInfo(deviceId, mMsg)
        }

    }

    /**
     * Status callbacks are received while registered but have no effect on this screen.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }
}
