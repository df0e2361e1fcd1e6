/*
 * Pairs a style code with a resource id and a mutable checked flag.
 */
package com.mc.callshow.flicker.bean

class StyleItem(style: Int, resource: Int, check: Boolean) {
    var style = 0
    var resource = 0
    var isCheck = false

    init {
        this.style = style
        this.resource = resource
        isCheck = check
    }
}
