/*
 * Finds a history row's delete view, searching only that row's subtree.
 */
package kotlinx.android.synthetic.main.item_sd_search_history.view

import android.view.View
import com.mc.callshow.flicker.R

val View.iv_delete: View get() = findViewById(R.id.iv_delete)
