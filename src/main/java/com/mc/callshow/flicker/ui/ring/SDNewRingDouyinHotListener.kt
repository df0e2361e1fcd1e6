package com.mc.callshow.flicker.ui.ring

import com.mc.callshow.flicker.util.RxUtils
import prefs.UiUtils

/**
 * Click handler that shows an interstitial ad first, then runs SDNewRingDouyinHotAfterAd.
 */
class SDNewRingDouyinHotListener(val fragment: SDNewRingFragment) : RxUtils.OnEvent {
    override fun onEventClick() {
        UiUtils.loadInterstitialAd(fragment.requireActivity(), SDNewRingDouyinHotAfterAd(this))
    }
}
