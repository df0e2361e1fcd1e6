package com.mc.callshow.flicker.util

import com.mc.callshow.flicker.bean.SDResultData
import java.io.IOException

/**
 * Runs a request and turns any exception it throws into [SDResultData.Error].
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> SDResultData<T>): SDResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        SDResultData.Error(IOException(e.message, e))
    }
}
