/*
 * A shared no-op action; calling invoke leaves all state untouched.
 */
package com.mc.callshow.flicker.ui.ring

object SDNewRingRefreshAction  : () -> Unit {
    override fun invoke() {
        // 不做处理
    }
}
