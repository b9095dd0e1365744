/*
 * Saves a Fuel byte-array response to fileName: with no Fuel error the bytes are written there and
 * the callback gets the status and path; otherwise it gets only the status.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

import java.io.File
import java.io.FileOutputStream

internal class AmApiUrlReqOnSendDownloadFile(
    private val fileName: String,
    private val amCallBack: AmCallBack
) :
    Function3<Request, Response, Result<ByteArray, FuelError>, Unit> {

    override fun invoke(request: Request, response: Response, result: Result<ByteArray, FuelError>) {
        val (bytes, error) = result
        val statusCode: Int = response.statusCode
        // Branches on the Fuel error, not on the status code.
        if (error == null) {
            val fil = File(fileName)
            if (!fil.exists()) {
                fil.createNewFile()
            }
            // If the file is still missing, no callback runs.
            if (fil.exists()) {
                // Opened without append, so any existing content is replaced.
                val outPutStream = FileOutputStream(fil)
                outPutStream.write(bytes!!)
                outPutStream.flush()
                outPutStream.close()
                amCallBack.onResponse(statusCode, fileName)
            }
        } else {
            amCallBack.onResponseStatus(statusCode)
        }
    }
}
