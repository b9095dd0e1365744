/*
 * Exposes account operations to the UI as LiveData. Each method passes the domain and port held in
 * mainCtrl.mCache, and in most cases the cached token, to a MvvmDataProcess call. Its success
 * callback then publishes the response, or just its status, to one LiveData field. The auth role
 * and the product skills are parsed on a new thread, which writes them into mainCtrl's memory
 * cache or account manager before anything is posted. Only onSuccess is overridden, so observers
 * hear of results only through it.
 */
package com.main.my.viewModel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.main.mainCtrl
import com.main.my.setting.mode.ProductSkills
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

class AccountViewModel : BaseViewModel() {

    val LOG: LogCtrl = LogCtrl.getLog()
    /**
     * Built with this view model as its argument, and every request below goes through this one
     * instance.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)

    //获取用户信息
    val userInfoData = MutableLiveData<AmMsgRespBean>()
    //修改用户信息
    val setUserInfoData = MutableLiveData<AmMsgRespBean>()
    //获取用户绑定二维码
    val setUserBindCode = MutableLiveData<AmMsgRespBean>()
    //设置登出
    val logoutLiveData = MutableLiveData<Int>()

    /**
     * 获取用户信息
     */
    fun getUserInfo(code: String?) {
        // Unlike the other requests, this one passes the caller's code instead of the cached
        // token, and it posts the result so the callback may run on any thread.
        mvvmDataProcess.onUserInfo(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, code, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                userInfoData.postValue(data)
            }
        })
    }

    /**
     * 设置用户头像图片信息
     * @param cxt Context  App Context
     * @param uri Uri      用户头像图片
     */
    fun sendSetUserPhoto(cxt: Context, uri: Uri) {
        mvvmDataProcess.onSetUserPhoto(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken, cxt, uri, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // The photo response lands in userInfoData rather than a field of its own, so
                // observers of user info also receive the upload result; it is set directly, which
                // LiveData allows only on the main thread.
                userInfoData.value = data
            }
        })
    }

    /**
     * 设置用户信息
     * @param alias    用户昵称
     */
    fun sendUserInfoAlias(alias: String) {
        // Sends the new nickname through onSetUserInfo, and the whole response is set on
        // setUserInfoData.
        mvvmDataProcess.onSetUserInfo(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken, alias, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                setUserInfoData.value = data
            }
        })
    }

    /**
     * 获取用户绑定二维码
     */
    fun sendUserBindCode(name: String?, countryRegion: String?, language: String?,
                         countryCode: String?) {
        mvvmDataProcess.onGetUserBindCode(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken, name, countryRegion, language, countryCode,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only a 200 response is passed through mainCtrl.analyzExpireAtCode; any other
                    // status is posted as a new AmMsgRespBean built from that status alone, so
                    // observers can read the status in both cases.
                    if (data.status == 200) {
                        val bean = mainCtrl.analyzExpireAtCode(data)
                        setUserBindCode.postValue(bean)
                    } else {
                        setUserBindCode.postValue(AmMsgRespBean(data.status))
                    }
                }
            })
    }

    //发送登出
    fun sendLogOut(uuid: String) {
        mvvmDataProcess.onSendLogOut(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken, uuid, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // Only the status code reaches observers, not the response body.
                logoutLiveData.value = data.status
            }
        })
    }

    //获取用户权限
    val accountAuth3CLiveData = MutableLiveData<Int>()

    /**
     * Converts the cached userId to Int for the request, and stores the returned role and password
     * permission in the memory cache under keys derived from that same userId.
     */
    fun send3cgGetAuth() {
        mvvmDataProcess.send3cgGetAuth(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken, mainCtrl.mCache.userId.toInt(),
                object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // Parsing runs on a worker thread, and the status is posted after the role and
                // passwordAuth are written to the memory cache.
                thread {
                    try {
                        if (data.status == 200 && data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                            val string =  data.msgObjects[0] as String
                            // The substring check on "Auth" is a cheap filter, and json.has then
                            // confirms a real Auth key before getInt reads it.
                            if (string.contains("Auth")) {
                                val json = JSONObject(string)
                                if (json.has("Auth")) {
                                    val auth = json.getInt("Auth")
                                    // Four codes map to named roles and every other value becomes
                                    // owner, so Auth 52 stores "repairman" and Auth 0 stores
                                    // "owner".
                                    val role = when (auth) {
                                        48 -> "general"
                                        50 -> "manufacturer"
                                        52 -> "repairman"
                                        56 -> "admin"
                                        else -> "owner"
                                    }
                                    // The key is the userId text followed by "Auth", so userId 17
                                    // gives "17Auth".
                                    val key = mainCtrl.mCache.userId.toString() + "Auth"
                                    mainCtrl.mMemoryCache.set(key, role)
                                    LOG.e("Auth Auth:$auth")

                                    //获取密码权限
                                    if (json.has("Roles")) {
                                        // Roles is read as a string and parsed again as its own
                                        // JSONObject, and passwordAuth is then stored as a string
                                        // under the userId followed by "passwordAuth".
                                        val roles = json.getString("Roles")
                                        if (roles.contains("passwordAuth")) {
                                            val roleJson = JSONObject(roles)
                                            val pwAuth = roleJson.getString("passwordAuth")
                                            LOG.e("Auth passwordAuth:$pwAuth")
                                            val key2 =
                                                mainCtrl.mCache.userId.toString() + "passwordAuth"
                                            mainCtrl.mMemoryCache.set(key2, pwAuth)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {

                    }
                    // Posted from the worker after parsing, so the role is cached when observers
                    // react.
                    accountAuth3CLiveData.postValue(data.status)
                }
            }
        })
    }

    //getProductSkills 获取产品设置
    fun getProductSkills() {
        // Requests the product settings with the cached token and fills the account manager's
        // push, video and WeiXin lists from the reply.
        mvvmDataProcess.onGetProductSkills(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken, object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        thread {
                            try {
                                if (data.status == 200 && data.msgObjects != null && data.msgObjects
                                        .isNotEmpty()) {
                                    val skillString = data.msgObjects[0].toString()
                                    // An empty first object stops parsing, and objects without
                                    // "skills" are ignored. Gson errors are not JSONException, so
                                    // they are caught separately below.
                                    if (skillString.isEmpty()) return@thread
                                    if (skillString.contains("skills")) {
                                        // A new Gson instance maps the whole string onto
                                        // ProductSkills, and only its skills part is used.
                                        val product = Gson().fromJson(skillString,
                                                ProductSkills::class.java)
                                        // When skills is null nothing is written, so the account
                                        // manager keeps the lists it already had.
                                        if (product.skills != null) {
                                            mainCtrl.accountMger.setAppPushList(product.skills
                                                .app_push)
                                            mainCtrl.accountMger.setVideoList(product.skills.video)
                                            mainCtrl.accountMger.setWeiXinList(product.skills.wx)
                                            LOG.d("mainCtrl.accountMger.weiXinList:" + mainCtrl
                                                .accountMger.getWeiXinList())
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                            } catch (e: JsonParseException) {
                            }
                        }
                    }
                })
    }
}
