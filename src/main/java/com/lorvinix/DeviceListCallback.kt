package com.lorvinix

import android.content.Context
import com.am.AmMsgRespBean
import kotlin.concurrent.thread
import org.json.JSONException

/**
 * Holds the Context for the worker thread, so it stays referenced until parsing ends.
 */
class DeviceListCallback(val viewModel: HomeViewModel, val context: Context, val homeId: Int) : MvvmRequestCallback<AmMsgRespBean> {
    override  fun onSuccess(data: AmMsgRespBean) {
        try {
            // thread() only starts the work, so this catch never sees JSONExceptions thrown during
            // parsing.
            thread { DeviceListTask(this, data).run() }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
