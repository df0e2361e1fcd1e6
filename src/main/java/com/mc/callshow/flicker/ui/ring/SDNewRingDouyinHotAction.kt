/*
 * Opens the classify-ring screen for the fragment's subDYId titled 抖音热歌. It starts the screen
 * straight away rather than inside an interstitial-ad callback.
 */
package com.mc.callshow.flicker.ui.ring

import android.content.Intent

class SDNewRingDouyinHotAction(val fragment: SDNewRingFragment) : () -> Unit {

    override fun invoke() {
        val intent = Intent(fragment.requireContext(), SDClassifyRingActivity::class.java)
        intent.putExtra("subid", fragment.subDYId)
        intent.putExtra("name", "抖音热歌")
        fragment.startActivity(intent)
    }
}
