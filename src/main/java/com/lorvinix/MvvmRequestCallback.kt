package com.lorvinix

/**
 * Callback that receives only the success value of a request. A fun interface, so callers may
 * pass a lambda; `in T`, so a callback for AmMsgRespBean? is accepted where one for
 * AmMsgRespBean is asked for.
 */
fun interface MvvmRequestCallback<in T> {
    fun onSuccess(data: T)
}
