/*
 * Checks one string response's HTTP status, passes a 200 body and the callback to AmApiUrlReq, and
 * reports any other code directly to the callback.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class SendGetSweeperCurrentMapHandler(private val amCallBack: AmCallBack) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (mData, err) = result
        val statusCode = response.statusCode
        // Matching is exact, so any 2xx other than 200 takes the else branch and its body is
        // discarded.
        when (statusCode) {
            200 -> AmApiUrlReq.onResponseStatus(statusCode, mData, amCallBack)
            else -> amCallBack.onResponseStatus(statusCode)
        }
    }
}
