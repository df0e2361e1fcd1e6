/*
 * A singleton no-argument function object whose invoke body is empty.
 */
package com.mc.callshow.flicker.ui.ring

object InitViewRefreshAction : () -> Unit {
    override fun invoke() {
    }
}
