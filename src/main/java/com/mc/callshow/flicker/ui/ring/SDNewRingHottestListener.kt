/*
 * Handles a click on the 最热 entry: in the callback given to UiUtils.loadInterstitialAd, it opens
 * the classify-ring screen with the fragment's subHotId and that title.
 */
package com.mc.callshow.flicker.ui.ring

import android.content.Intent
import com.mc.callshow.flicker.util.RxUtils
import prefs.UiUtils

class SDNewRingHottestListener(val fragment: SDNewRingFragment) : RxUtils.OnEvent {
    override fun onEventClick() {
        UiUtils.loadInterstitialAd(fragment.requireActivity()) {
            val intent = Intent(fragment.requireContext(), SDClassifyRingActivity::class.java)
            intent.putExtra("subid", fragment.subHotId)
            intent.putExtra("name", "最热")
            fragment.startActivity(intent)
        }

    }
}
