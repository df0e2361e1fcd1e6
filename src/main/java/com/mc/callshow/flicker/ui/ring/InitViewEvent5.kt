package com.mc.callshow.flicker.ui.ring

import com.mc.callshow.flicker.util.RxUtils
import prefs.UiUtils

/**
 * Click handler that shows an interstitial ad first, then runs InitViewEvent5Action.
 */
class InitViewEvent5(val fragment: SDNewRingFragment) : RxUtils.OnEvent {
    override fun onEventClick() {
        UiUtils.loadInterstitialAd(fragment.requireActivity(), InitViewEvent5Action(this))
    }
}
