/*
 * Hands a 200 string body to AmApiUrlReq together with the callback, and sends any other status
 * code directly to the callback without the body.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class SendGetSceneSettingAllHandler(private val amCallBack: AmCallBack) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (mData, err) = result
        val statusCode = response.statusCode
        // The status code comes from the response rather than the result, so a failed result on a
        // 200 still takes the success branch.
        when (statusCode) {
            200 -> AmApiUrlReq.onResponseStatus(statusCode, mData, amCallBack)
            else -> amCallBack.onResponseStatus(statusCode)
        }
    }
}
