/*
 * The same two lookups, searched inside an item_sd_hot_ring row view.
 */
package kotlinx.android.synthetic.main.item_sd_hot_ring.view

import android.view.View
import com.mc.callshow.flicker.R

val View.iv_play: View get() = findViewById(R.id.iv_play)
val View.iv_set: View get() = findViewById(R.id.iv_set)
