/*
 * The same tv_set_cl and tv_set_ls lookups, scoped to an item_sd_search row.
 */
package kotlinx.android.synthetic.main.item_sd_search.view

import android.view.View
import com.mc.callshow.flicker.R

val View.tv_set_cl: View get() = findViewById(R.id.tv_set_cl)
val View.tv_set_ls: View get() = findViewById(R.id.tv_set_ls)
