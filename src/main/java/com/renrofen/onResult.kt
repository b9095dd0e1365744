/*
 * Holds either a success value or an exception; Error uses Nothing, so it fits any onResult type.
 */
package com.renrofen

sealed class onResult<out R> {

    data class Success<out T>(val data: T) : onResult<T>()

    data class Error(val exception: Exception) : onResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
