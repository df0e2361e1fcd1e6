/*
 * On click, asks UiUtils to show an interstitial ad and passes a lambda that opens
 * SDClassifyRingActivity with only a name extra. The fragment must be attached, because
 * requireActivity throws otherwise.
 */
package com.mc.callshow.flicker.ui.ring

import android.content.Intent
import com.mc.callshow.flicker.util.RxUtils
import prefs.UiUtils

class SDNewRingCategoryListener(val fragment: SDNewRingFragment) : RxUtils.OnEvent {
    override fun onEventClick() {
        UiUtils.loadInterstitialAd(fragment.requireActivity(),{
            val intent = Intent(fragment.requireContext(), SDClassifyRingActivity::class.java)
            intent.putExtra("name", "分类")
            fragment.startActivity(intent)
        })
    }
}
