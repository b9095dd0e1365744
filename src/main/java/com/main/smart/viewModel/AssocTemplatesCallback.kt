/*
 * Parses an association template response into a TriggerTaskAllBean on a background thread and
 * posts it to accocAllBeanLiveData, the same channel AllAssocCallback uses.
 */
package com.main.smart.viewModel

import com.am.AmMsgRespBean
import com.main.smart.mode.TriggerTaskAllBean
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONException

class AssocTemplatesCallback(val model: SceneViewModel) : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            val allBean: TriggerTaskAllBean = TriggerTaskAllBean()
            if (data.status == 200 && data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                try {
                    if ((data.msgObjects[0] as String).isNotEmpty()) {
                        // Only the constant passed to AssocRespose differs from AllAssocCallback,
                        // so observers of accocAllBeanLiveData cannot tell the two sources apart
                        // by channel.
                        model.AssocRespose(data.msgObjects[0] as String, allBean,model.TEMPLATEAssoc)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            model.accocAllBeanLiveData.postValue(allBean)
        }
    }
}
