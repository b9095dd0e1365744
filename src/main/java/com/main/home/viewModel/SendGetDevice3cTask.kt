/*
 * Polls the server every five seconds for app data under the given key, for as long as the view
 * model's 3C flag, the build flag and a cached token all hold. Any "openAuth" entry inside the
 * reply's nested "value" JSON is stored in the memory cache under key + "openAuth". Each reply is
 * parsed on its own new thread. The loop in invoke blocks the thread that calls it with sleeps, so
 * it has to run off the main thread.
 */
package com.main.home.viewModel

import android.os.SystemClock
import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.main.mainCtrl
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

internal class SendGetDevice3cTask(
    private val viewModel: HomeViewModel,
    private val key: String
) : Function0<Unit> {
    override fun invoke() {
        // All three conditions are checked again before each request, so clearing isRun3C or the
        // token stops the polling after at most one more sleep.
        while (viewModel.isRun3C && ConfigApk.APP_3C_OV300 && mainCtrl.mCache.amToken != null) {
            viewModel.mvvmDataProcess.sendGetAppData(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, key, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    thread {
                        try {
                            if (data.status == 200 && data.msgObjects != null && data.msgObjects!!.isNotEmpty()) {
                                // Only the first message object is read, and it is cast to String.
                                val mMsg = data.msgObjects!![0] as String
                                viewModel.LOG.d("openAuth mMsg:$mMsg")
                                if (mMsg.contains("value")) {
                                    val mJsonObj = JSONObject(mMsg)
                                    if (mJsonObj.has("value")) {
                                        val value = mJsonObj.getString("value")
                                        //第一个value获取
                                        val valObj = JSONObject(value)
                                        val valueKeys = valObj.keys()
                                        while (valueKeys.hasNext()) {
                                            val strKey = valueKeys.next().toString()
                                            //第二个value获取
                                            if (strKey == "openAuth") {
                                                val openAuth = valObj.getString(strKey)
                                                mainCtrl.mMemoryCache.set(key + "openAuth", openAuth.toString())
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
            })
            // The sleep only spaces out the requests; replies arrive on their own, so a slow reply
            // can overlap the next request.
            SystemClock.sleep(5000)
        }
    }
}
