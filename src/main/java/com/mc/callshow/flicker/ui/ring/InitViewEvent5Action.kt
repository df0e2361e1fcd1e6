package com.mc.callshow.flicker.ui.ring

/**
 * Runs after InitViewEvent5's interstitial: opens the Douyin ring column.
 */
class InitViewEvent5Action(val event: InitViewEvent5) : () -> Unit {
    override fun invoke() {
        SDNewRingDouyinHotAction(event.fragment).invoke()
    }
}
