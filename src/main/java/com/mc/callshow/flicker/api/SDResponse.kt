package com.mc.callshow.flicker.api

import com.google.gson.annotations.SerializedName

/**
 * The envelope of the backend's answers: `code`, `message`, `data`. The translation service
 * answers `error_code`/`error_msg`, read here under the same names.
 */
class SDResponse<T>(
    @SerializedName(value = "code", alternate = ["error_code"]) val code: Int,
    @SerializedName(value = "message", alternate = ["error_msg"]) val message: String,
    val data: T
)
