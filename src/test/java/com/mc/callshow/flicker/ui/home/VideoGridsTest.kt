/*
 * Drives the video grid screens under Robolectric against StandInServer, and each network answer
 * arrives on another thread before it is shown. The first test checks that a column screen fills
 * its grid, reloads on a pull and opens the pager at the tapped video. The second checks that the
 * category screen turns the server's columns into tabs and that each tab loads its own grid, and
 * the third covers the retry view. Before each test, start brings up the server and the Picasso
 * provider. waitUntil then pumps the main looper until the answers land, and drag fakes a finger
 * pull. Tests read the grid through names, which maps whatever list the adapter holds at that
 * moment to video names.
 */
package com.mc.callshow.flicker.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDVideoListAdapter
import com.mc.callshow.flicker.adapter.SDVideoSubAdapter
import com.mc.callshow.flicker.phonecall.VideoListActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.squareup.picasso.PicassoProvider
import standin.StandInServer

/** The stand-in server, and the provider the build's manifest merge brings from Picasso, which Robolectric does not start. */
fun start() {
    StandInServer.start()
    Robolectric.setupContentProvider(PicassoProvider::class.java)
}

/** Waits, running the main looper, until [done] holds (the stand-in answers on other threads). */
fun waitUntil(done: () -> Boolean) {
    // 400 rounds with a 25 ms sleep allow about ten seconds. The looper is idled before each check
    // so that callbacks posted by background answers run on the main thread first.
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

/** A pull of [view] by dy pixels, as a finger does it. */
fun drag(view: View, dy: Float) {
    val t = SystemClock.uptimeMillis()
    // Starting at half the view's height keeps the down event inside the view, whatever its size.
    val y = view.height / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, y, 0))
    // Ten moves of dy/10, 10 ms apart: with dy 600 the finger passes 60, 120 … 600 pixels below
    // the start, a gradual pull rather than one jump.
    for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, y + dy * i / 10, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100f, y + dy, 0))
}

@RunWith(RobolectricTestRunner::class)
class VideoGridsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = start()

    /**
     * The cast throws if the grid holds any adapter other than SDVideoListAdapter, so a wrong
     * adapter fails the test here.
     */
    private fun names(activity: Activity) =
        (activity.findViewById<RecyclerView>(R.id.rcv_video).adapter as SDVideoListAdapter).data.map { it.nm }

    @Test
    fun columnScreenFillsItsGridRefreshesAndOpensThePager() {
        val activity = Robolectric.buildActivity(SDItemVideoActivity::class.java,
            Intent(app, SDItemVideoActivity::class.java).putExtra("subid", "318632").putExtra("name", "最热")).setup().get()
        assertEquals("最热", activity.findViewById<TextView>(R.id.tv_title).text)
        waitUntil { names(activity).isNotEmpty() }
        assertEquals(listOf("青绿流光", "紫色夜曲", "蓝色律动"), names(activity))

        val adapter = activity.findViewById<RecyclerView>(R.id.rcv_video).adapter as SDVideoListAdapter
        // The list reference is kept because the same three videos come back. The refresh can only
        // be detected by the adapter holding a different list object, not by different content.
        val firstPage = adapter.data
        drag(activity.findViewById(R.id.refreshLayout), 600f)
        waitUntil { adapter.data !== firstPage }
        assertEquals(3, names(activity).size)

        val grid = activity.findViewById<RecyclerView>(R.id.rcv_video)
        // Measuring and laying out at 480x800 makes the grid create view holders. Without that
        // step, findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0); grid.layout(0, 0, 480, 800)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, started.component!!.className)
        // The pager reads its list, start position and column from static fields on
        // VideoListActivity, so tapped position 1 must resolve to the second name.
        assertEquals("紫色夜曲", VideoListActivity.mList!![VideoListActivity.mPosition].nm)
        assertEquals("318632", VideoListActivity.mSubId)
    }

    @Test
    fun categoryScreenShowsTheColumnsAsTabsAndEachTabLoadsItsGrid() {
        val activity = Robolectric.buildActivity(SDClassifyVideoActivity::class.java).setup().get()
        val tabs = activity.findViewById<RecyclerView>(R.id.rcv_sub)
        waitUntil { names(activity).isNotEmpty() }
        val sub = tabs.adapter as SDVideoSubAdapter
        // The tabs keep the repeated name exactly as the server lists it. The first tab's grid
        // loads with no tap and holds five videos.
        assertEquals(listOf("最新", "最热", "炫酷", "美女", "夜色", "美女"), sub.data.map { it.name })
        assertEquals(5, names(activity).size)

        tabs.measure(0, 0); tabs.layout(0, 0, 480, 100)
        tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Tab 2's grid has 3 videos against the first tab's 5, so waiting on size 3 tells the two
        // loads apart.
        waitUntil { names(activity).size == 3 }
        assertEquals(listOf("蓝色律动", "青绿流光", "橙色跃动"), names(activity))
        assertEquals("炫酷", tabs.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tv_tab_desc).text)
    }

    @Test
    fun categoryScreenWithTheServerUnreachableShowsTheRetryView_aRetryLoadsTheTabsOnce() {
        val retry = { activity: Activity -> activity.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }
        // The server is stopped before the screen is built, so the first load fails and the
        // no-network view appears.
        StandInServer.stop()
        try {
            val activity = Robolectric.buildActivity(SDClassifyVideoActivity::class.java).setup().get()
            waitUntil { retry(activity) }
            StandInServer.start()
            activity.findViewById<View>(R.id.tv_try_again).performClick()
            waitUntil { names(activity).isNotEmpty() }
            val tabs = activity.findViewById<RecyclerView>(R.id.rcv_sub)
            tabs.measure(0, 0); tabs.layout(0, 0, 480, 100)
            // With the server down again, the tab tap fails and brings the retry view back.
            StandInServer.stop()
            tabs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            waitUntil { retry(activity) }
            StandInServer.start()
            Thread.sleep(1000) // taps on the retry count once a second
            val first = tabs.adapter
            activity.findViewById<View>(R.id.tv_try_again).performClick()
            // A retry is expected to reload the tabs with a new adapter. A count of 6 shows the
            // tabs were loaded once, not appended to the old list.
            waitUntil { tabs.adapter !== first }
            assertEquals(6, (tabs.adapter as SDVideoSubAdapter).data.size)
        } finally {
            // The server is restarted whatever the outcome, so later tests find it running.
            StandInServer.start()
        }
    }
}
