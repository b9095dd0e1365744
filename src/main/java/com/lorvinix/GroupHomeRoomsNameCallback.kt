/*
 * Caches room names for one home, then signals viewModel.getRoomNameDataLiveData. It runs on a new
 * thread; once the message has a list field, Gson maps the whole message to RoomBean.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import com.google.gson.Gson
import com.main.home.mode.RoomBean
import com.main.mainCtrl
import kotlin.concurrent.thread
import org.json.JSONObject

class GroupHomeRoomsNameCallback(
    private val viewModel: HomeViewModel,
    private val homeId: Int
) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            val mMsgObjects = data.msgObjects
            if (data.status == 200 && mMsgObjects != null) {
                if (mMsgObjects.isNotEmpty()) {
                    val mMsg = data.msgObjects[0] as String
                    // An empty message ends the thread without caching or posting.
                    if (mMsg.isEmpty()) {
                        return@thread
                    }
                    val jsonObject = JSONObject(mMsg)
                    if (mMsg.contains("list") && jsonObject.has("list")) {
                        val roomBean = Gson().fromJson(mMsg, RoomBean::class.java)
                        val size = roomBean.list.size
                        for (i in 0 until size) {
                            val lb = roomBean.list[i] as RoomBean.ListBean
                            // Key example: homeId 3 and roomID 12 give roomName_312.
                            mainCtrl.mMemoryCache.set("roomName_" + homeId + lb.roomID, lb.roomName)
                        }
                        // The posted value is always 200, since this branch requires that status.
                        viewModel.getRoomNameDataLiveData.postValue(data.status)
                    }
                }
            }
        }
    }
}
