/*
 * Connects the device to a Wi-Fi access point with a known SSID and password, using one
 * WifiManager, ConnectivityManager, network callback and timer that all callers share through this
 * object. A caller starts startScanApTimer, which rescans every ten seconds. The caller then
 * passes scan outcomes to scanSuccess, which stops that timer and connects once the SSID appears,
 * or to scanFailure, which scans again. Connecting uses a WifiNetworkSpecifier request on Android
 * 10 and later, and a saved configuration with a one-second retry timer below that. Only startScan
 * sets wifiManager, so it must run before the scan, connect and DHCP helpers.
 */
package com.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import com.base.LogCtrl
import java.util.Timer
import java.util.TimerTask

object WiFiUtils {
    private val LOG = LogCtrl.getLog()

    private var wifiManager: WifiManager? = null
    /**
     * Holds the last timer stored by either the scan loop or the connect loop, and stopTimer
     * cancels that one.
     */
    private var timer: Timer? = null
    private var wifiScanReceiver: BroadcastReceiver? = null
    private var intentFilter: IntentFilter? = null
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Non-null only while a specifier request is registered, which tells releaseNetWork there is
     * something to undo.
     */
    private var networkCallback: NetworkCallback? = null
    private var isStartScan = false

    /**
     * The timer runs as a daemon, so callBack is invoked off the main thread. Ticks at 0, 10 and
     * 20 seconds start a scan. At 30 seconds times reaches 3, so that tick stops the timer and
     * reports a timeout instead of scanning.
     */
    fun startScanApTimer(context: Context, callBack: connectApCallBack) {
        timer = Timer(true)
        var times = 0
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (times == 3) {
                    stopTimer()
                    callBack.apConnectTimeOut()
                } else {
                    startScan(context)
                }
                times++
            }
        }, 0, 10000)
    }

    private fun connectAp(ssid: String, pass: String, context: Context, callBack: connectApCallBack) {
        // WifiNetworkSpecifier exists only from API 29, so older devices enable a saved
        // WifiConfiguration instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            manualConnectAp(ssid, pass, context, callBack)
        } else {
            startScanAndConnect(context, ssid, pass, callBack)
        }
    }

    private fun manualConnectAp(ssid: String, pass: String, context: Context, callBack: connectApCallBack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val specifier = WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(pass)
                    .build()

            // Removing NET_CAPABILITY_INTERNET lets an access point with no internet access
            // satisfy the request, and the specifier pins the request to this SSID and WPA2
            // passphrase.
            val request = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier)
                    .build()

            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            networkCallback = object : NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Binding the process routes its sockets over this network even though it
                    // lacks internet capability.
                    connectivityManager?.bindProcessToNetwork(network)
                    callBack.apConnectSuccess(true)
                }

                override fun onUnavailable() {
                    callBack.apConnectSuccess(false)
            }

                // Unregisters the callback and clears the process binding, so a later request
                // starts from scratch.
                override fun onLost(network: Network) {
                    super.onLost(network)
                    releaseNetWork()
                }
            }

            connectivityManager?.requestNetwork(request, networkCallback!!)

        }
    }

    private fun startScanAndConnect(context: Context, ssid: String, pass: String, callBack: connectApCallBack) {
        val timer = Timer(true)

        this.timer = timer
        // Each second this calls connect and then checks the current SSID. A match stops the timer
        // and reports true. Otherwise it reports false and the next tick tries again.
        this.timer?.schedule(object : TimerTask() {
            override fun run() {
                connect(context, ssid, pass)
                if (isConnected(ssid)) {
                    stopTimer()
                    callBack.apConnectSuccess(true)
                } else {
                    callBack.apConnectSuccess(false)
                }
            }
        }, 0, 1000)
    }

    /**
     * Nulling the field makes a repeated call do nothing. Releasing the network here also drops
     * any specifier request left from before.
     */
    fun stopTimer() {
        timer?.let {
            it.cancel()
            timer = null
            releaseNetWork()
        }
    }

    fun releaseNetWork() {
        // The null check makes a second call, or a call before any request, do nothing.
        if (networkCallback != null) {
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
            connectivityManager?.bindProcessToNetwork(null)
            networkCallback = null
        }
    }

    fun startScan(context: Context) {
        if (wifiManager != null)
            wifiManager = null
        // Uses the application context so the manager does not keep an Activity reference.
        wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager!!.startScan()
    }

    fun stopApScan(stopScan: Boolean) {
        isStartScan = stopScan
    }

    private fun getScanResult(): List<ScanResult>? {
        return wifiManager?.scanResults
    }

    /**
     * Only the first result whose SSID equals the target acts. The scan timer is stopped before
     * connecting so that no further scan or timeout fires, and then the dialog is closed. If there
     * are no results or no match, nothing happens.
     */
    fun scanSuccess(ssid: String, pass: String, context: Context, callBack: connectApCallBack) {
        val scanWifiList = getScanResult()
        if (scanWifiList != null) {
            for (i in scanWifiList.indices) {
                val scanResult = scanWifiList[i]
                if (scanResult.SSID == ssid) {
                    stopTimer()
                    connectAp(ssid,pass,context,callBack)
                    callBack.closeDialog()

                    break
                }
            }
        }
    }

    fun scanFailure(context: Context) {
        startScan(context)
    }

    internal fun connect(context: Context, ssid: String, pwd: String): Boolean {
        val scanWifiList = getScanResult()
        // The last matching scan entry supplies the capabilities string that decides the cipher
        // type.
        val scanConf = scanWifiList?.lastOrNull { it.SSID == ssid }

        if (scanConf == null) {
            return false
        } else {
            // Saved SSIDs carry double quotes, which are stripped before comparing. singleOrNull
            // gives null for zero or several matches, and in that case a new configuration is
            // added.
            val tempConf = wifiManager?.configuredNetworks?.filter {
                it.SSID.replace("\"", "") == ssid
            }?.singleOrNull()
            val netId: Boolean = if (tempConf != null) {
                // Passing true asks the system to disable other saved networks so this one is
                // tried. The result only says whether enabling succeeded, not whether the link is
                // up, so callers check isConnected for that.
                wifiManager!!.enableNetwork(tempConf.networkId, true)
            } else {
                val wc = createWifiConfig(scanConf.SSID, pwd, getCipherType(scanConf.capabilities))
                wifiManager!!.enableNetwork(wifiManager?.addNetwork(wc)!!, true)
            }
            LOG.d("连接 " + scanConf.SSID + " success" + netId)
            return netId
        }
    }

    internal fun isConnected(ssid: String): Boolean {
        // connectionInfo reports the SSID in quotes, so the quotes are removed before comparing it
        // with the bare SSID.
        return wifiManager!!.isWifiEnabled && (wifiManager?.connectionInfo?.ssid!!.replace("\"","") == ssid)
    }

    private fun createWifiConfig(ssid: String, password: String, type: WifiCapability): WifiConfiguration {
        val config = WifiConfiguration()
        // The bit sets are cleared first so that only the flags chosen below for the cipher type
        // end up set.
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        // WifiConfiguration expects a quoted SSID, and the WEP key and WPA passphrase below are
        // quoted the same way.
        config.SSID = "\"" + ssid + "\""
        // an existing saved configuration for this SSID is removed only when it is the single match
        val tempConfig = wifiManager!!.configuredNetworks.singleOrNull { it.SSID == "\"" + ssid + "\"" }

        if (tempConfig != null) {
            wifiManager!!.removeNetwork(tempConfig.networkId)
            wifiManager!!.saveConfiguration()
        }
        if (type == WifiCapability.WIFI_CIPHER_NO_PASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        } else if (type == WifiCapability.WIFI_CIPHER_WEP) {
            config.hiddenSSID = true
            config.wepKeys[0] = "\"" + password + "\""
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            config.wepTxKeyIndex = 0
        } else if (type == WifiCapability.WIFI_CIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\""
            config.hiddenSSID = true
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            config.status = WifiConfiguration.Status.ENABLED
        }
        return config
    }

    fun getCipherType(capabilities: String): WifiCapability {
        // WEP is tested before PSK. A string such as [WPA2-PSK-CCMP][ESS] therefore maps to WPA,
        // and a string with neither token is treated as open.
        return if (capabilities.contains("WEP")) {
            WifiCapability.WIFI_CIPHER_WEP
        } else if (capabilities.contains("PSK")) {
            WifiCapability.WIFI_CIPHER_WPA
        } else if (capabilities.contains("WPS")) {
            WifiCapability.WIFI_CIPHER_NO_PASS
        } else {
            WifiCapability.WIFI_CIPHER_NO_PASS
        }
    }


    fun getDhcpInfo(): String {
        // Requires wifiManager, which only startScan sets.
        val info = wifiManager!!.dhcpInfo
        return intIP2StringIP(info.serverAddress)
    }

    /**
     * Takes the lowest byte as the first octet. For example, 0x0101A8C0 gives 192, 168, 1 and 1,
     * which forms 192.168.1.1.
     */
    fun intIP2StringIP(ip: Int): String {
        return "${ip and 0xFF}.${ip shr 8 and 0xFF}.${ip shr 16 and 0xFF}.${ip shr 24 and 0xFF}"
    }

    /**
     * getCipherType produces this value, and createWifiConfig uses it to choose key management and
     * ciphers.
     */
    enum class WifiCapability {
        WIFI_CIPHER_WEP, WIFI_CIPHER_WPA, WIFI_CIPHER_NO_PASS
    }


    /**
     * The retry loop can call apConnectSuccess(false) many times, and on either connect path these
     * methods can arrive off the main thread.
     */
    interface connectApCallBack {
        /**
         * ap连接成功
         */
        fun apConnectSuccess(success: Boolean)

        /**
         * ap连接超时
         */
        fun apConnectTimeOut()
        /**
         * 关闭弹窗
         */
        fun closeDialog()
    }
}
