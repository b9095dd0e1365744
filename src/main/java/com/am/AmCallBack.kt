/*
 * Receives request outcomes, either a status with body text or a status alone.
 */
package com.am

interface AmCallBack {

    fun onResponse(status: Int, data: String?)

    fun onResponseStatus(status: Int)

}
