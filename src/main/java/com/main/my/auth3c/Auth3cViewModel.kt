/*
 * Holds one view model for sub-account management: each public method sends one request through
 * mvvmDataProcess, using the domain, port and token read from mainCtrl.mCache at call time, and
 * reports the answer on one of its MutableLiveData fields. The LiveData are updated only inside
 * onSuccess callbacks. Account listing parses on a background thread and, for each named sub-user,
 * triggers sendGetDevice_3c, which stores that user's openAuth string in mainCtrl.mMemoryCache.
 * sendSetDevice3c writes openAuth and then reads it back through the same path.
 */
package com.main.my.auth3c

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.google.gson.Gson
import com.main.mainCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import android.os.SystemClock
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import kotlin.concurrent.thread

class Auth3cViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    /**
     * Built with this view model; every request in the class goes through this one instance.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)

    //更新creat 接口 设置第一个借口
    val setAccountLiveData = MutableLiveData<Int>()
    /**
     * Receives the filtered sub-user list; an empty list is posted when the answer cannot be used.
     */
    val accountListLiveData = MutableLiveData<ArrayList<UserBean3c.SubusersBean>>()

    //设置密码
    val setPwdLiveData = MutableLiveData<Int>()

    //更新密码权限
    val setPwdAuthLiveData = MutableLiveData<Int>()

    //删除账号
    val delAccountLiveData = MutableLiveData<Int>()

    /**
     * 获取账号列表
     */
    fun getAccountList() {
        mvvmDataProcess.get3cAccountList(
            mainCtrl.mCache.getAmDomain(),
            mainCtrl.mCache.getAmPort(),
            mainCtrl.mCache.getAmToken(),
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Parsing runs off the callback thread, which is why results are published
                    // with postValue rather than setValue.
                    thread {
                        //获取返回数据
                        try {
                            if (data.status == 200 && data.getMsgObjects() != null && data.getMsgObjects().isNotEmpty()) {
                                val json = data.getMsgObjects()[0] as String
                                if (json.contains("subusers")) {
                                    val bean = Gson().fromJson(json, UserBean3c::class.java)
                                    if (bean != null && bean.subusers != null) {
                                        val list3cValueArrayList=ArrayList<UserBean3c.SubusersBean>()
                                        // The current user's own permission value, keyed by user
                                        // id plus "Auth", e.g. id 42 gives the key "42Auth"; it
                                        // decides which sub-users are shown.
                                        var openAuthTtmp=mainCtrl.mMemoryCache[mainCtrl.mCache.getUserId().toString()+"Auth"]
                                        for (i in bean.subusers.indices){
                                            if (bean.subusers[i]!=null&&
                                                    bean.subusers[i].name!=null ){
                                                // A property read is fired for every named sub-user,
                                                // including those filtered out below; this method
                                                // does not wait for those answers before posting the
                                                // list.
                                                sendGetDevice_3c(bean.subusers[i].name)
                                                // If the caller passes isAuthSetUpUser_3C, only
                                                // sub-users whose own auth passes isAuthMakeUser_3C
                                                // are kept; otherwise, if isOwner_3C holds, all are
                                                // kept; if neither holds, the list stays empty.
                                                if (BaseCtrl.isAuthSetUpUser_3C(openAuthTtmp)){
                                                    if (BaseCtrl.isAuthMakeUser_3C(bean.subusers[i].auth)){
                                                        list3cValueArrayList.add(bean.subusers[i])
                                                    }
                                                }else if (BaseCtrl.isOwner_3C(openAuthTtmp)){
                                                    list3cValueArrayList.add(bean.subusers[i])
                                                }
                                            }
                                        }
                                        accountListLiveData.postValue(list3cValueArrayList)
                                        // Returns early so the empty-list fallback below is not
                                        // posted over the real list.
                                        return@thread
                                    }
                                }
                            }
                            // Reached when the status is not 200, there are no message objects,
                            // the text lacks "subusers" or Gson gives no sub-users, so observers
                            // still get an answer.
                            accountListLiveData.postValue(ArrayList<UserBean3c.SubusersBean>())
                        } catch (e: JSONException) {
                            // 忽略
                        }
                    }

                }
            })
    }

    //获取属性值; done runs once the answer has been read, on the main thread where answers arrive
    fun sendGetDevice_3c(userName: String?, done: (() -> Unit)? = null) {
        // The key is per user, e.g. "bob" gives "3cData_bob", and the cached result is stored
        // under "3cData_bobopenAuth".
        val name = "3cData_$userName"
        mvvmDataProcess.sendGetAppData(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(), name,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    try {
                        if (data.status == 200 &&
                            data.msgObjects != null &&
                            data.msgObjects.isNotEmpty()) {
                            val json = data.msgObjects[0] as String
                            // Cheap text check before full parsing; the nested "value" is read as
                            // a string and parsed a second time.
                            if (json.contains("value")) {
                                val jsonObject = JSONObject(json)
                                if (jsonObject.has("value")){
                                    val jsonListObj = jsonObject.getString("value")
                                    val jsonvalueListObj = JSONObject(jsonListObj)
                                    val jsonArrayKeys = jsonvalueListObj.keys()
                                    // Walks every key but stores only openAuth; other keys are
                                    // ignored, and if openAuth is absent the earlier cache entry
                                    // is left as is.
                                    while (jsonArrayKeys.hasNext()) {
                                        val key: String = jsonArrayKeys.next().toString()
                                        if ((key == "openAuth")) {
                                            val value = jsonvalueListObj.getString(key)
                                            mainCtrl.mMemoryCache[name + "openAuth"] = value.toString()
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Runs after normal parsing and also after a JSONException, so a waiting
                    // caller is not left hanging on malformed JSON.
                    done?.invoke()
                }
            })
    }

    /**
     * 发送绑定账号请求
     * @param account
     * @param countryCode
     * @param passwordAuth
     */
    fun send3cAccountBindPost(
        account: String?, countryCode: String?, passwordAuth: Int
    ) {
        mvvmDataProcess.send3cAccountBindPost(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(), account, countryCode, passwordAuth,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Binding and creating accounts both report through setAccountLiveData, so an
                    // observer cannot tell which of the two requests the status belongs to.
                    setAccountLiveData.postValue(data.status)
                }
            })
    }

    /**
     * 设置账号
     * @param account
     * @param pwd
     * @param auth
     */
    fun setAccountList(account: String?, pwd: String?, auth: String?, countryCode: String?, passwordAuth: Int) {
        mvvmDataProcess.send3cAccountPost(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(), account, pwd, auth, countryCode,
            passwordAuth,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    setAccountLiveData.postValue(data.status)
                }
            })
    }

    fun sendSet3cPwd(userid: Int, newPwd: String?) {
        mvvmDataProcess.sendSet3cPwd(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(), userid, newPwd,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        // Only the status code is passed on; the body of the answer is not read.
                        setPwdLiveData.postValue(data.status)
                    }
                })
    }

    /**
     * 设置对应账号的权限
     * @param ownerId
     * @param subuser  用户id
     * @param passwordAuth 权限
     */
    fun setAccountAuth(ownerId: Int, subuser: Int, passwordAuth: Int) {
        mvvmDataProcess.set3cAccountAuth(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(), ownerId, subuser, passwordAuth,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Shares no LiveData with the password change, so observers can tell a
                    // permission update from a password update.
                    setPwdAuthLiveData.postValue(data.status)
                }
            })
    }

    /**
     * 删除对应的账号
     * @param subuser 需要删除账号的 userId
     */
    fun setDelAccount(subuser: Int) {
        mvvmDataProcess.set3cDelAccount(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(), subuser,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // The list is not refreshed here; callers must call getAccountList again to
                    // see the deletion.
                    delAccountLiveData.postValue(data.status)
                }
            })
    }

    //先设置权限，再重新获取属性值
    fun sendSetDevice3c(userName: String?, openAuth: Int) {
        val name = "3cData_$userName"
        // Builds {"value":{"userName":…,"openAuth":…}}, the same value/openAuth shape that
        // sendGetDevice_3c looks for when it reads back.
        val jsonObject = JSONObject()
        val listObjName = JSONObject()
        listObjName.put("userName", userName)
        listObjName.put("openAuth", openAuth)
        jsonObject.put("value", listObjName)
        LOG.e("jsonListObj " + jsonObject.toString())
        mvvmDataProcess.sendSetAppData(
            mainCtrl.mCache.getAmDomain(), mainCtrl.mCache.getAmPort(), mainCtrl.mCache.getAmToken(), name,
            jsonObject, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Waits 500 ms on a separate thread before the read-back, so the callback
                    // thread is not blocked; the cache entry is then set from the server's answer
                    // instead of from openAuth directly.
                    thread {
                        SystemClock.sleep(500)
                        sendGetDevice_3c(userName)
                    }
                }

            })
    }
}
