/*
 * Holds LiveData flags for the pets screen, a one-shot timer that posts false to swichLiveData
 * after a delay, and a parser that walks nested JSON device messages. The m, res and a levels are
 * each read with getString and parsed again as a separate JSONObject. Malformed JSON at any level
 * is caught and only printed.
 */
package com.privoro.pets

import androidx.lifecycle.MutableLiveData
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class PetsViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()
    private val mvvmDataProcess = MvvmDataProcess(this)
    private var timer: Timer? = null

    val deviceInfoLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val addTimerLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val swichLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 停止定时器
     */
    fun onStopTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * 启动定时器
     */
    fun onStartTimer(delayTime: Long) {
        // The Timer is a daemon, so it does not keep the process alive; postValue is used because
        // the task runs on the timer's own thread.
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                swichLiveData.postValue(false)
            }
        }, delayTime)
    }



    /**
     * 解析设备信息: 依次取出 m -> res -> a 字段
     */
    fun onUpdateDefDeviceInfo(deviceId: String?, msg: String?,isAdd:Boolean) {
        try {
            if (msg != null) {
                // A missing key at any level simply ends the walk; getString returns an embedded
                // object's text as well, so each level may be a nested object or a JSON string.
                val resobj = JSONObject(msg)

                if (resobj.has("m")) {
                    val mDataBlock = resobj.getString("m")

                    val mDataObj = JSONObject(mDataBlock)

                    if (mDataObj.has("res")) {
                        val mTempBlock = mDataObj.getString("res")

                        val mTempObj = JSONObject(mTempBlock)

                        if (mTempObj.has("a")) {
                            mTempObj.getString("a")
                        }

                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


}
