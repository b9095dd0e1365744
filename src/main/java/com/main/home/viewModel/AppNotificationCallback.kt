/*
 * Parses a notification-settings reply on a new worker thread and copies its push flags into
 * mainCtrl.mMemoryCache, while the caller's thread returns at once. Only a status of 200 with a
 * non-empty first message string is parsed.
 */
package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.main.mainCtrl
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

class AppNotificationCallback : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            try {
                if (data.status == 200) {
                    if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                        val jo = data.msgObjects[0] as String
                        // An empty first message ends the worker without touching the cache. Any
                        // other text must parse as a JSON object, or the JSONException ends it.
                        if (jo.isEmpty()) {
                            return@thread
                        }
                        val jsonObj = JSONObject(jo)
                        val keys = jsonObj.keys()
                        while (keys.hasNext()) {
                            val key = keys.next().toString()
                            // Each value is read as a string before its key is checked. Keys other
                            // than the three flags, userId included, are skipped.
                            val value = jsonObj.getString(key)
                            if ("userId" == key) {
                                continue
                            } else if ("msgPushEn" == key) { //App消息推送
                                mainCtrl.mMemoryCache.set("msgPushEn", value)
                            } else if ("notifyEn" == key) { //报警推送
                                mainCtrl.mMemoryCache.set("notifyEn", value)
                            } else if ("emailEn" == key) { //邮箱推送
                                mainCtrl.mMemoryCache.set("emailEn", value)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
