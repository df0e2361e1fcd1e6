package com.mc.callshow.flicker.ui.ring

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.mc.callshow.flicker.bean.SDColumnListBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The column of hot rings that the search panel suggests (the content service's hottest). */
const val NEW_RING_HOT_ID = "315497"

/** Runs the block on the main thread and returns when it is done. */
suspend fun launchUI(block: suspend CoroutineScope.() -> Unit) = withContext(Dispatchers.Main, block)

/** After a reload, marks the rows of the ring that the player is playing. */
internal fun SDNewRingFragment.dataHasPlaying(list: MutableList<SDColumnListBean.Data>) {
    list.forEach { it.isPlaying = isPlaying() && it.audiourl == playUrl }
}

fun Activity.showNetError() {
    Toast.makeText(this, "网络连接异常！", Toast.LENGTH_SHORT).show()
}

/** The extras of SDClassifyRingActivity: the column id ("subid") and its title ("name"). */
var Intent.id: String?
    get() = getStringExtra("subid")
    set(value) {
        putExtra("subid", value)
    }

var Intent.stringTitle: String?
    get() = getStringExtra("name")
    set(value) {
        putExtra("name", value)
    }

var Intent.number: Int
    get() = getIntExtra("numBer", 0)
    set(value) {
        putExtra("numBer", value)
    }
