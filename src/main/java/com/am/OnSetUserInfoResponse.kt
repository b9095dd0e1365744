package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

/** Fuel response handler for the set user info request. */
internal class OnSetUserInfoResponse(private val amCallBack: AmCallBack) :
    (Request, Response,
    Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request,
                        response: Response,
                        result: Result<String, FuelError>) {
        val (mData, mError) = result
        val status = response.statusCode
        if (status == 200) {
            AmApiUrlReq.onResponseStatus(status, mData, amCallBack)
        } else {
            amCallBack.onResponseStatus(status)
        }
    }
}
