/*
 * Sends notification, email, WeChat and device-push settings requests through a MvvmDataProcess
 * bound to this view model, and posts the results to public MutableLiveData fields for the screen
 * to observe. Most requests pass the domain, port and token held in mCache, and each reply arrives
 * as an AmMsgRespBean whose first msgObjects element holds the JSON payload. Status 200 controls
 * most updates, but several calls post the raw status code so the observer decides what to show.
 * Notification switches are mirrored into mMemoryCache under fixed string keys. A one-second
 * countdown runs on a Timer between onTimer and onStopTimer.
 */
package com.main.my.setting.viewModel

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.CGI
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.main.mainCtrl
import com.main.mainCtrl.accountMger
import com.main.mainCtrl.mCache
import com.main.mainCtrl.mMemoryCache
import com.main.my.setting.mode.AppNoficationBean
import com.main.my.setting.mode.QRCodeBean
import com.main.my.setting.mode.UserEmailBean
import com.main.my.setting.mode.UserWeChatBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AppViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    /**
     * Every request goes through this helper, which is built with this view model and reports back
     * through MvvmRequestCallback.onSuccess.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)
    val appNoficationViewLiveData = MutableLiveData<AppNoficationBean>()
    val emailListLiveData = MutableLiveData<ArrayList<UserEmailBean.ListBean>>()
    /**
     * These Int fields, like delEmailListLiveData, delWeChatListLiveData, setEmailPushLiveData and
     * delDevicePushLiveData, carry the reply's status code unchanged, failures included, so the
     * observer must compare it with 200 itself.
     */
    val addEmailListLiveData = MutableLiveData<Int>()
    val delEmailListLiveData = MutableLiveData<Int>()
    val delWeChatListLiveData = MutableLiveData<Int>()
    val setEmailPushLiveData = MutableLiveData<Int>()
    val delDevicePushLiveData = MutableLiveData<Int>()
    val userEmailCodeLiveData = MutableLiveData<AmMsgRespBean>()
    val verCodeTimerLiveData = MutableLiveData<Int>()
    val weChatListLiveData = MutableLiveData<ArrayList<UserWeChatBean.ListBean>>()
    val wechatQRCodeLiveData = MutableLiveData<QRCodeBean>()
    val qrWeChatListLiveData = MutableLiveData<String>()
    /**
     * Seconds left in the verification-code countdown, reset by onTimer and changed only on the
     * timer thread after that.
     */
    private var count = 60
    /**
     * Null when no countdown is scheduled; onStopTimer cancels it and clears it.
     */
    private var timer: Timer? = null
    /**
     * Filled from a worker thread by anlayDevics, so it is only ever set with postValue.
     */
    var devicesLiveData = MutableLiveData<ArrayList<DevicesBean.ListBean>>()

    /**
     * Resets count to 60 and schedules a daemon Timer task that runs at once and then every 1000
     * ms. The first tick posts 59 and the sixtieth posts 0, after which each tick keeps posting 0
     * until onStopTimer cancels it. postValue is used because TimerTask.run executes on the
     * Timer's own thread.
     */
    fun onTimer() {
        count = 60
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Caps count at 60 before the decrement, so a posted value never exceeds 59.
                if (count > 60) {
                    count = 60
                }
                count--
                if (count < 0) {
                    count = 0
                }
                verCodeTimerLiveData.postValue(count)
            }
        }, 0, 1000)
    }

    /**
     * 获取文件流
     */
    fun sendDownloadFile(headPicUrl: String, fileName: String) {
        // Unlike the other requests this one takes no domain, port or token; only a 200 reply
        // posts the file name, and any other status posts nothing.
        mvvmDataProcess.onSendDownloadFile(headPicUrl, fileName, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                if (data.status == 200) {
                    qrWeChatListLiveData.postValue(fileName)
                }
            }
        })
    }

    /**
     * 停止定时器
     */
    fun onStopTimer() {
        if (timer != null) {
            // Clearing the field after cancel makes a second onStopTimer call do nothing.
            timer!!.cancel()
            timer = null
        }
    }


    /**
     * 获取app通知设置
     */
    fun getAppNotification() {
        mvvmDataProcess.onAppNotification(mCache.amDomain, mCache.amPort, mCache.amToken,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        val appNoficationBean = AppNoficationBean()
                        // The bean is posted whether or not the call succeeded, with its status
                        // set so the observer can tell. The one exception is an empty payload
                        // string, which returns before anything is posted.
                        if (data.status == 200 && data.msgObjects != null) {
                            val getObjects = data.msgObjects
                            if (getObjects != null && getObjects.isNotEmpty()) {
                                // The first element must be a String here; the other parsers in
                                // this class call toString() instead.
                                val getObj = getObjects[0] as String
                                if (getObj.isEmpty()) return
                                val itjson = JSONObject(getObj)
                                // Each key is matched by name. Unknown keys are skipped, and only
                                // userId is kept on the bean without going into mMemoryCache.
                                val its = itjson.keys()
                                while (its.hasNext()) {
                                    val key = its.next().toString()
                                    // getString turns numeric or boolean JSON values into text, so
                                    // every switch is stored as a string.
                                    val value = itjson.getString(key)
                                    when (key) {
                                        "userId" -> {//用户id
                                            appNoficationBean.userId = value
                                        }
                                        "msgPushEn" -> {//消息推送总设置
                                            appNoficationBean.msgPushEn = value
                                            // The keys msgPushEn, notifyEn, emailEn and wxPushEn
                                            // are the same ones written by setAppNotification and
                                            // setWeChatNotification, so all three methods keep one
                                            // shared view of the switches.
                                            mMemoryCache.set("msgPushEn", value)
                                        }
                                        "notifyEn" -> {
                                            appNoficationBean.notifyEn = value
                                            mMemoryCache.set("notifyEn", value)
                                        }
                                        "emailEn" -> {
                                            appNoficationBean.emailEn = value
                                            mMemoryCache.set("emailEn", value)
                                        }
                                        "wxPushEn" -> {
                                            appNoficationBean.wxPushEn = value
                                            mMemoryCache.set("wxPushEn", value)
                                        }
                                    }
                                }
                            }
                        }
                        // The status is set after parsing, so a failed reply gives a bean with
                        // only its status filled in.
                        appNoficationBean.status = data.status
                        appNoficationViewLiveData.postValue(appNoficationBean)
                    }
                })
    }

    /**
     * 修改app通知设置
     */
    fun setAppNotification(msgPushEn: String, emailEn: String, notifyEn: String) {
        mvvmDataProcess.onSetAppNotification(mCache.amDomain, mCache.amPort, mCache.amToken, msgPushEn, emailEn, notifyEn,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        if (data.status == 200) {
                            // The cache is updated only after the server accepts the change, and
                            // nothing is posted, so the screen keeps showing whatever it set
                            // locally.
                            mMemoryCache.set("msgPushEn", msgPushEn)
                            mMemoryCache.set("emailEn", emailEn)
                            mMemoryCache.set("notifyEn", notifyEn)
                        }

                    }
                })
    }



    /**
     * 获取邮箱列表
     */
    fun getUserEmailList() {
        mvvmDataProcess.getUserEmailList(mCache.amDomain, mCache.amPort, mCache.amToken,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        if (data.status == 200 && data.msgObjects != null) {
                            val getObjects = data.msgObjects
                            if (getObjects != null && getObjects.isNotEmpty()) {
                                // The payload is expected to hold an emailList value that is a
                                // JSON array of objects, each with optional email and en fields.
                                val getObj = getObjects[0].toString()
                                if (getObj.isEmpty()) return
                                val itjson = JSONObject(getObj)
                                if (itjson.has("emailList")) {
                                    val email = itjson.getString("emailList")
                                    // The array is read as a string and parsed again, and each
                                    // element is parsed again as a JSONObject; a missing field
                                    // keeps the ListBean default.
                                    val jsonArray = JSONArray(email)
                                    val length = jsonArray.length()
                                    val emailList = ArrayList<UserEmailBean.ListBean>()
                                    for (j in 0 until length) {
                                        val listBean = UserEmailBean.ListBean()
                                        val s1 = jsonArray.getString(j)
                                        val json2 = JSONObject(s1)
                                        if (json2.has("email")) {
                                            listBean.email = json2.getString("email")
                                        }
                                        if (json2.has("en")) {
                                            listBean.en = json2.getString("en")
                                        }
                                        emailList.add(listBean)
                                    }
                                    // The list is posted only when the payload has emailList, so a
                                    // non-200 reply, an empty payload or a missing key leaves the
                                    // observer unchanged.
                                    emailListLiveData.postValue(emailList)
                                }
                            }
                        }
                    }
                })
    }

    fun sendSetUserEmail(email: String, code: String) {
        mvvmDataProcess.setUserEmail(mCache.amDomain, mCache.amPort, mCache.amToken, email, code,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        // The status is posted as is, so the observer handles wrong-code and other
                        // failures itself.
                        addEmailListLiveData.postValue(data.status)
                    }
                })
    }

    /**
     * 删除开关
     */
    fun delEmailPush(email: String) {
        mvvmDataProcess.delEmailPush(mCache.amDomain, mCache.amPort, mCache.amToken, email,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        delEmailListLiveData.postValue(data.status)
                    }
                })
    }

    /**
     * 设置app设备推送
     */
    fun setDeviceAlarm(bean: DevicesBean.ListBean, enable: Int) {
        // The device is identified by bean.devIdInt, and on success the same bean object is
        // changed in place.
        mvvmDataProcess.setDeviceAlarm(mCache.amDomain, mCache.amPort, mCache.amToken, bean.devIdInt, enable,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        // pushEn changes only on a 200 reply with enable 0 or 1. For example, a
                        // 200 reply with enable 2 leaves pushEn as it was but still posts 200.
                        if (data.status == 200 && enable == 1) {
                            bean.pushEn = 1
                        } else if (data.status == 200 && enable == 0) {
                            bean.pushEn = 0
                        }
                        // This LiveData is shared with sendWeChatDeviceEnablePut, so an observer
                        // of it cannot tell which switch produced the status.
                        delDevicePushLiveData.postValue(data.status)
                    }
                })
    }

    /**
     * 获取邮箱验证码
     */
    fun sendGetEmailCode(email: String) {
        mvvmDataProcess.sendGetEmailCode(mCache.amDomain, mCache.amPort, mCache.amToken, email,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        if (data.status == 200) {
                            // The reply is turned into a new AmMsgRespBean by
                            // mainCtrl.analyzExpireAtCode before posting; a non-200 reply posts
                            // nothing.
                            val analyzE = mainCtrl.analyzExpireAtCode(data)
                            userEmailCodeLiveData.postValue(analyzE)
                        }
                    }
                })
    }

    /**
     * 邮箱通知开关
     */
    fun setEmailPush(email: String, enable: String) {
        mvvmDataProcess.setEmailPush(mCache.amDomain, mCache.amPort, mCache.amToken, email, enable,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        setEmailPushLiveData.postValue(data.status)
                    }
                })
    }

    /***
     * 获取设备
     */
    fun sendGetDeviceList(wechatFlag: Boolean) {
        // wechatFlag chooses between the WeChat-capable and the app-push-capable product filters
        // in anlayDevics.
        mvvmDataProcess.onGetDeviceListAll(mCache.amDomain, mCache.amPort, mCache.amToken, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                try {
                    anlayDevics(data,wechatFlag)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Parses the device reply on a new thread and always posts exactly one list to
     * devicesLiveData: either the server list filtered by product or, when that path does not
     * finish, a list built from the cached devices.
     */
    fun anlayDevics(data: AmMsgRespBean,wechatFlag: Boolean) {
        thread {
            if (data.status == 200 && data.msgObjects != null) {
                val getObjects = data.msgObjects
                if (getObjects != null && getObjects.isNotEmpty()) {
                    val getObj = getObjects[0] as String
                    if (getObj.isNotEmpty()) {
                        // A plain substring test on the raw JSON decides whether Gson parsing is
                        // tried at all.
                        if (getObj.contains("list")) {
                            // A malformed payload is caught here and falls back to the cached devices.
                            val memberPopDeviceBean = try {
                                Gson().fromJson(getObj, DevicesBean::class.java)
                            } catch (e: JsonParseException) {
                                e.printStackTrace()
                                null
                            }
                            if (memberPopDeviceBean != null) {
                                val bean: ArrayList<DevicesBean.ListBean> = ArrayList()
                                for (i in 0 until memberPopDeviceBean.list.size) {
                                    val productId = memberPopDeviceBean.list[i].product_id
                                    // A device is kept when its product_id, converted with
                                    // toInt(), is in accountMger.weiXinList for WeChat or in
                                    // accountMger.appPushList for app push.
                                    if(wechatFlag){
                                        if(accountMger.weiXinList.contains(productId.toInt())){
                                            bean.add(memberPopDeviceBean.list[i])
                                        }
                                    }else{
                                        if(accountMger.appPushList.contains(productId.toInt())){
                                            bean.add(memberPopDeviceBean.list[i])
                                        }
                                    }
                                }
                                // Sorts ascending by devIdInt, so device ids 7, 3, 5 come out as
                                // 3, 5, 7.
                                if (bean.size > 1) {
                                    bean.sortBy { it.devIdInt }//排序
                                }
                                devicesLiveData.postValue(bean)
                                // Returning here skips the cache fallback, even when the filtering
                                // left the list empty.
                                return@thread
                            }
                        }
                    }
                }
            }

            //保底使用缓存的设备
            val bean: ArrayList<DevicesBean.ListBean> = ArrayList()
            for(i in 0 until accountMger.deviceList.size){
                if(!CGI.isLight(accountMger.deviceList[i].product_id)){
                    bean.add(accountMger.deviceList[i])
                }
            }
            for(i in 0 until accountMger.deviceShareList.size){
                if(!CGI.isLight(accountMger.deviceShareList[i].product_id)){
                    bean.add(accountMger.deviceShareList[i])
                }
            }
            devicesLiveData.postValue(bean)
        }
    }

    /**
     * 获取微信公众号二维码
     */
    fun getWechatQRCode(qrImageView: ImageView) {
        // The ImageView is not touched here; it travels in the QRCodeBean together with the url so
        // the observer can draw the code into it.
        mvvmDataProcess.onWechatQRCode(mCache.amDomain, mCache.amPort, mCache.amToken, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                if (data.status == 200 && data.msgObjects != null) {
                    val getObjects = data.msgObjects
                    if (getObjects != null && getObjects.isNotEmpty()) {
                        val getObj = getObjects[0].toString()
                        if (getObj.isEmpty()) return
                        val itjson = JSONObject(getObj)
                        // A QR bean is posted only when the payload has a url key; any other reply
                        // posts nothing.
                        if (itjson.has("url")) {
                            val u = itjson.getString("url")
                            val bean = QRCodeBean()
                            bean.url = u
                            bean.qrImg = qrImageView
                            wechatQRCodeLiveData.postValue(bean)
                        }
                    }
                }
            }
        })
    }

    /**
     * 获取微信用户
     */
    fun sendWechatUsersGet() {
        mvvmDataProcess.sendWechatUsersGet(mCache.amDomain, mCache.amPort, mCache.amToken, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // A JSONException from a malformed wxUsers payload is caught and dropped, so the
                // observer receives no update.
                try {
                    if (data.status == 200 && data.msgObjects != null) {
                        val getObjects = data.msgObjects
                        if (getObjects != null && getObjects.isNotEmpty()) {
                            val getObj = getObjects[0].toString()
                            if (getObj.isEmpty()) return
                            val itjson = JSONObject(getObj)
                            // wxUsers is read the same way as emailList: a JSON array string whose
                            // elements are parsed again as objects with optional id, nickname and
                            // en fields.
                            if (itjson.has("wxUsers")) {
                                val email = itjson.getString("wxUsers")
                                val jsonArray = JSONArray(email)
                                val length = jsonArray.length()
                                val emailList = ArrayList<UserWeChatBean.ListBean>()
                                for (j in 0 until length) {
                                    val listBean = UserWeChatBean.ListBean()
                                    val s1 = jsonArray.getString(j)
                                    val json2 = JSONObject(s1)
                                    if (json2.has("id")) {
                                        // id is read with getInt, so a value that cannot be read
                                        // as an int throws a JSONException, which the surrounding
                                        // catch handles.
                                        listBean.id = json2.getInt("id")
                                    }
                                    if (json2.has("nickname")) {
                                        listBean.nickname = json2.getString("nickname")
                                    }
                                    if (json2.has("en")) {
                                        listBean.en = json2.getString("en")
                                    }
                                    emailList.add(listBean)
                                }
                                weChatListLiveData.postValue(emailList)
                            }
                        }
                    }
                } catch (e: JSONException) {
                }

            }
        })
    }

    /**
     * 设置微信用户开关推送
     */
    fun setWechatUserPut(wxUserId: Int, enable: Int) {
        // Sends the push switch for the WeChat user with the id wxUserId.
        mvvmDataProcess.setWechatUserPut(mCache.amDomain, mCache.amPort, mCache.amToken, wxUserId, enable,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        if (data.status == 200 && data.msgObjects != null) {
                            val getObjects = data.msgObjects
                            if (getObjects != null && getObjects.isNotEmpty()) {
                                val getObj = getObjects[0].toString()
                                if (getObj.isEmpty()) return
                                val itjson = JSONObject(getObj)
                                if (itjson.has("emailList")) {
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 删除微信用户
     */
    fun sendWechatUserDel(wxUserId: Int) {
        mvvmDataProcess.sendWechatUserDel(mCache.amDomain, mCache.amPort, mCache.amToken, wxUserId,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        // The raw status is posted so the observer can refresh the WeChat user
                        // list or report the failure.
                        delWeChatListLiveData.postValue(data.status)
                    }
                })
    }

    /**
     * 微信推送设备开关
     */
    fun sendWeChatDeviceEnablePut(bean: DevicesBean.ListBean,enable: Int) {
        mvvmDataProcess.sendWeChatDeviceEnablePut(mCache.amDomain, mCache.amPort, mCache.amToken, bean.devIdInt,enable,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if(data.status == 200){
                        // On a 200 reply the bean's wxPushEn is set to whatever enable was passed;
                        // on any other status it is left as it was.
                        bean.wxPushEn = enable
                    }
                    delDevicePushLiveData.postValue(data.status)
                }
            })
    }

    /**
     * 微信通知设置
     */
    fun setWeChatNotification(wxPushEn: String) {
        // Only the WeChat switch is sent; the other notification switches are left as they are.
        mvvmDataProcess.onSetWeChatNotification(mCache.amDomain, mCache.amPort, mCache.amToken, wxPushEn,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        // This mirrors only the wxPushEn key that getAppNotification also fills,
                        // and nothing is posted to a LiveData.
                        mMemoryCache.set("wxPushEn", wxPushEn)
                    }
                }
            })
    }
}
