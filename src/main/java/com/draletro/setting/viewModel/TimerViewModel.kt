/*
 * Decodes timer_conf replies into TimerHistoryBean entries by unpacking bit fields of the integer
 * "s", "m" and "c" values. The entries are posted on TimerDataLiveData and kept in dataTempArray,
 * which getTmpDataTimer returns. When the reply follows an add, only AddTimerLiveData is signalled
 * and the stored list is left unchanged. getWeekData separately builds seven TimerWeekBean rows on
 * the IO dispatcher. It marks each row whose day index (0 Sunday to 6 Saturday, the numbering used
 * by checkWeekList) appears in the given list.
 */
package com.draletro.setting.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.LogCtrl
import com.draletro.mode.TimerHistoryBean
import com.draletro.mode.TimerWeekBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TimerViewModel : BaseViewModel() {
    private val mvvmDataProcess: MvvmDataProcess = MvvmDataProcess(this)
    private val LOG = LogCtrl.getLog()

    val deviceInfoLiveData = MutableLiveData<Boolean>()
    val weekDataLiveData = MutableLiveData<List<TimerWeekBean>>()
    val TimerDataLiveData = MutableLiveData<List<TimerHistoryBean>>()
    val AddTimerLiveData = MutableLiveData<Boolean>()

    /**
     * getTmpDataTimer returns this same instance, so callers see later clears and refills.
     */
    val dataTempArray = arrayListOf<TimerHistoryBean>()
    /**
     * Reused across getWeekData calls; the posted list is this same object, and the next call
     * clears and refills it.
     */
    var weekDataList = mutableListOf<TimerWeekBean>()


    //更新设备信息
    fun onUpdateDefDeviceInfo(deviceId: String?, msg: String?, isAdd: Boolean) {
        if (msg != null) {
            try {
                // "m" holds JSON text, and its "res" holds JSON text with "a"; a JSONException at
                // any level, including a non-integer timer field, aborts the whole update without
                // posting.
                val jsonObject = JSONObject(msg)
                if (jsonObject.has("m")) {
                    val msgStr = jsonObject.getString("m")
                    val msgObj = JSONObject(msgStr)

                    if (msgObj.has("res")) {
                        val itemStr = msgObj.getString("res")
                        val itemJson = JSONObject(itemStr)

                        if (itemJson.has("a") && itemJson.getString("a") == "timer_conf") {
                            //是否是添加定时器
                            if (isAdd) {
                                // An add reply returns before dataTempArray is cleared, so the
                                // cached timers stay as they were.
                                AddTimerLiveData.postValue(true)
                                return
                            }

                            val list = mutableListOf<TimerHistoryBean>()
                            // The cache is cleared before "ta" is checked, so a reply without "ta"
                            // empties it and posts nothing.
                            dataTempArray.clear()
                            if (itemJson.has("ta")) {
                                val taStr = itemJson.getString("ta")
                                val itemList = JSONArray(taStr)
                                for (i in 0 until itemList.length()) {
                                    val item: JSONObject = JSONObject(itemList.getString(i))
                                    val iterator = item.keys()
                                    val timerHistoryBean = TimerHistoryBean()
                                    while (iterator.hasNext()) {
                                        val key = iterator.next().toString()
                                        // Every key of a timer entry must hold an integer, because
                                        // getInt throws otherwise.
                                        val value = item.getInt(key)
                                        //s:结构
                                        // bit0~15:时间(小时*100+分钟)
                                        // bit16~22:星期日、星期一、...、星期六
                                        // bit23:是否启用
                                        // bit24~31:序号
                                        if (key == "s") {
                                            timerHistoryBean.setS(value)

                                            // Worked example: s = 0x028202DA gives time 0x02DA =
                                            // 730, so hour 7 and minute 30; week 0x02, so only
                                            // Monday (1) is listed; bit 23 is set, so enable is 1;
                                            // and index is 2.
                                            var time = 0xffff and value
                                            timerHistoryBean.setTime(time)
                                            timerHistoryBean.setHour(time / 100)
                                            timerHistoryBean.setMin(time % 100)
                                            if(timerHistoryBean.getMin()<0) {
                                                timerHistoryBean.setMin(0)
                                            }

                                            // Bit k of week maps to day k in checkWeekList, so
                                            // week 0x41 gives [0, 6].
                                            val week: Int = 0x7F and (value shr 16)
                                            timerHistoryBean.setWeek(week)
                                            var checkWeekList = arrayListOf<Int>()
                                            if ((week and 1) == 1) {
                                                //星期天 万年历 0
                                                checkWeekList.add(0)
                                            }
                                            if ((week shr 1 and 1) == 1) {
                                                //星期一 万年历  1
                                                checkWeekList.add(1)
                                            }
                                            if ((week shr 2 and 1) == 1) {
                                                //星期二 万年历  2
                                                checkWeekList.add(2)
                                            }
                                            if ((week shr 3 and 1) == 1) {
                                                //星期三  万年历 3
                                                checkWeekList.add(3)
                                            }
                                            if ((week shr 4 and 1) == 1) {
                                                //星期四 万年历  4
                                                checkWeekList.add(4)
                                            }
                                            if ((week shr 5 and 1) == 1) {
                                                //星期五 万年历  5
                                                checkWeekList.add(5)
                                            }
                                            if ((week shr 6 and 1) == 1) {
                                                //星期六 万年历 6
                                                checkWeekList.add(6)
                                            }

                                            timerHistoryBean.setCheckWeekList(checkWeekList)
                                            val position: Int =
                                                0xff and (value shr 24)
                                            timerHistoryBean.setIndex(position)
                                            val enable: Int =
                                                1 and (value shr 23)
                                            timerHistoryBean.setEnable(enable)

                                        } else if (key == "m") {
                                            timerHistoryBean.setM(value)

                                            // m packs three bytes: the low byte is the mode, the
                                            // next byte is a brightness stored in both the rgb and
                                            // wc brightness fields, and the third byte is wc; m =
                                            // 0x1E6402 gives mode 2, brightness 100 and wc 30.
                                            val mode: Int = 0xff and value
                                            timerHistoryBean.setMode(mode)

                                            val progress: Int = 0xff and (value shr 8)
                                            timerHistoryBean.setRgbBriness(progress)
                                            timerHistoryBean.wcBriness = progress

                                            val wc = 0xff and (value shr 8 shr 8)
                                            timerHistoryBean.setWc(wc)
                                        } else if (key == "c") {
                                            timerHistoryBean.setC(value)

                                            // c is unpacked the same way: the low byte is p, the
                                            // second byte is passed to both setB and setG, and the
                                            // third byte is r; the top byte is not read.
                                            val p: Int = 0xff and value
                                            timerHistoryBean.setP(p)

                                            val b: Int = 0xff and (value shr 8)
                                            timerHistoryBean.setB(b)
                                            timerHistoryBean.setG(b)

                                            val r: Int = 0xff and (value shr 8 shr 8)
                                            timerHistoryBean.setR(r)
                                        }
                                    }
                                    list.add(timerHistoryBean)
                                    dataTempArray.add(timerHistoryBean)
                                }
                                // Posted only when "ta" exists; list and dataTempArray hold the
                                // same bean objects.
                                TimerDataLiveData.postValue(list)
                            }

                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    //获取对应的星期Bean
    fun getWeekData(mTimerList: MutableList<String>, dataWeek: ArrayList<Int>) {
        // The loop runs on Dispatchers.IO, so postValue is used; mTimerList must hold at least
        // seven names, or indexing throws.
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                weekDataList.clear()
                for (i in 0..6) {
                    val timerWeekBean = TimerWeekBean()
                    timerWeekBean.setWeekName(mTimerList[i])
                    timerWeekBean.setCheck(false)
                    val mDataSize = dataWeek.size
                    for (j in 0 until mDataSize) {
                        // For dataWeek = [1, 3], the rows at index 1 and 3 are checked and the
                        // other five are not.
                        if (dataWeek[j] != null && dataWeek[j] == i) {
                            timerWeekBean.setCheck(true)
                            break
                        }
                    }
                    weekDataList.add(timerWeekBean)
                }
                weekDataLiveData.postValue(weekDataList)
            }
        }
    }

    //获取TmpData
    fun getTmpDataTimer(): ArrayList<TimerHistoryBean> {
        // Returns the live cache, not a copy.
        return dataTempArray
    }
}
