/*
 * Works like the category click handler, but its lambda also puts the fragment's subLXId as the
 * "subid" extra and uses a different name. The fragment must be attached, because requireActivity
 * throws otherwise.
 */
package com.mc.callshow.flicker.ui.ring

import android.content.Intent
import com.mc.callshow.flicker.util.RxUtils
import prefs.UiUtils

class SDNewRingPopularListener(val fragment: SDNewRingFragment) : RxUtils.OnEvent {
    override fun onEventClick() {
        UiUtils.loadInterstitialAd(fragment.requireActivity(),{
            val intent = Intent(fragment.requireContext(), SDClassifyRingActivity::class.java)
            intent.putExtra("subid", fragment.subLXId)
            intent.putExtra("name", "网络流行")
            fragment.startActivity(intent)
        })


    }
}
