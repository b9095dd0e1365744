/*
 * Completes a Fuel request: a 200 status forwards the status and body to
 * AmApiUrlReq.onResponseStatus with amCallBack, while any other status reports just the code.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class DeleteSceneSettingCallback(private val amCallBack: AmCallBack) :
    (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        // data is the body string on success and null when the Result holds a failure.
        val (data, error) = result
        if (response.statusCode == 200) {
            AmApiUrlReq.onResponseStatus(response.statusCode, data, amCallBack)
        } else {
            amCallBack.onResponseStatus(response.statusCode)
        }
    }
}
