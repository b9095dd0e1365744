package com.lorvinix

/**
 * Callback that receives only the success value of a request.
 */
interface MvvmRequestCallback<T> {
    fun onSuccess(data: T)
}
