/*
 * Finds ll_play and tv_set inside a row, and each read searches again.
 */
package kotlinx.android.synthetic.main.item_sd_search_rec.view

import android.view.View
import com.mc.callshow.flicker.R

val View.ll_play: View get() = findViewById(R.id.ll_play)
val View.tv_set: View get() = findViewById(R.id.tv_set)
