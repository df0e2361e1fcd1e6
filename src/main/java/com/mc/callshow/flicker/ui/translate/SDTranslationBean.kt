/*
 * Pairs a language's displayed name with its language code for the picker.
 */
package com.mc.callshow.flicker.ui.translate

data class SDTranslationBean(
    var content: String, // 语言内容
    var lable: String         //语言标识
)
