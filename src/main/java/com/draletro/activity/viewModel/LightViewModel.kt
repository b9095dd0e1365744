/*
 * Turns device callbacks and delays into LiveData updates. Online and info events post only the
 * device id, and the info post comes 200 ms later. The two start methods each create a daemon
 * Timer that posts false to the colour or brightness LiveData after the given delay. The matching
 * stop method cancels the most recently started timer.
 */
package com.draletro.activity.viewModel

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.base.LogCtrl
import com.lorvinix.BaseViewModel

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LightViewModel :BaseViewModel(){
    private val LOG= LogCtrl.getLog()
    var deviceOnlineLiveData= MutableLiveData<String>()
    var deviceInfoLiveData= MutableLiveData<String>()
    var colortimerLiveData= MutableLiveData<Boolean>()
    var brightnesstimerLiveData= MutableLiveData<Boolean>()


    fun setDeviceOnline(deviceID:String?,online:Int){
        // The online argument is not posted; observers receive only the id.
        deviceOnlineLiveData.postValue(deviceID)

    }

    fun onUpdateDeviceInfo(deviceID:String?,mMsg:String?){
        viewModelScope.launch (Dispatchers.Main){
            // The 200 ms sleep runs on the IO dispatcher, so the main thread is not blocked while
            // the post is delayed.
            withContext(Dispatchers.IO){
                SystemClock.sleep(200)
                deviceInfoLiveData.postValue(deviceID)

            }
        }
    }

    /** 关闭颜色timer */
    fun onStopColorTimer() {
        // Cancelling drops the pending task, so false is not posted for that timer.
        if (colorTimer != null) {
            colorTimer?.cancel()
        }
    }

    private var colorTimer: Timer? = null
    /** 延时后发送颜色timer结束通知 */
    fun startColorDelayTimePost(time:Long) {
        // Every call creates a new timer and overwrites the old reference, so onStopColorTimer can
        // only cancel the latest one.
        colorTimer = Timer(true)
        colorTimer?.schedule(object : TimerTask() {
            override fun run() {
                colortimerLiveData?.postValue(false)

            }
        }, time)
    }

    /** 关闭亮度timer */
    fun onStopBrightnessTimer() {
        if (brightnesstimer != null) {
            brightnesstimer?.cancel()
        }
    }
    private var brightnesstimer: Timer? = null

    /** 延时后发送亮度timer结束通知 */
    fun startBrightnessDelayTimePost(time:Long) {
        // As with the colour timer, an earlier brightness timer is no longer reachable from the
        // stop method once it is replaced.
        brightnesstimer = Timer(true)
        brightnesstimer?.schedule(object : TimerTask() {
            override fun run() {
                brightnesstimerLiveData?.postValue(false)
            }
        }, time)
    }






}
