/*
 * When invoked, builds a device control request body from one TriggerTaskListBean and sends it
 * with the cached domain, port and token. The reply's status goes to the caller's AmCallBack.
 * Because it is a ()->Unit, it can be passed wherever a plain function is expected.
 */
package com.main.smart.viewModel

import com.am.AmCallBack
import com.am.AmMsgRespBean
import com.main.mainCtrl
import com.main.smart.mode.TriggerTaskAllBean
import com.lorvinix.MvvmRequestCallback
import org.json.JSONArray
import org.json.JSONObject

class SendCtrlSetAction(val model: SceneViewModel, val item: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, private val onCallBack: AmCallBack) : ()->Unit {

    override fun invoke() {
        val parmJA: JSONArray
        val objectJson = JSONObject()
        objectJson.put("deviceIds", item.deviceIds)
        objectJson.put("dtype",item.dtype)
        objectJson.put("sid",item.sid)
        parmJA = JSONArray()
        // A null parms list still sends an empty "parms" array, so the key is never omitted.
        if(item.parms != null){
            for (index in item.parms!!.indices){
                val parmJson = JSONObject()
                parmJson.put("parmId",item.parms!![index].parmId)
                parmJson.put("value",item.parms!![index].value)
                parmJA.put(parmJson)
            }
        }
        objectJson.put("parms",parmJA)

        val body: String = objectJson.toString()
        model.LOG.d("body: " + body)


        model.mvvmDataProcess.sendCtrlSet( mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,body, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // Only the status is forwarded; the reply's msgObjects are not read.
                onCallBack.onResponseStatus(data.status)
            }
        })
    }
}
