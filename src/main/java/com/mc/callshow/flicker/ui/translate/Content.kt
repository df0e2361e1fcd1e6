/*
 * Holds one recognized text block: source and translated text, line count, points, rect and paste
 * image.
 */
package com.mc.callshow.flicker.ui.translate

data class Content(
    val dst: String,
    val lineCount: Int,
    val pasteImg: String,
    val points: List<Point>,
    val rect: String,
    val src: String
)
