/*
 * Reads the account's permission level from an auth reply on a worker thread and caches it, along
 * with an optional password-auth role, in mainCtrl.mMemoryCache under keys prefixed by the current
 * user id. The raw text must contain "Auth" before it is parsed. Only JSONException is caught, so
 * a first message that is not a String fails the cast outside that handling.
 */
package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.main.mainCtrl
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

class Send3cgGetAuthCallback(private val mViewModel: HomeViewModel) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            try {
                if (data.status == 200) {
                    if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                        val jo = data.msgObjects[0] as String
                        if (jo != null && jo.contains("Auth")) {
                            val jsonObj = JSONObject(jo)
                            if (jsonObj.has("Auth")) {
                                val auth = jsonObj.getInt("Auth")
                                var authName = "owner"
                                // Auth code 52 stores "repairman", while codes 0 and 64, and any
                                // code not listed below, keep the default "owner".
                                if (auth == 0 || auth == 64) {
                                    authName = "owner"   //主账号
                                } else if (auth == 56) {
                                    authName = "admin"   //管理账号
                                } else if (auth == 52) {
                                    authName = "repairman"  //维修账号
                                } else if (auth == 50) {
                                    authName = "manufacturer"  //制造商账号
                                } else if (auth == 48) {
                                    authName = "general"   //普通用户账号
                                }
                                // The key joins the user id with a suffix, so user 7 gets "7Auth",
                                // and a later reply for the same user overwrites it.
                                mainCtrl.mMemoryCache.set(
                                    mainCtrl.mCache.getUserId().toString() + "Auth",
                                    authName
                                )
                                mViewModel.LOG.e("Auth Auth:$auth")
                                if (jsonObj.has("Roles")) {
                                    val roles = jsonObj.getString("Roles")
                                    // Roles is read as text and is parsed again only when that
                                    // text mentions passwordAuth, whose value is cached under the
                                    // user id plus "passwordAuth".
                                    if (roles.contains("passwordAuth")) {
                                        val rolesInfo = JSONObject(roles)
                                        val passwordAuth = rolesInfo.getString("passwordAuth")
                                        mViewModel.LOG.e("Auth passwordAuth:$passwordAuth")
                                        mainCtrl.mMemoryCache.set(
                                            mainCtrl.mCache.getUserId().toString() + "passwordAuth",
                                            passwordAuth
                                        )
                                    }

                                }
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
            }
        }
    }
}
