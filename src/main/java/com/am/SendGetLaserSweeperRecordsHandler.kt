/*
 * Sorts one string response by HTTP status, handing a 200 body to AmApiUrlReq with the callback
 * and any other code straight to the callback.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class SendGetLaserSweeperRecordsHandler(private val amCallBack: AmCallBack) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (mData, err) = result
        // The body is logged before the status check, so it is logged for every status, printing
        // null when the result is a failure.
        AmApiUrlReq.LOG.d("======mData $mData")
        val statusCode = response.statusCode
        when (statusCode) {
            200 -> AmApiUrlReq.onResponseStatus(statusCode, mData, amCallBack)
            else -> amCallBack.onResponseStatus(statusCode)
        }
    }
}
