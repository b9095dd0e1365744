/*
 * Drives the login screens: it sends account requests for login, verification codes, registration,
 * password setting and logout through MvvmDataProcess, and publishes each outcome on a
 * MutableLiveData. Every request except logout first calls mainCtrl.onCheckServerZone and then
 * reads the domain and port from mainCtrl.mCache. Successful logins and password changes parse a
 * JSON token payload into a LoginBean, and setCachData writes it back into that same shared cache.
 * A separate one-second Timer drives a resend countdown, and onCheckCode checks a typed code
 * locally against an MD5 hash and an expiry time from the server.
 */
package com.login.viewModel

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.jninative.CMCache
import com.base.utils.FCI
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.login.mode.LoginBean
import com.main.mainCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

/**
 * Results come back through MvvmRequestCallback.onSuccess and are sent with postValue, so
 * observers receive them on the main thread even when the callback or timer runs on another
 * thread.
 */
class LoginViewModel : BaseViewModel() {
    /**
     * Holds the countdown Timer only between onTimer and onStopTimer; it is null when no countdown
     * is running.
     */
    private var timer: Timer? = null
    private val mvvmDataProcess = MvvmDataProcess(this)
    val userLoginLiveData = MutableLiveData<Int>()
    /**
     * Seconds left in the resend countdown; onTimer resets it to 60 and each timer tick lowers it
     * by one.
     */
    private var count: Int = 60
    val userResetCodeLiveData = MutableLiveData<AmMsgRespBean>()
    val userCodeLoginLiveData = MutableLiveData<Int>()
    val verCodeTimerLiveData = MutableLiveData<Int>()
    /**
     * Posts 0 when the code has expired, 1 when the hash matches and 2 when it does not match.
     */
    val checkCodeLiveData = MutableLiveData<Int>()
    private val LOG = LogCtrl.getLog()
    val userLoginCodeLiveData = MutableLiveData<AmMsgRespBean>()
    val userPasswordLiveData = MutableLiveData<Int>()

