/*
 * Pairs an integer time with a mutable checked flag.
 */
package com.mc.callshow.flicker.bean

class SDTimeItem(var time: Int, var isCheck: Boolean)
