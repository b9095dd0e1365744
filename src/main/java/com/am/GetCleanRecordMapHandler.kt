/*
 * Saves a downloaded byte body to filePath/fileName and then reports that path. The folder is
 * created if it is missing and any old file is replaced. Only a 200 status sends the path string
 * through AmApiUrlReq.onResponseStatus.
 */
package com.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

import java.io.File
import java.io.FileOutputStream

internal class GetCleanRecordMapHandler(private val filePath: String?, private val fileName: String?,private val amCallBack: AmCallBack) :
    (Request, Response, Result<ByteArray, FuelError>) -> Unit {
    override operator fun invoke(
        request: Request,
        response: Response,
        result: Result<ByteArray, FuelError>
    ) {
        val (bytes, error) = result
        val httpCode = response.statusCode
        // When the request fails, no file is written and amCallBack gets only the status code.
        if (error == null) {
            // filePath and fileName must be non-null at this point; a null throws before anything
            // touches the disk.
            val dir = File(filePath!!)
            if (!dir.exists()) {
                dir.mkdirs()   // 创建文件夹
            }

            val file = File(filePath, fileName!!)
            if (!file.exists()) {
                file.createNewFile()
            } else {
                file.delete()
                file.createNewFile()
            }
            val fos = FileOutputStream(file)
            // When error is null the result holds a value, so bytes is set here.
            fos.write(bytes!!)
            fos.flush()
            fos.close()
            // If error is null but the status is not 200, the bytes are still saved, while
            // amCallBack gets only the code.
            val filePathString = "${filePath}/${fileName}"
            if (httpCode == 200) {
                //返回结果
                AmApiUrlReq.onResponseStatus(httpCode, filePathString, amCallBack)
            } else {
                //返回结果 错误
                amCallBack.onResponseStatus(httpCode)
            }
        } else {
            // On a failed request nothing is written and the file left by an earlier run is not
            // touched.
            amCallBack.onResponseStatus(httpCode)
        }
    }
}
