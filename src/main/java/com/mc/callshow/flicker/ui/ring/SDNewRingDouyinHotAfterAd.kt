package com.mc.callshow.flicker.ui.ring

/**
 * Runs after SDNewRingDouyinHotListener's interstitial: opens the Douyin ring column.
 */
class SDNewRingDouyinHotAfterAd(val event: SDNewRingDouyinHotListener) : () -> Unit {
    override fun invoke() {
        SDNewRingDouyinHotAction(event.fragment).invoke()
    }
}
