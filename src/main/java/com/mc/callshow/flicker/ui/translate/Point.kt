package com.mc.callshow.flicker.ui.translate

/**
 * A corner of a translated text block in the picture.
 */
data class Point(
    val x: Int,
    val y: Int
)
