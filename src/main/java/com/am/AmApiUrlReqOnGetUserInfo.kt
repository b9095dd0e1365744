/*
 * Handles a Fuel string response: status 200 sends the code, body and callback to
 * AmApiUrlReq.onResponseStatus, and any other code goes straight to the callback.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class AmApiUrlReqOnGetUserInfo(private val amCallBack: AmCallBack) :
    Function3<Request, Response, Result<String, FuelError>, Unit> {

    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        // The destructured rsp is null whenever Fuel reports a failure, whatever the status.
        val (rsp, err) = result
        val statusCode = response.statusCode
        if(statusCode == 200){
            AmApiUrlReq.onResponseStatus(statusCode, rsp, amCallBack)
        }else{
            amCallBack.onResponseStatus(statusCode)
        }
    }
}
