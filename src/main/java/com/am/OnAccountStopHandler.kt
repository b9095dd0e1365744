/*
 * Reports the account-stop response: on status 200 the body goes through
 * AmApiUrlReq.onResponseStatus, and on any other status amCallBack gets the code alone.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class OnAccountStopHandler(private val amCallBack: AmCallBack) :
    (Request, Response, Result<String, FuelError>) -> Unit {
    override operator fun invoke(
        request: Request,
        response: Response,
        result: Result<String, FuelError>
    ) {
        val (mData, error) = result
        val httpCode = response.statusCode
        // mData is null when the Result holds a failure, so a 200 with a failed result passes
        // null.
        if (httpCode == 200) {
            //返回结果
            AmApiUrlReq.onResponseStatus(httpCode, mData, amCallBack)
        } else {
            //返回结果 错误
            amCallBack.onResponseStatus(httpCode)
        }
    }
}
