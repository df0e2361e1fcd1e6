/*
 * A singleton no-argument function object; invoking it does nothing.
 */
package com.mc.callshow.flicker.ui.ring

object InitViewLoadMoreAction : () -> Unit {
    override fun invoke() {
    }
}
