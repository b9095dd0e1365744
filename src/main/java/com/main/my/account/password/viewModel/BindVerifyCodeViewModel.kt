/*
 * Drives the verification-code screens for account binding, password reset and deactivation. Each
 * send method passes the cached AM domain and port, plus the AM token for most calls, to
 * MvvmDataProcess. It then posts the response to its own LiveData for the view to observe. The
 * countdown and the code check make no requests: onTimer pushes the remaining seconds into
 * verCodeTimerLiveData once a second until onStopTimer cancels it, and onCheckCode posts 0, 1 or
 * 2. Every result goes out through postValue, so it can be produced on any thread.
 */
package com.main.my.account.password.viewModel

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.FCI
import com.main.mainCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.Timer
import java.util.TimerTask

class BindVerifyCodeViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()

    // 计时器
    private var timer: Timer? = null
    /**
     * Seconds left in the countdown; onTimer resets it to 60, and the timer task keeps it within 0
     * to 60.
     */
    private var count = 60
    private val mvvmDataProcess = MvvmDataProcess(this)

    // 账号停用
    val accountStopLiveData: MutableLiveData<AmMsgRespBean> = MutableLiveData<AmMsgRespBean>()
    //获取UserReset验证码
    val userResetCodeLiveData: MutableLiveData<AmMsgRespBean> = MutableLiveData<AmMsgRespBean>()

    //userbind 结果
    val userBindData: MutableLiveData<AmMsgRespBean> = MutableLiveData<AmMsgRespBean>()
    val checkCodeLiveData: MutableLiveData<Int> = MutableLiveData<Int>() //比对验证码的错误码

    val verCodeTimerLiveData: MutableLiveData<Int> =
        MutableLiveData<Int>() //验证码倒计时的剩余秒数

    //删除验证码
    val delCodeLiveData = MutableLiveData<AmMsgRespBean>()
    val setUserBindCode = MutableLiveData<AmMsgRespBean>()

    /**
     * 获取userreset验证码
     * @param name
     */
    fun sendUserResetCode(
        name: String,
        countryRegion: String?,
        lang: String?,
        countryCode: String?
    ) {
        // Unlike sendUserBindCode, this passes the response through analyzExpireAtCode whatever
        // its status, and it sends no token.
        mvvmDataProcess.onUserResetCode(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), name, countryRegion, lang, countryCode,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val amMsgRespBean: AmMsgRespBean = mainCtrl.analyzExpireAtCode(data)
                    userResetCodeLiveData.postValue(amMsgRespBean)
                }
            })
    }

    fun sendUserBindCode(
        name: String?,
        countryRegion: String?,
        language: String?,
        countryCode: String?
    ) {
        mvvmDataProcess.onGetUserBindCode(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(),mainCtrl.mCache.getAmToken(),
            name, countryRegion, language, countryCode,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val amMsgRespBean: AmMsgRespBean
                    // Only a 200 response goes through analyzExpireAtCode; any other status is
                    // posted as a bean built from the status alone, so observers must check status
                    // before reading other fields.
                    if (data.status==200){
                        amMsgRespBean = mainCtrl.analyzExpireAtCode(data)
                        setUserBindCode.postValue(amMsgRespBean)
                    }else{
                        setUserBindCode.postValue(AmMsgRespBean(data.status))
                    }

                }
            })
    }

    /**
     * 重置验证码计时器
     */
    fun onTimer() {
        count = 60
        // Timer(true) runs the task on a daemon thread; each call creates a new Timer and stores
        // it in the field that onStopTimer cancels.
        timer = Timer(true)
        // Delay 0 and period 1000 ms: the first tick runs at once and posts 59, the 60th tick
        // posts 0, and it then posts 0 every second until cancelled.
        timer?.schedule(object : TimerTask() {
            override fun run() {

                // The clamps keep the posted value within 0 to 60; the lower one stops the count
                // going below zero once it has run out.
                if (count > 60) {
                    count = 60
                }
                count -= 1

                if (count < 0) {
                    count = 0
                }

                verCodeTimerLiveData.postValue(count)
            }
        }, 0, 1000)
    }

    /**
     * 销毁计时器
     */
    fun onStopTimer() {
        // Does nothing when no timer is held; after cancel no further ticks run, and count keeps
        // its last value.
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * 比对验证码：0 已过期，1 正确，2 错误
     */
    fun onCheckCode(
        inputCompleteCode: String?,
        expireAt: Long,
        code: String?
    ) {
        // The input is hashed with FCI.md5Encode32 and compared with code directly, so a match
        // needs code to already be in that hashed form.
        var mMd5=FCI.md5Encode32(inputCompleteCode)

        // expireAt is in seconds since the epoch and is tested first, so a correct code entered
        // late still yields 0, e.g. expireAt 1000 and now 1001 s.
        if ((System.currentTimeMillis() / 1000) > expireAt) {
            checkCodeLiveData.postValue(0)
        } else if (mMd5==code){
            checkCodeLiveData.postValue(1)
        }else{
            checkCodeLiveData.postValue(2)
        }
    }

    /**
     * userbind
     * @param countryCode
     * @param code
     * @param name
     */
    fun sendUserBind(
        countryCode: String?,
        code: String?,
        name: String?
    ) {
        mvvmDataProcess.onSetUserBind(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(),mainCtrl.mCache.getAmToken(), countryCode, code, name,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // The raw response is posted unchanged, without analyzExpireAtCode.
                    userBindData.postValue(data)
                }
            })
    }

    /**
     * 账号停用
     */
    fun sendAccountStop(code: String?) {
        mvvmDataProcess.onAccountStop(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(), code,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    accountStopLiveData.postValue(data)
                }
            })
    }

    /**
     * 删除验证码
     */
    fun sendDeleteCode() {
        mvvmDataProcess.onDeleteCode(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(),
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    var amMsgRespBean: AmMsgRespBean=mainCtrl.analyzExpireAtCode(data)
                    delCodeLiveData.postValue(amMsgRespBean)
                }
            })
    }

    /**
     * 发送登出
     */
    fun sendLogOut(uuid: String?) {
        // No LiveData receives the logout result, so a caller cannot tell whether the request
        // succeeded.
        mvvmDataProcess.onSendLogOut(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(), uuid,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    //什么都不做
                }
            })
    }
}
