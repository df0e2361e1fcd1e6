/*
 * Opens the classify-ring screen titled 推荐歌曲 from the UiUtils.loadInterstitialAd callback. It
 * passes subHotId, the same id the 最热 listener sends, so only the title differs.
 */
package com.mc.callshow.flicker.ui.ring

import android.content.Intent
import com.mc.callshow.flicker.util.RxUtils
import prefs.UiUtils

class SDNewRingRecommendListener(val fragment: SDNewRingFragment) : RxUtils.OnEvent {
    override fun onEventClick() {
        UiUtils.loadInterstitialAd(fragment.requireActivity()) {
            val intent = Intent(fragment.requireContext(), SDClassifyRingActivity::class.java)
            intent.putExtra("subid", fragment.subHotId)
            intent.putExtra("name", "推荐歌曲")
            fragment.startActivity(intent)
        }

    }
}
