/*
 * Typed shortcuts to the local_video_list screen's header, back view, video grid and ll_no_video,
 * each a findViewById at every read.
 */
package kotlinx.android.synthetic.main.activity_local_video_list

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R

val Activity.rl_local_history_top: View get() = findViewById(R.id.rl_local_history_top)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.rcv_local_video: RecyclerView get() = findViewById(R.id.rcv_local_video)
val Activity.ll_no_video: View get() = findViewById(R.id.ll_no_video)
