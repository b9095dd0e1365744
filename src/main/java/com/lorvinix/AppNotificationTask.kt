/*
 * Parses a settings response and copies three switch values into the shared memory cache, each
 * under its own key name. Only a 200 status whose first message object is a non-empty string is
 * read. A malformed message is printed and stops the loop, but any keys already copied stay in the
 * cache.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import com.main.mainCtrl
import org.json.JSONException
import org.json.JSONObject

internal class AppNotificationTask(private val data: AmMsgRespBean) : Runnable {
    override  fun run() {
        try {
            if (data.status == 200 && data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                val msg = data.msgObjects[0] as String
                if (msg.isEmpty()) return
                val jo = JSONObject(msg)
                val iterator = jo.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    // getString runs for every key before the key is checked, so the value is read
                    // even for keys that are then ignored.
                    val value = jo.getString(key)
                    if (key == "userId") {
                        // userId is not cached
                    } else if (key == "msgPushEn") {
                        mainCtrl.mMemoryCache.set("msgPushEn", value)
                    } else if (key == "notifyEn") {
                        mainCtrl.mMemoryCache.set("notifyEn", value)
                    } else if (key == "emailEn") {
                        mainCtrl.mMemoryCache.set("emailEn", value)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
