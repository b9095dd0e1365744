/*
 * Dispatches one string response on its HTTP status: a 200 goes to AmApiUrlReq with body and
 * callback, and any other code goes to the callback alone.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class SendGetSceneSettingHandler(private val amCallBack: AmCallBack) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (mData, err) = result
        val statusCode = response.statusCode
        when (statusCode) {
            // The status code is passed along with the body, and the body may be null if the
            // result holds an error.
            200 -> AmApiUrlReq.onResponseStatus(statusCode, mData, amCallBack)
            else -> amCallBack.onResponseStatus(statusCode)
        }
    }
}
