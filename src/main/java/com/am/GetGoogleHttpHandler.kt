/*
 * Reports a call's outcome to amCallBack as a status code alone; the response text in mData is
 * never passed on.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class GetGoogleHttpHandler(private val amCallBack: AmCallBack) :
    (Request, Response, Result<String, FuelError>) -> Unit {
    override operator fun invoke(
        request: Request,
        response: Response,
        result: Result<String, FuelError>
    ) {
        val (mData, error) = result
        val httpCode = response.statusCode
        // Both branches make the same call, so 200 and every other code reach
        // amCallBack.onResponseStatus in the same way.
        if (httpCode == 200) {
            //返回结果
            amCallBack.onResponseStatus(httpCode)
        } else {
            //返回结果 错误
            amCallBack.onResponseStatus(httpCode)
        }
    }
}
