/*
 * Splits a string response by HTTP status: exactly 200 forwards the body to AmApiUrlReq with the
 * callback, while anything else reports only the code.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class SendGetPayStatusHandler(private val amCallBack: AmCallBack) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (mData, err) = result
        val statusCode = response.statusCode
        when (statusCode) {
            // mData is null when the result is a failure, and a 200 still forwards that null as it
            // is.
            200 -> AmApiUrlReq.onResponseStatus(statusCode, mData, amCallBack)
            else -> amCallBack.onResponseStatus(statusCode)
        }
    }
}
