/*
 * Turns an association query response into a TriggerTaskAllBean on a new background thread and
 * publishes it through the view model's accocAllBeanLiveData.
 */
package com.main.smart.viewModel

import com.am.AmMsgRespBean
import com.main.smart.mode.TriggerTaskAllBean
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException

class AllAssocCallback(val model: SceneViewModel) : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            val allBean: TriggerTaskAllBean = TriggerTaskAllBean()
            if (data.status == 200 && data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                try {
                    if ((data.msgObjects[0] as String).isNotEmpty()) {
                        model.AssocRespose(data.msgObjects[0] as String, allBean,model.ALLAssoc)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Reached after a non-200 status, an empty payload or a caught JSONException too, so
            // observers get a bean in those cases as well.
            model.accocAllBeanLiveData.postValue(allBean)
        }
    }
}
