/*
 * Rotates the temporary recording 90 degrees into the final file, then deletes the temporary file.
 */
package com.zalvovel.main

import com.base.jninative.NativeAgent
import com.base.utils.FCI
import java.io.File

internal class StopRecordAction(private val filenameTemp: String, private val fileName: String?) : () -> Unit {

    override fun invoke() {
        NativeAgent.getInstance().videoRotate(filenameTemp, fileName, 90)
        FCI.deleteFile(File(filenameTemp))
    }
}
