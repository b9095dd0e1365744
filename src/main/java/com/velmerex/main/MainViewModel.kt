/*
 * Backs the device screens with LiveData fields they observe. sendGetFwInfo reads the device's
 * firmware versions from BaseCtrl and looks up a numeric device id in WaterCtrl's memory cache. It
 * sends both through MvvmDataProcess using the cached domain, port and token, and posts the parsed
 * result to fwInfoLiveData. The pull-refresh and pull-load flags are posted false after a delay by
 * a daemon Timer, or at once by onStopTimer. onUpdateDeviceInfo turns "dp_report" device messages
 * into a true on deviceInfoLiveData.
 */
package com.velmerex.main

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.FCI
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.velmerex.WaterCtrl
import org.json.JSONException
import java.util.Timer
import java.util.TimerTask

class MainViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()

    private var timer: Timer? = null

    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()
    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()
    private val mvvmDataProcess = MvvmDataProcess(this)
    val userInfoData = MutableLiveData<AmMsgRespBean>()
    val deviceInfoLiveData = MutableLiveData<Boolean>()
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()
    val hostModeLiveData = MutableLiveData<String>()
    val addPartStatusLiveData = MutableLiveData<String>()
    val modifyPartStatusLiveData = MutableLiveData<String>()
    val removePartStatusLiveData = MutableLiveData<String>()

    /**
     * Posts false to pullRefreshingLiveData after delayTime milliseconds. postValue is used
     * because the TimerTask runs on the Timer's own background thread, not the main thread.
     */
    fun updatePullRefreshing(delayTime: Long) {
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Works like updatePullRefreshing but for the loading flag. Both methods write the same timer
     * field, so onStopTimer cancels whichever Timer was created last.
     */
    fun updatePullLoading(delayTime: Long) {
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Both flags are posted false right away instead of waiting for a pending task, and then the
     * timer is cancelled and dropped.
     */
    fun onStopTimer() {
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        timer?.cancel()
        timer = null
    }

    fun sendGetFwInfo(deviceId: String?) {
        val wifiVer = BaseCtrl.getWifiVersion(deviceId)
        val mcuVer = BaseCtrl.getMcuVersion(deviceId)
        val gsmVer = BaseCtrl.getGsmVersion(deviceId)
        val gsmType = BaseCtrl.getGsmType(deviceId)
        // devId stays 0 when the cache has no "devIdInt_<deviceId>" entry or the entry is not
        // numeric; a cached "42" becomes 42.
        var devId = 0
        val devIdInt = WaterCtrl.mMemoryCache["devIdInt_$deviceId"]
        if (FCI.isNumeric(devIdInt)) {
            devId = devIdInt!!.toInt()
        }
        mvvmDataProcess.onSendGetFwInfo(
            WaterCtrl.mCache.amDomain,
            WaterCtrl.mCache.amPort,
            WaterCtrl.mCache.amToken,
            devId,
            wifiVer,
            mcuVer,
            gsmVer,
            gsmType,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only a status of 200 is parsed. Other statuses and a JSONException leave
                    // fwInfoLiveData unchanged.
                    if (data.status == 200) {
                        try {
                            val firmwareUpdataInfo =
                                BaseCtrl.onFwUpdate(data, wifiVer, mcuVer, gsmVer)
                            fwInfoLiveData.postValue(firmwareUpdataInfo)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })

    }

    /**
     * deviceId is not used here. Any non-null message containing the substring "dp_report" posts
     * true; a null message or any other text posts nothing.
     */
    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String?) {
        if (null != mMsg) {
            if (mMsg.contains("dp_report")) {
                deviceInfoLiveData.postValue(true)
            }
        }
    }

}
