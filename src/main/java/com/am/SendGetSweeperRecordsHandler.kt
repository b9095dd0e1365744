/*
 * Splits one string response on HTTP status, forwarding a 200 body with the callback to
 * AmApiUrlReq and giving the callback only the status code otherwise.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class SendGetSweeperRecordsHandler(private val amCallBack: AmCallBack) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (mData, err) = result
        // The status code is read from the response, so a failed result that arrives with a 200
        // still goes to AmApiUrlReq, with a null body.
        val statusCode = response.statusCode
        when (statusCode) {
            200 -> AmApiUrlReq.onResponseStatus(statusCode, mData, amCallBack)
            else -> amCallBack.onResponseStatus(statusCode)
        }
    }
}
