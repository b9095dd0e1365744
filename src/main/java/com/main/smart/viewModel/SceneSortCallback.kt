/*
 * Reads a stored scene ordering from a response on a background thread and appends each entry to
 * model.sceneSort. The body is a JSON object whose "value" field holds a JSON array encoded as a
 * string.
 */
package com.main.smart.viewModel

import com.am.AmMsgRespBean
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SceneSortCallback(val model: SceneViewModel) : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            try {
                if (data.status == 200) {
                    if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                        if ((data.msgObjects[0] as String).isNotEmpty()) {
                            val `object` = JSONObject(data.msgObjects[0] as String)
                            // The substring test is a cheap filter; the key must also exist as a
                            // real field before it is read.
                            if ((data.msgObjects[0] as String).contains("value")) {
                                if (`object`.has("value")) {
                                    val value = `object`.getString("value")
                                    val jsonArr: JSONArray = JSONArray(value)
                                    // For example, a value string of ["s1","s2"] appends s1 and
                                    // then s2, keeping the stored order.
                                    for (i in 0 until jsonArr.length()) {
                                        // Entries are appended to whatever sceneSort already
                                        // holds, and nothing is posted to signal that the list is
                                        // filled.
                                        model.sceneSort.add(jsonArr.getString(i))
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // Malformed JSON in the body or in the value string ends the loop, and entries
                // added before the error stay in sceneSort.
                e.printStackTrace()
            }
        }
    }
}
