/*
 * Holds LiveData for a cleaning-history screen. The pull-refresh and pull-load flags are set back
 * to false after a delay by a daemon Timer. sendGetSweeperRecords reads domain, port and token
 * from SweeperCtrl.mCache, asks for a device's records, and on a 200 reply parses the first
 * message object into a HistoryBean that it posts. onStopTimer clears both flags at once and
 * cancels the timer.
 */
package com.garvaro.laser.history.viewModel

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.garvaro.SweeperCtrl
import com.garvaro.laser.history.mode.HistoryBean

import java.util.Timer
import java.util.TimerTask

import kotlin.math.sqrt

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryViewModel : BaseViewModel() {

    /**
     * Shared by both update methods; each call stores its new Timer here, so onStopTimer cancels
     * only the one created last.
     */
    private var timer: Timer? = null
    private val mvvmDataProcess = MvvmDataProcess(this)
    private val LOG = LogCtrl.getLog()

    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()

    val alarmViewLiveData = MutableLiveData<HistoryBean>()
    val alarmHasMoreViewLiveData = MutableLiveData<Int>()


    fun updatePullRefreshing(delayTime: Long) {
        // Timer(true) runs its task on a daemon thread, so the flag is set with postValue rather
        // than setValue.
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }, delayTime)
    }

    fun updatePullLoading(delayTime: Long) {
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    fun onStopTimer() {
        // postValue lets this reset be called from any thread; it also overrides a pending delayed
        // reset.
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Plain Euclidean distance between two points, e.g. (0,0) and (3,4) give 5.
     */
    fun getDistance(o1X: Float, o1Y: Float, o2X: Float, o2Y: Float): Float {
        val dis =
            sqrt((o1X - o2X) * (o1X - o2X) + (o1Y - o2Y) * (o1Y - o2Y))
        return dis
    }

    /**
     * 获取清洁信息记录
     */
    fun sendGetSweeperRecords(devIdInt: Int) {
        mvvmDataProcess.sendGetSweeperRecords(
            SweeperCtrl.mCache.amDomain,
            SweeperCtrl.mCache.amPort,
            SweeperCtrl.mCache.amToken,
            devIdInt,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Replies with any other status, or with no message objects, post nothing.
                    if (data.status == 200) {
                        if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                            val mStr = data.msgObjects[0].toString()
                            if (mStr.isEmpty()) {
                                return
                            }
                            try {
                                val mJObj: JSONObject = JSONObject(mStr)
                                val mHisBean = HistoryBean()
                                // A missing total becomes 0, while missing totalTime or totalArea
                                // leave the bean's own defaults in place.
                                val total: Int = if (mJObj.has("total")) {
                                    mJObj.getInt("total")
                                } else {
                                    0
                                }
                                if (mJObj.has("totalTime"))
                                    mHisBean.totalTcost = mJObj.getInt("totalTime")
                                if (mJObj.has("totalArea"))
                                    mHisBean.totalArea = mJObj.getInt("totalArea")
                                mHisBean.total = total
                                if (mJObj.has("items")) {
                                    // items is read back as text and parsed again as a JSONArray,
                                    // and each element is again read as text and parsed into a
                                    // JSONObject.
                                    val respons = mJObj.getString("items")
                                    LOG.d("respons: $respons")
                                    val ja = JSONArray(respons)
                                    for (i in 0 until ja.length()) {
                                        val str = ja.getString(i)
                                        val obj = JSONObject(str)
                                        // Only the six listed keys are copied and other keys are
                                        // skipped; a value that getInt cannot read as a number
                                        // throws JSONException, which ends the whole parse.
                                        val vmkIt: MutableIterator<*> = obj.keys()
                                        val o = HistoryBean.HisBean()
                                        while (vmkIt.hasNext()) {
                                            val vm = vmkIt.next().toString()
                                            when (vm) {
                                                "id" -> o.id = obj.getInt(vm)
                                                "devid" -> o.devid = obj.getInt(vm)
                                                "mapid" -> o.mapid = obj.getInt(vm)
                                                "tcost" -> o.tcost = obj.getInt(vm)
                                                "area" -> o.area = obj.getInt(vm)
                                                "date" -> o.date = obj.getString(vm)

                                                else -> {
                                                }
                                            }
                                        }
                                        mHisBean.his.add(o)
                                    }
                                }
                                // Posted only after every item parsed; a JSONException at any
                                // point skips posting, so observers keep the previous value.
                                alarmViewLiveData.postValue(mHisBean)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
    }


}
