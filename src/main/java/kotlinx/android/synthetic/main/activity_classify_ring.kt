/*
 * Typed shortcuts for the classify_ring layout, each a fresh findViewById on the activity's
 * content view. refreshLayout and tv_load_percent are nullable, so callers must handle a layout
 * that lacks them.
 */
package kotlinx.android.synthetic.main.activity_classify_ring

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.rl_classify_top: View get() = findViewById(R.id.rl_classify_top)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.rcv_sub: RecyclerView get() = findViewById(R.id.rcv_sub)
val Activity.rcv_video: RecyclerView get() = findViewById(R.id.rcv_video)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.tv_try_again: View get() = findViewById(R.id.tv_try_again)
/**
 * When the id is missing from the current layout, this returns null instead of failing the read.
 */
val Activity.refreshLayout: SmartRefreshLayout? get() = findViewById(R.id.refreshLayout)
val Activity.ll_no_network: View get() = findViewById(R.id.ll_no_network)
val Activity.ll_download: View get() = findViewById(R.id.ll_download)
val Activity.tv_load_percent: TextView? get() = findViewById(R.id.tv_load_percent)
