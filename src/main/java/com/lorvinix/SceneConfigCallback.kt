/*
 * Builds a SceneBean from the scene configuration response and posts it to
 * viewModel.sceneLiveData. The status and empty-message checks and the logging run on the calling
 * thread; JSON parsing and the per-key work run on a new thread.
 */
package com.lorvinix

import android.content.Context
import com.am.AmMsgRespBean
import com.main.smart.mode.SceneBean
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

class SceneConfigCallback(
    private val viewModel: HomeViewModel,
    private val context: Context
) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
        val mMsgObjects = data.msgObjects
        if (data.status == 200 && mMsgObjects != null) {
            if (mMsgObjects.isNotEmpty()) {
                val mMsg = data.msgObjects[0] as String
                viewModel.LOG.d("mMsg :$mMsg")
                if (mMsg.isEmpty()) {
                    return
                }
                // Only reached for a non-empty first message with status 200; otherwise nothing is
                // posted.
                thread {
                    try {
                        val jsonObject = JSONObject(mMsg)
                        val iterator = jsonObject.keys()
                        val sceneBean = SceneBean()
                        while (iterator.hasNext()) {
                            val key = iterator.next().toString()
                            val value = jsonObject.getString(key)
                            // Each top-level key and its value as a string go to sceneAnayla,
                            // which fills the same sceneBean; the bean is posted once, after all
                            // keys.
                            viewModel.sceneAnayla(context, sceneBean, key, value)
                        }
                        viewModel.sceneLiveData.postValue(sceneBean)
                    } catch (e: JSONException) {
                        // A parse failure prints the trace and skips posting.
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
