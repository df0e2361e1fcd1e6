/*
 * The classify_ring lookups minus the title, download and percent views. They live in their own
 * package, so an activity imports only this layout's names.
 */
package kotlinx.android.synthetic.main.activity_classify_video

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.rl_classify_top: View get() = findViewById(R.id.rl_classify_top)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.rcv_sub: RecyclerView get() = findViewById(R.id.rcv_sub)
/**
 * This is the only one here that may return null.
 */
val Activity.refreshLayout: SmartRefreshLayout? get() = findViewById(R.id.refreshLayout)
val Activity.rcv_video: RecyclerView get() = findViewById(R.id.rcv_video)
val Activity.ll_no_network: View get() = findViewById(R.id.ll_no_network)
val Activity.tv_try_again: View get() = findViewById(R.id.tv_try_again)
