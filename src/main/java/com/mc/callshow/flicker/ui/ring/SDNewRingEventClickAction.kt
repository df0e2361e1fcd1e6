/*
 * A shared no-op action: invoke returns at once and does nothing.
 */
package com.mc.callshow.flicker.ui.ring

object SDNewRingEventClickAction : () -> Unit{
    override fun invoke() {
        // 不做处理
    }
}
