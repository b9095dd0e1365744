/*
 * Logs the response body, then on status 200 passes the status and body to
 * AmApiUrlReq.onResponseStatus with amCallBack, and otherwise gives amCallBack only the code.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class DeleteLaserMapCallback(private val amCallBack: AmCallBack) :
    (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        // This runs before the status check, so every response is logged, and a failed Result logs
        // null.
        AmApiUrlReq.LOG.d("======mData $data")
        if (response.statusCode == 200) {
            AmApiUrlReq.onResponseStatus(response.statusCode, data, amCallBack)
        } else {
            amCallBack.onResponseStatus(response.statusCode)
        }
    }
}
