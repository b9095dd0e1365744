/*
 * Handles each 3C app-data response that Device3cPoller requests every cycle. On a new thread it
 * reads the openAuth entry from nested JSON and stores it in mainCtrl.mMemoryCache under a key
 * built from the poller's key.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import com.main.mainCtrl
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

class Device3cCallback(private val poller: Device3cPoller) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
        // Parsing runs off the calling thread; only a JSONException is caught, and it is just
        // printed.
        thread {
            try {
                val msgObjects = data.msgObjects
                if (data.status == 200 && msgObjects != null && msgObjects.isNotEmpty()) {
                    val mMsg = data.msgObjects[0] as String
                    poller.viewModel.LOG.d("openAuth mMsg:$mMsg")
                    // The first message must be a JSON object whose value field is itself a JSON
                    // object string, e.g. {"value":"{\"openAuth\":\"1\"}"} caches "1".
                    if (mMsg.contains("value")) {
                        val obj = JSONObject(mMsg)
                        if (obj.has("value")) {
                            val value = obj.getString("value")
                            val jsonObject = JSONObject(value)
                            val keys = jsonObject.keys()
                            while (keys.hasNext()) {
                                val key = keys.next().toString()
                                if (key == "openAuth") {
                                    val openAuth = jsonObject.getString(key)
                                    // Cache key example: poller key dev7 gives dev7openAuth; a
                                    // response without openAuth leaves any earlier value in place.
                                    mainCtrl.mMemoryCache.set(poller.key + "openAuth", openAuth.toString())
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
}