    fun sendUserResetCode(
        name: String, countryRegion: String?, lang: String,
        countryCode: String?
    ) {
        // Runs before mCache.amDomain and amPort are read, so the request uses whatever domain and
        // port the cache holds after this call.
        mainCtrl.onCheckServerZone()
        mvvmDataProcess.onUserResetCode(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, name, countryRegion,
            lang, countryCode, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // On 200 the response goes through mainCtrl.analyzExpireAtCode before it is
                    // posted; any other status is posted as a new bean that carries only that
                    // status.
                    if (data.status == 200) {
                        val bean = mainCtrl.analyzExpireAtCode(data)
                        userResetCodeLiveData.postValue(bean)
                    } else {
                        userResetCodeLiveData.postValue(AmMsgRespBean(data.status))
                    }
                }
            })
    }

    fun sendUserCodeLogin(
        countryCode: String?, code: String?, sdk: String?,
        packageName: String?, appVersion: String?, phoneBrand: String?,
        pushToken: String, uuid: String?
    ) {
        mainCtrl.onCheckServerZone()
        mvvmDataProcess.onUserCodeLogin(
            mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.username,
            countryCode, code, sdk, packageName, appVersion, phoneBrand, pushToken,
            uuid, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // The status is posted whether or not a token was cached, but an empty first
                    // message returns early below, so in that case observers get no post at all.
                    if (data.status == 200 && data.msgObjects != null) {
                        if (data.msgObjects.size != 0) {
                            // The cast requires the first message object to be a String; any other
                            // type throws ClassCastException inside the callback.
                            val msg = data.msgObjects[0] as String
                            if (msg.length == 0) {
                                return
                            }
                            val obj = JSONObject(msg)
                            // Only a payload that contains a token is cached, and Gson maps the
                            // whole message onto LoginBean, userInfo included.
                            if (obj.has("token")) {
                                val bean1 = Gson().fromJson(msg, LoginBean::class.java)
                                setCachData(bean1)
                            }
                        }
                    }
                    userCodeLoginLiveData.postValue(data.status)
                }
            })
    }

    /**
     * 重新发送验证码计时
     */
    fun onTimer() {
        count = 60
        // Passing true makes the timer thread a daemon, so it does not keep the process alive.
        timer = Timer(true)
        // With delay 0 and period 1000 ms, the first tick runs at once and posts 59, not 60, then
        // 58, 57 and so on each second. After it reaches 0 it keeps posting 0 every second until
        // onStopTimer cancels it.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Clamping keeps the posted value within 0..60 even if count is changed between
                // ticks.
                if (count > 60) count = 60
                count--
                if (count < 0) count = 0
                verCodeTimerLiveData.postValue(count)
            }
        }, 0, 1000)
    }

    /**
     * 结束计时
     */
    fun onStopTimer() {
        timer?.let {
            // Cancel stops future ticks, and clearing the field lets a second onStopTimer call do
            // nothing.
            it.cancel()
            timer = null
        }
    }

    /**
     * 检查验证码是否正确
     * inputCompleteCode 用户输入的验证码
     * expireAt 服务返回的过期时间
     * code 服务返回的验证码 md32 key
     */
    fun onCheckCode(
        inputCompleteCode: String?,
        expireAt: Long, code: String?
    ) {
        // Hashing runs before the expiry check, so the typed code is hashed even when the result
        // turns out to be 0.
        val enCod = FCI.md5Encode32(inputCompleteCode)
        // expireAt is compared in seconds, because the millisecond clock is divided by 1000. For
        // example, at 1000500 ms the current time is 1000 s, so an expireAt of 999 posts 0. Expiry
        // is checked first, so a correct code that has expired still posts 0.
        if (System.currentTimeMillis() / 1000 > expireAt) {
            checkCodeLiveData.postValue(0)
        } else if (enCod == code) {
            checkCodeLiveData.postValue(1)
        } else {
            checkCodeLiveData.postValue(2)
        }
    }

    fun sendUserLogin(
        countryCode: String?, name: String?, password: String?,
        osVer: String?, packageName: String?, appVer: String?,
        phoneBrand: String?, pushToken: String?, uuid: String?,
        lang: String?
    ) {
        mainCtrl.onCheckServerZone()
        mvvmDataProcess.onUserLogin(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, countryCode, name,
            password, osVer, packageName, appVer, phoneBrand, pushToken, uuid, lang,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200 && data.msgObjects != null) {
                        if (data.msgObjects.size != 0) {
                            val msg = data.msgObjects[0] as String
                            //数据为空,直接返回
                            if (msg.length == 0) {
                                return
                            }
                            try {
                                // This handles the same token payload as the other login paths,
                                // but fills LoginBean field by field instead of using Gson. Keys
                                // it does not recognise are ignored.
                                val obj = JSONObject(msg)

                                if (obj.has("token")) {
                                    val iterator = obj.keys()
                                    var bean: LoginBean = LoginBean()

                                    while (iterator.hasNext()) {
                                        val key = iterator.next().toString() //遍历得到的每一个key
                                        // Every value is first read as a string, whatever its key.
                                        // expireAt is then read again with getInt, so it must be
                                        // numeric or fit in an int.
                                        val value = obj.getString(key)

                                        if (key == "expireAt") {
                                            bean.setExpireAt(obj.getInt(key))
                                        } else if (key == "token") {
                                            bean.setToken(value)
                                        } else if (key == "userInfo") {
                                            val user = LoginBean.UserInfoBean()

                                            // userInfo arrives here as the string form of a nested
                                            // object and is parsed again as its own JSONObject.
                                            // Only the nine listed keys are copied into
                                            // UserInfoBean.
                                            val obj1 = JSONObject(value)
                                            val iterator1 = obj1.keys()

                                            while (iterator1.hasNext()) {
                                                val key1 = iterator1.next().toString()
                                                val value1 = obj1.getString(key1)
                                                if (key1 == "userDB") {
                                                    user.setUserDB(value1)
                                                } else if (key1 == "userId") {
                                                    user.setUserId(value1)
                                                } else if (key1 == "userIdType") {
                                                    user.setUserIdType(value1)
                                                } else if (key1 == "areaCode") {
                                                    user.setAreaCode(value1)
                                                } else if (key1 == "phone") {
                                                    user.setPhone(value1)
                                                } else if (key1 == "email") {
                                                    user.setEmail(value1)
                                                } else if (key1 == "region") {
                                                    user.setRegion(value1)
                                                } else if (key1 == "alias") {
                                                    user.setAlias(value1)
                                                } else if (key1 == "profilePictUrl") {
                                                    user.setProfilePictUrl(value1)
                                                }
                                            }

                                            bean.setUserInfo(user)
                                        }
                                    }
                                    // The bean is cached only when token is present; setCachData
                                    // also needs userInfo to be present before it writes anything.
                                    setCachData(bean)
                                }
                            } catch (e: JsonIOException) {
                            }
                        }
                    }
                    // This is reached after a successful parse and also for any non-200 status,
                    // but not when the first message is an empty string.
                    userLoginLiveData.postValue(data.status)
                }
            })
    }

    /**
     * 验证码登录验证码发送
     */
    fun sendUserLoginCode(
        name: String, region: String?,
        lang: String?, countryCode: String?
    ) {
        mainCtrl.onCheckServerZone()
        mvvmDataProcess.onUserLoginCode(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, name,
            region,
            lang, countryCode, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Unlike the reset-code path, a non-200 response is posted unchanged rather
                    // than rebuilt from its status.
                    if (data.status == 200) {
                        val mData = mainCtrl.analyzExpireAtCode(data)
                        userLoginCodeLiveData.postValue(mData)
                    } else {
                        userLoginCodeLiveData.postValue(data)
                    }
                }
            })
    }

    /**
     * 设置密码
     */
    fun sendUserPassword(code: String?, password: String?) {
        mainCtrl.onCheckServerZone()
        // Sends the cached username with the code and the new password. If the response carries a
        // token, it replaces the cached session just as a login does.
        mvvmDataProcess.onUserPassword(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,
            mainCtrl.mCache.username, code, password,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200 && data.msgObjects != null) {
                        if (data.msgObjects.size != 0) {
                            val msg = data.msgObjects[0] as String
                            if (msg.length == 0) {
                                return
                            }
                            val obj = JSONObject(msg)
                            if (obj.has("token")) {
                                val bean1 = Gson().fromJson(msg, LoginBean::class.java)
                                setCachData(bean1)
                            }
                        }
                    }
                    userPasswordLiveData.postValue(data.status)
                }
            })
    }

    /**
     * 修改密码
     */
    fun sendUserAccount(
        uuid: String?, appid: String?, pushtoken: String?, osversion: String?,
        appversion: String?, phonebrand: String?, code: String?, password: String?
    ) {
        mainCtrl.onCheckServerZone()
        mvvmDataProcess.onUserAccount(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,
            mainCtrl.mCache.username, code, password, uuid,
            appid, pushtoken, osversion, appversion, phonebrand, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200 && data.msgObjects != null) {
                        if (data.msgObjects.size != 0) {
                            val msg = data.msgObjects[0] as String
                            if (msg.length == 0) {
                                return
                            }
                            val obj = JSONObject(msg)
                            if (obj.has("token")) {
                                val bean1 = Gson().fromJson(msg, LoginBean::class.java)
                                setCachData(bean1)
                            }
                        }
                    }
                    // Posts to the same userPasswordLiveData as sendUserPassword, so one observer
                    // receives results from both password paths.
                    userPasswordLiveData.postValue(data.status)
                }
            })
    }

    fun sendUserSignUpRegistCode(
        name: String, countryRegion: String?, language: String?,
        countryCode: String?
    ) {
        mainCtrl.onCheckServerZone()
        // 域名含 dc03 时标记为测试服务
        if (mainCtrl.mCache.amDomain != null) {
            if (mainCtrl.mCache.amDomain.contains("dc03")) {
                // This class only ever sets the flag to true; a later domain without that marker
                // does not reset it here.
                CMCache.getCache().setTestService(true)
            }
        }

        mvvmDataProcess.onUserRegistCode(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, name,
            countryRegion, language, countryCode, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // analyzExpireAtCode runs on every response, whatever the status. The result
                    // goes to userLoginCodeLiveData, which sendUserLoginCode also posts to.
                    val bean = mainCtrl.analyzExpireAtCode(data)
                    userLoginCodeLiveData.postValue(bean)
                }
            })
    }

    /**
     * 保存登录信息
     */
    private fun setCachData(bean: LoginBean) {
        // Nothing is cached unless userInfo is present, and that includes the token and expiry.
        if (bean.userInfo != null) {
            // The profile fields are stored per user under the cached username, while the token,
            // expiry, userId and userDB are written straight to the shared cache.
            val key = mainCtrl.mCache.username
            mainCtrl.mCache.amToken = bean.token
            // The numeric expiry is stored as text, so an expireAt of 3600 becomes "3600".
            mainCtrl.mCache.amExpireAt = bean.expireAt.toString() + ""
            mainCtrl.mCache.userId = bean.userInfo.userId //用户ID
            mainCtrl.mCache.userDB = bean.userInfo.userDB
            // Kotlin's string concatenation turns a null field into the text "null", so a missing
            // value is stored as that word rather than as null.
            mainCtrl.mCache.setUserIdType(key, ("" + bean.userInfo.userIdType)) //用户ID类型
            mainCtrl.mCache.setAlias(key, "" + bean.userInfo.alias) //用户昵称
            mainCtrl.mCache.setAreaCode(key, "" + bean.userInfo.areaCode) //手机号码的区号
            mainCtrl.mCache.setRegion(key, "" + bean.userInfo.region) //用户所属地区
            mainCtrl.mCache.setEmail(key, "" + bean.userInfo.email) //用户的邮箱地址
            mainCtrl.mCache.setPhone(key, "" + bean.userInfo.phone) //用户的手机号码
            mainCtrl.mCache.setHeadImgUrl(key, "" + bean.userInfo.profilePictUrl) //用户的头像Url
        }
    }

    /**
     * 登出
     */
    fun sendLogOut(uuid: String?) {
        // Sends the currently cached amToken and skips the onCheckServerZone step. The server's
        // reply is ignored.
        mvvmDataProcess.onSendLogOut(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken, uuid, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                }
            })
    }

    fun setServerP2p(status: Int, data: String?) {
        // Only a 200 status passes data on to mainCtrl.dealResponse; any other status drops it.
        if (status == 200) {
            mainCtrl.dealResponse(data)
        }

    }

}
