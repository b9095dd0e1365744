/*
 * Holds the LiveData that a cat device screen observes, and fills it from timers, device messages
 * and two server requests sent through MvvmDataProcess. Pull-to-refresh and load-more flags are
 * set back to false by one-shot daemon timers, while a separate air timer posts true after a
 * delay. Firmware info is requested with the device's version strings, and the reply is turned
 * into a FirmwareUpdataInfo by BaseCtrl.onFwUpdate. Cloud alarm history is fetched page by page:
 * the first page (offset 0) becomes a fresh HistoryCloudBean, later pages are appended to the
 * caller's bean, and the chosen bean is posted. Every LiveData here is set with postValue, so
 * values may come from the timer threads.
 */
package com.cat.main.viewModel

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.Config
import com.base.utils.Config.EVENT_TYPE
import com.base.utils.FCI
import com.cat.CatCtrl
import com.cat.main.mode.HistoryCloudBean
import com.cat.main.mode.HistoryCloudBean.ItemsBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CatViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()

    //更新固件信息
    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()

    /**
     * Built with this view model; both server requests below go through it, each using the domain,
     * port and token held in CatCtrl.mCache.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)
    //更新设备联网信息
    val deviceInfoLiveData = MutableLiveData<Boolean>()

    //刷新UI
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()
    val alarmViewLiveData = MutableLiveData<HistoryCloudBean>()
    val airTimerLiveData = MutableLiveData<Boolean>()

    /**
     * Shared by the pull-refresh and pull-loading resets; onStopTimer cancels whichever timer was
     * assigned last.
     */
    private var timer: Timer? = null

    /**
     * Kept apart from timer so the air view countdown can be restarted or stopped without touching
     * the pull resets.
     */
    private var airTimer: Timer? = null

    //停止更新刷新
    fun updatePullRefreshing(delayTime: Long){
        // Timer(true) runs on a daemon thread, so a pending task does not keep the process alive;
        // the task runs once, delayTime milliseconds later.
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
               // postValue is needed because run executes on the timer thread, not the main
               // thread.
               pullRefreshingLiveData.postValue(false)
            }
        }, delayTime)
    }

    fun updatePullLoading(delayTime: Long){
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    fun updateTimerAirView(delayTime: Long){
        // Cancels any earlier air countdown first, so a second call restarts the delay instead of
        // adding a second post.
        onStopTimerAirview()
        airTimer = Timer(true)
        airTimer?.schedule(object : TimerTask() {
            override fun run() {
                airTimerLiveData.postValue(true)
            }
        }, delayTime)
    }

    fun onStopTimerAirview(){
        airTimer?.let {
            if(it != null) {
                it.cancel()
            }
            airTimer = null
        }
    }

    /**
     * Sets both pull flags to false at once and cancels the pending pull timer, so its delayed
     * reset does not fire later.
     */
    fun onStopTimer(){
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        timer?.let {
            if(it != null) {
                it.cancel()
            }
            timer = null
        }
    }

    /**
     * 获取固件信息
     */
    fun sendGetFwInfo(deviceId: String?) {
        // The wifi, mcu and gsm versions are read once and passed again to onFwUpdate together
        // with the reply.
        val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
        val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
        val gsmType = BaseCtrl.getGsmType(deviceId)
        // The numeric device id comes from the memory cache under "devIdInt_<deviceId>"; when
        // FCI.isNumeric rejects the cached string, 0 is sent instead.
        val strDevId = CatCtrl.mMemoryCache.get("devIdInt_$deviceId")
        val devId = if (FCI.isNumeric(strDevId)) strDevId.toInt() else 0
        mvvmDataProcess.onSendGetFwInfo(
            CatCtrl.mCache.amDomain,
            CatCtrl.mCache.amPort,
            CatCtrl.mCache.amToken,
            devId,
            wifiVersion,
            mcuVersion,
            gsmVersion,
            gsmType,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only status 200 is handled; any other status, or a JSONException from
                    // onFwUpdate, leaves fwInfoLiveData unchanged.
                    if (data.status == 200) {
                        try {
                            var info = BaseCtrl.onFwUpdate(data, wifiVersion,
                                mcuVersion,
                                gsmVersion,
                            )
                            fwInfoLiveData.postValue(info)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    //提取设备上报时为在线
    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String?) {
        // Any message containing "dp_report" marks the device as online; null and other messages
        // post nothing, and deviceId is not used.
        if (mMsg != null) {
            if (mMsg.contains("dp_report")) {
                deviceInfoLiveData.postValue(true)
            }
        }
    }

    //获得云告警历史
    fun sendGetCloudAlarm(
        devIdInt: Int,
        offset: Int,
        pageSize: Int,
        random: Int,
        bTime: Int,
        eTime: Int,
        mOldDataBean: HistoryCloudBean,
        isMainPage:Boolean) {
        // All event types are requested, but the results are limited to the five cat alarm ids
        // added below.
        val alarmEvent = EVENT_TYPE.all
        val alarmIds: ArrayList<Int> = ArrayList()
        alarmIds.add(Config.CatEvent.catIntolBox)
        alarmIds.add(Config.CatEvent.catCame)
        alarmIds.add(Config.CatEvent.cleanDone)
        alarmIds.add(Config.CatEvent.backageDone)
        alarmIds.add(Config.CatEvent.purityDone)
        mvvmDataProcess.onGetAlarmHistory(
            CatCtrl.mCache.amDomain,
            CatCtrl.mCache.amPort,
            CatCtrl.mCache.amToken,
            0,
            devIdInt,
            offset,
            pageSize,
            random,
            bTime,
            eTime,
            alarmEvent,
            0,
            alarmIds,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        // Only the first element of msgObjects is parsed, as a JSON object holding
                        // hasMore, total and items; a null list, an empty list or an empty string
                        // returns without posting.
                        if (data.msgObjects == null) return
                        val l = data.msgObjects.size
                        if (l == 0) return
                        val `val`: String = data.msgObjects.get(0).toString()
                        if(`val`.length == 0) return
                        try {
                            val response = JSONObject(`val`)
                            //是否有更多的历史
                            val hasMore = if (response.has("hasMore")) response.getInt("hasMore") else 0
                            val totalAlarmHis = if (response.has("total")) response.getInt("total") else 0
                            // Both beans get total and hasMore, so whichever one is posted carries
                            // the latest counts; a missing key counts as 0.
                            mOldDataBean.setTotal(totalAlarmHis)
                            mOldDataBean.setHasMore(hasMore)
                            val historyDataBean = HistoryCloudBean()
                            historyDataBean.setTotal(totalAlarmHis)
                            historyDataBean.setHasMore(hasMore)
                            if (response.has("items")) {
                                val itemsVal = response.getString("items")
                                LOG.d("respons: $itemsVal")
                                val historyItemList: MutableList<ItemsBean?> =
                                    mOldDataBean.getItems()
                                val newhistoryItemList: MutableList<ItemsBean?> =
                                    historyDataBean.getItems()
                                val jArray: JSONArray = JSONArray(itemsVal)
                                val length = jArray.length()
                                // Each item is read key by key: unknown keys are ignored, and
                                // itemValue is copied as a list of strings.
                                for (n in 0 until length) {
                                    val itemsVal2: String = jArray.getString(n)
                                    val json = JSONObject(itemsVal2)
                                    val keys = json.keys()
                                    val item = ItemsBean()
                                    while (keys.hasNext()) {
                                        val curKey = keys.next().toString()
                                        var curValue = json.getString(curKey)
                                        if (curValue == null) {
                                            curValue = ""
                                        }
                                        if (curKey == "alarmID") {
                                            item.setAlarmID(json.getInt(curKey))
                                        } else if (curKey == "timeZone") {
                                            item.setTimeZone(curValue)
                                        } else if (curKey == "dst") {
                                            item.setDst(curValue)
                                        } else if (curKey == "time") {
                                            item.setTime(json.getInt(curKey))
                                        } else if (curKey == "devIdInt") {
                                            item.setDevIdInt(json.getInt(curKey))
                                        } else if (curKey == "itemEvent") {
                                            item.setItemEvent(json.getInt(curKey))
                                        } else if (curKey == "itemName") {
                                            item.setItemName(curValue)
                                        } else if (curKey == "level") {
                                            item.setLevel(json.getInt(curKey))
                                        } else if (curKey == "itemValue") {
                                            val jsonArray = json.getJSONArray(curKey)
                                            val arrayLength = jsonArray.length()
                                            val itemValueList: MutableList<String> = ArrayList()
                                            for (it in 0 until arrayLength) {
                                                val json2 = jsonArray.getString(it)
                                                LOG.e("value :$json2")
                                                itemValueList.add(json2)
                                            }
                                            item.setItemValueList(itemValueList)
                                        }
                                    }
                                    // Runs after all keys are read, so it sees time, timeZone and
                                    // dst whatever their order in the JSON.
                                    item.updateTime(
                                        item.getTime(),
                                        item.getTimeZone(),
                                        item.getDst()
                                    );
                                    // On the main page a first page is capped at 3 items: for
                                    // example, with 5 items and offset 0, only the first 3 are
                                    // kept. Off the main page, or at a later offset where the new
                                    // list stays empty, all items are kept.
                                    if (newhistoryItemList.size != 3 || !isMainPage ){
                                        // Offset 0 fills the fresh bean's list; any other offset
                                        // appends to the list returned by mOldDataBean.getItems().
                                        if(offset == 0) {
                                            newhistoryItemList.add(item)
                                        }else{
                                            historyItemList.add(item)
                                        }
                                    }
                                }
                            }

                            //通知告警
                            if(offset == 0) {
                                alarmViewLiveData.postValue(historyDataBean)
                            }else {
                                alarmViewLiveData.postValue(mOldDataBean)
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }
}
