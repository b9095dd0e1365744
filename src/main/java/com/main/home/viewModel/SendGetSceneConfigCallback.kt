/*
 * Builds one SceneBean from a scene-configuration reply. Each top-level key of the first message's
 * JSON object is passed with its string value to the view model's sceneAnayla, which fills in the
 * shared bean, and the finished bean is posted to sceneLiveData. The status and emptiness checks
 * run on the calling thread, and the parsing runs on a new thread.
 */
package com.main.home.viewModel

import android.content.Context
import com.am.AmMsgRespBean
import com.main.smart.mode.SceneBean
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

class SendGetSceneConfigCallback(private val viewModel: HomeViewModel, private val context: Context) : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
        if (data.status == 200 && data.msgObjects != null && data.msgObjects!!.isNotEmpty()) {
            val mMsg = data.msgObjects!![0] as String
            viewModel.LOG.d("mMsg :$mMsg")
            // An empty message returns before any thread starts, so nothing is posted.
            if (mMsg.isEmpty()) {
                return
            }
            thread {
                try {
                    val mMsgObj = JSONObject(mMsg)
                    val keys = mMsgObj.keys()
                    val sceneBean = SceneBean()
                    while (keys.hasNext()) {
                        val key = keys.next().toString()
                        val value = mMsgObj.getString(key)
                        viewModel.sceneAnayla(context, sceneBean, key, value)
                    }
                    // If any key fails to parse, the exception skips this line and no bean is
                    // posted.
                    viewModel.sceneLiveData.postValue(sceneBean)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        }
    }
}
