/*
 * Serves as the shared base for the ring-tab tests. Before each test it starts StandInServer,
 * registers Picasso's content provider, gives every shadow media player a 2000 ms duration and
 * routes RxJava's computation scheduler to a TestScheduler; after each test the Rx hooks are
 * reset. tab() hosts a fresh SDNewRingFragment in a bare AppCompatActivity. The helpers then wait
 * for, click, drag and read RecyclerViews on that screen, and record the media players created.
 */
package com.mc.callshow.flicker.ui.ring

import android.app.Activity
import android.app.Application
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer
import java.util.concurrent.TimeUnit

/** The ring tab (SDNewRingFragment, hosted in a bare activity) against the stand-in server. */
abstract class RingTabHost {
    protected val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use takes the main looper's shadow afresh.
     */
    protected val looper get() = shadowOf(Looper.getMainLooper())
    protected lateinit var fragment: SDNewRingFragment
    /** The clock of RxUtils' one-click-a-second. */
    protected val clock = TestScheduler()
    protected lateinit var screen: ActivityController<AppCompatActivity>

    @Before
    fun server() {
        StandInServer.start()
        // the provider the build's manifest merge brings from Picasso, which Robolectric does not start
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        // Timers on the computation scheduler, such as the one-click-a-second throttle, run on
        // clock and move only when click advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun clock() = RxJavaPlugins.reset()

    protected open fun tab(): AppCompatActivity {
        screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val host = screen.get()
        fragment = SDNewRingFragment()
        // commitNow attaches the fragment synchronously, so its views exist by the time tab()
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    /**
     * Polls up to 500 times. Each round runs the main looper's pending tasks, checks done, and
     * sleeps 10 ms so network threads can answer, about 5 s in all before failing with the given
     * label.
     */
    protected fun until(what: String, done: () -> Boolean) {
        repeat(500) {
            looper.idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("never: $what")
    }

    protected fun click(v: View) {
        assertTrue(v.performClick())
        // Advancing the Rx clock a full second after each click lets the next click past the
        // throttle and fires anything delayed on the computation scheduler.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        looper.idle()
    }

    /** A finger dragged down (refresh) or up (load more) across the layout. */
    protected fun pull(layout: View, down: Boolean) {
        val t = SystemClock.uptimeMillis()
        // The drag starts mid-layout and moves 40, then 600 pixels. With down = false, d is -1, so
        // on a 1000-pixel layout the finger goes 500, 460, -100.
        val y = layout.height / 2f
        val d = if (down) 1 else -1
        listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + d * 40, MotionEvent.ACTION_MOVE to y + d * 600,
            MotionEvent.ACTION_UP to y + d * 600).forEach { (action, at) ->
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, at, 0))
        }
    }

    /** The media players made from now on. */
    protected fun players() = mutableListOf<MediaPlayer>().also { made -> ShadowMediaPlayer.setCreateListener { p, _ -> made += p } }

    /**
     * Returns only the laid-out child rows, not every adapter item; count gives the adapter's
     * total.
     */
    protected fun rows(a: Activity, list: Int) = a.findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    protected fun count(a: Activity, list: Int) = a.findViewById<RecyclerView>(list).adapter!!.itemCount
}
