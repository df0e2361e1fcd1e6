/*
 * Models an outcome as Success with data, Error with an exception, or ErrorMessage with text.
 */
package com.mc.callshow.flicker.bean

sealed class SDResultData<out T> {

    data class Success<out T : Any>(val data: T) : SDResultData<T>()
    /**
     * Typed on Nothing, which together with out T lets one Error value stand for a result of any
     * type.
     */
    data class Error(val exception: Exception) : SDResultData<Nothing>()
    data class ErrorMessage(val message: String) : SDResultData<Nothing>()
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> "$message"
        }
    }
}
