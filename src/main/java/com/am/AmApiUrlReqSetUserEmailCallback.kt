/*
 * Handles the reply to a user-email request: a 200 status hands the response body, the status and
 * the callback to AmApiUrlReq.onResponseStatus. Any other status is passed to the callback's
 * onResponseStatus alone, with no body.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class AmApiUrlReqSetUserEmailCallback(private val amCallBack: AmCallBack) : Function3<Request, Response, Result<String, FuelError>, Unit> {

    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {

        val (data, error) = result

        val respStatus = response.statusCode

        if (respStatus == 200) {
            AmApiUrlReq.onResponseStatus(respStatus, data, amCallBack)
        } else {
            amCallBack.onResponseStatus(respStatus)
        }
    }
}
