/*
 * A shared no-op action: invoking it does nothing at all.
 */
package com.mc.callshow.flicker.ui.ring

object SDNewRingLoadMoreAction : () -> Unit {
    override fun invoke() {
        // 不做处理
    }
}
