/*
 * Holds a translation result: a content list, the from and to languages, and text fields.
 */
package com.mc.callshow.flicker.ui.translate

data class TranslationResponse(
    val content: List<Content>,
    val from: String,
    val pasteImg: String,
    val sumDst: String,
    val sumSrc: String,
    val to: String
)
