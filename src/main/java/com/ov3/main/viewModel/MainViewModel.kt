/*
 * Parses device messages that arrive as JSON text and republishes their contents on LiveData
 * fields that the UI observes. It also runs one-shot timers that clear the pull-to-refresh and
 * load-more flags. A message is an outer object whose "m" string holds another JSON object, whose
 * "res" string holds a third, and the "a" field of that innermost object picks which LiveData gets
 * the result. onUpdateDefDeviceInfo also builds paged part lists, starting a new ResBean on page 1
 * or appending to a caller-held bean on later pages. onUpdateDeviceInfo handles the same actions
 * except the part list, and all values are published with postValue.
 */
package com.ov3.main.viewModel

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.ov3.main.mode.partDataBean.MBean.ResBean
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MainViewModel : BaseViewModel() {
    /**
     * Holds only the timer made by the latest updatePullRefreshing or updatePullLoading call; each
     * call replaces it, so onStopTimer cancels that one alone.
     */
    private var timer: Timer? = null
    private val LOG = LogCtrl.getLog()
    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()
    private val mvvmDataProcess: MvvmDataProcess = MvvmDataProcess(this)
    val userInfoData = MutableLiveData<AmMsgRespBean>()
    val deviceInfoLiveData = MutableLiveData<Boolean>()
    /**
     * Both pull flags are only ever set to false in this class, either after a timer delay or in
     * onStopTimer.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()
    val hostModeLiveData = MutableLiveData<String>()

    val addPartStatusLiveData = MutableLiveData<String>()

    /**
     * Receives a fresh ResBean for page 1 of a parts list, and the caller's accumulated bean for
     * any later page.
     */
    val partsListLiveData = MutableLiveData<ResBean>()
    val modifyPartStatusLiveData = MutableLiveData<String>()
    val removePartStatusLiveData = MutableLiveData<String>()


    /**
     * Creates a daemon Timer that posts false once after delayTime milliseconds; postValue is
     * needed because the task runs on the timer's own thread, not the main thread.
     */
    open fun updatePullRefreshing(delayTime: Long) {
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }

        }, delayTime)
    }

    /**
     * Works like updatePullRefreshing but clears the load-more flag, and it also overwrites the
     * timer field.
     */
    open fun updatePullLoading(delayTime: Long) {
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Clears both pull flags at once and cancels the current timer, which drops its task if that
     * task has not run yet.
     */
    fun onStopTimer() {
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        timer?.apply {
            cancel()
        }
    }

    //获取自定义设备信息和用户信息实时更新
    fun onUpdateDefDeviceInfo(deviceId: String?, mMsg: String?, mOldDataBean: ResBean) {
        // Any JSONException, such as a numeric field holding non-numeric text, abandons the rest
        // of the message: nothing after the failing point is posted, though mOldDataBean may
        // already be partly changed.
        try {
            var msgJson = JSONObject(mMsg)
            if (msgJson.has("m")) {
                // The "m" and "res" values are themselves JSON text, so each level is parsed again
                // from a string rather than read as a nested object.
                var mStr = msgJson.getString("m")
                var mJson = JSONObject(mStr)
                if (mJson.has("res")) {
                    var resStr = mJson.getString("res")
                    var resJson = JSONObject(resStr)
                    LOG.d("respons jsString: $resStr")
                    // page, num and finish default to 0 when absent, so a message without page
                    // counts as a later page and appends to mOldDataBean.
                    var page = 0
                    var num = 0
                    var finish = 0
                    if (resJson.has("page")) {
                        page = resJson.getInt("page")
                    }
                    if (resJson.has("num")) {
                        num = resJson.getInt("num")
                    }
                    if (resJson.has("finish")) {
                        finish = resJson.getInt("finish")
                    }
                    if (resJson.has("a")) {
                        var aStr = resJson.getString("a")
                        if (aStr == "parts_list") {
                            var mBeanData = ResBean()
                            mBeanData.finish = finish
                            mBeanData.a = aStr
                            mBeanData.page = page
                            mBeanData.num = num
                            // The caller's bean gets the new paging fields even when page is 1, so
                            // its page and finish reflect the latest list message.
                            mOldDataBean.finish = finish
                            mOldDataBean.a = aStr
                            mOldDataBean.page = page
                            mOldDataBean.num = num
                            if (resJson.has("parts")) {
                                var partStr = resJson.getString("parts")
                                // Parts for page 1 go into the new bean's list, and any other page
                                // appends to mOldDataBean's list; for example, page 2 with three
                                // entries adds three items after those already held.
                                var partsList = mBeanData.parts
                                var oldPartsList = mOldDataBean.parts
                                var jsonArray = JSONArray(partStr)
                                var len = jsonArray.length()
                                for (index in 0 until len) {
                                    var partJsonStr = jsonArray.getString(index)
                                    var partsJson = JSONObject(partJsonStr)
                                    // Each part object is read key by key, and keys not matched in
                                    // the when below are skipped, so those fields keep their
                                    // ResBean.PartsBean defaults.
                                    val iterator: MutableIterator<*> = partsJson.keys()
                                    var partsBean = ResBean.PartsBean()
                                    while (iterator.hasNext()) {
                                        val key = iterator.next().toString()
                                        // Every value is first read as a string; the numeric keys
                                        // are then read again with getInt, which accepts numbers
                                        // or numeric strings and throws otherwise.
                                        var value = partsJson.getString(key)
                                        if (value == null) value = ""
                                        when (key) {
                                            "id" -> {
                                                partsBean.id = partsJson.getInt(key)
                                            }
                                            "n" -> {
                                                partsBean.n = value
                                            }
                                            "n_md" -> {
                                                partsBean.n_md = partsJson.getInt(key)
                                            }
                                            "z" -> {
                                                partsBean.z = partsJson.getInt(key)
                                            }
                                            "md" -> {
                                                partsBean.md = partsJson.getInt(key)
                                            }
                                            "ss" -> {
                                                partsBean.ss = partsJson.getInt(key)
                                            }
                                            "c" -> {
                                                partsBean.c = partsJson.getInt(key)
                                            }
                                            "t" -> {
                                                partsBean.t = partsJson.getInt(key)
                                            }
                                            "si" -> {
                                                partsBean.si = partsJson.getInt(key)
                                            }
                                        }
                                    }
                                    if (page == 1) {
                                        partsList.add(partsBean)
                                    } else {
                                        oldPartsList.add(partsBean)
                                    }
                                }
                                // The list is posted only when a "parts" field exists; a
                                // parts_list message without it updates mOldDataBean's paging
                                // fields but posts nothing.
                                if (page == 1) {
                                    partsListLiveData.postValue(mBeanData)
                                } else {
                                    LOG.e("finish mOldDataBean: " + mOldDataBean.finish)
                                    partsListLiveData.postValue(mOldDataBean)
                                }
                            }
                        } else if (aStr == "host_stat") {
                            // host_stat posts mode as given, and without "mode" nothing is posted.
                            if (resJson.has("mode")) {
                                var mode = resJson.getString("mode")
                                hostModeLiveData.postValue(mode)
                            }
                        } else if (aStr == "add_part") {
                            // For add_part the status sits in a second "res" field inside the
                            // innermost object, and it is posted whatever its value, not only on
                            // "success".
                            if (resJson.has("res")) {
                                var status = resJson.getString("res")
                                if (status == "success") {
                                    if (resJson.has("part")) {
                                        var part = resJson.getString("part")
                                    }
                                }
                                addPartStatusLiveData.postValue(status)
                            }
                        } else if (aStr == "modify_parts") {
                            // modify_parts and remove_parts post their "result" string unchanged
                            // to separate LiveData fields.
                            if (resJson.has("result")) {
                                var result = resJson.getString("result")
                                modifyPartStatusLiveData.postValue(result)
                            }
                        } else if (aStr == "remove_parts") {
                            if (resJson.has("result")) {
                                var result = resJson.getString("result")
                                removePartStatusLiveData.postValue(result)
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // Parse errors are only printed, and no LiveData is told that the message failed.
            e.printStackTrace()
        }
    }

    //获取设备信息和用户信息实时更新
    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String?) {
        // Handles host_stat, add_part, modify_parts and remove_parts with the same nested parsing
        // as onUpdateDefDeviceInfo, but skips parts_list and takes no bean to update.
        try {
            var msgJson = JSONObject(mMsg)
            if (msgJson.has("m")) {
                var mStr = msgJson.getString("m")
                LOG.d("respons message: $mStr")
                var mJson = JSONObject(mStr)
                if (mJson.has("res")) {
                    var resStr = mJson.getString("res")
                    var resJson = JSONObject(resStr)
                    if (resJson.has("a")) {
                        var aStr = resJson.getString("a")
                        if (aStr == "host_stat") {
                            if (resJson.has("mode")) {
                                var mode = resJson.getString("mode")
                                hostModeLiveData.postValue(mode)
                            }
                        } else if (aStr == "add_part") {
                            if (resJson.has("res")) {
                                var status = resJson.getString("res")
                                if (status == "success") {
                                    if (resJson.has("part")) {
                                        var part = resJson.getString("part")
                                    }
                                }
                                addPartStatusLiveData.postValue(status)
                            }
                        } else if (aStr == "modify_parts") {
                            if (resJson.has("result")) {
                                var result = resJson.getString("result")
                                modifyPartStatusLiveData.postValue(result)
                            }
                        } else if (aStr == "remove_parts") {
                            if (resJson.has("result")) {
                                var result = resJson.getString("result")
                                removePartStatusLiveData.postValue(result)
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
