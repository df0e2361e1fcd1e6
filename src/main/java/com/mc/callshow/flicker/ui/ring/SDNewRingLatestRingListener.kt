/*
 * Same flow as the 最新 listener, with the same subNewId, but it titles the opened classify-ring
 * screen 最新铃声. The launch happens inside the UiUtils.loadInterstitialAd callback.
 */
package com.mc.callshow.flicker.ui.ring

import android.content.Intent
import com.mc.callshow.flicker.util.RxUtils
import prefs.UiUtils

class SDNewRingLatestRingListener(val fragment: SDNewRingFragment) : RxUtils.OnEvent {
    override fun onEventClick() {
        UiUtils.loadInterstitialAd(fragment.requireActivity()) {
            val intent = Intent(fragment.requireContext(), SDClassifyRingActivity::class.java)
            intent.putExtra("subid", fragment.subNewId)
            intent.putExtra("name", "最新铃声")
            fragment.startActivity(intent)
        }

    }
}
