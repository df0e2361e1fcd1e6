/*
 * Robolectric tests of SDNewHomeFragment hosted in a plain AppCompatActivity. They cover its video
 * grid and column shortcuts, the mark on the current call-show video, pull-to-refresh, the retry
 * view when StandInServer is stopped or the device is offline, and leaving during a refresh.
 * waitUntil repeatedly idles the main looper and sleeps between checks, because the grid's data
 * arrives only after requests complete. host is one controller per test: homeTab() sets it up and
 * closeTab() destroys it unless the test already has.
 */
package com.mc.callshow.flicker.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.telecom.TelecomManager
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDVideoListAdapter
import com.mc.callshow.flicker.bean.SDMessageWrap
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.phonecall.LocalVideoListActivity
import com.mc.callshow.flicker.phonecall.VideoListActivity
import com.mc.callshow.flicker.ui.mine.SDMineFragment
import com.mc.callshow.flicker.util.MmkvUtil
import com.squareup.picasso.PicassoProvider
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created with the test instance but only set up in homeTab(), so closeTab can check whether
     * it was destroyed.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)

    @Before
    fun setUp() {
        StandInServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** The tab stays on the process-wide EventBus until its view goes. */
    @After
    fun closeTab() {
        // The crash test destroys host itself, so it is destroyed here only if still alive.
        if (!host.get().isDestroyed) host.destroy()
    }

    private fun waitUntil(done: () -> Boolean) {
        // 400 rounds of idling and a 25 ms sleep, about ten seconds, before "timed out".
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun homeTab(): Activity {
        val activity = host.setup().get()
        // commitNow, so the fragment's views are in the activity before the test looks them up.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SDNewHomeFragment()).commitNow()
        return activity
    }

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rcv_video)

    private fun adapter(activity: Activity) = grid(activity).adapter as SDVideoListAdapter

    private fun started(activity: Activity, view: Int): Intent {
        activity.findViewById<View>(view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pops the next activity started through the application, so each call sees only what the
        // click it made started.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun gridFillsWithTheHotColumnMarksTheCallShowRefreshesAndOpensThePager() {
        // This app is made the default dialer before the tab loads.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        val home = homeTab()
        waitUntil { adapter(home).data.isNotEmpty() }
        assertEquals(listOf("青绿流光", "紫色夜曲", "蓝色律动"), adapter(home).data.map { it.nm })

        // set as call show elsewhere: the grid marks it
        MmkvUtil.set("CallPhoneVideo", DownloadHelper.getVideoSavePath(adapter(home).data[1].url))
        // The "setCallPhone" message makes the grid compare each item against the stored
        // "CallPhoneVideo" path, so only item 1 shows iv_check.
        EventBus.getDefault().post(SDMessageWrap.getInstance("setCallPhone"))
        val grid = grid(home)
        // Laid out so view holders exist for positions 0 to 2.
        grid.measure(0, 0); grid.layout(0, 0, 480, 800)
        val marks = (0..2).map { grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.iv_check).visibility == View.VISIBLE }
        assertEquals(listOf(false, true, false), marks)

        // a pull down loads the first page again
        val firstPage = adapter(home).data
        val refresh = home.findViewById<View>(R.id.refreshLayout)
        val t = SystemClock.uptimeMillis()
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        // Ten moves of 60 px each take the finger from y = 100 to 700 in 100 ms.
        for (i in 1..10) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, 100f + 60 * i, 0))
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100f, 700f, 0))
        // An identity check: the refresh must replace the list, not edit it in place.
        waitUntil { adapter(home).data !== firstPage }
        // Still three items, so the refresh reloaded the first page rather than appending to it.
        assertEquals(3, adapter(home).data.size)

        grid.measure(0, 0); grid.layout(0, 0, 480, 800)
        // Opening a cell fills VideoListActivity's companion fields with the list, the tapped
        // position and the grid's column id "318632".
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(VideoListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("蓝色律动", VideoListActivity.mList!![VideoListActivity.mPosition].nm)
        assertEquals("318632", VideoListActivity.mSubId)
    }

    @Test
    fun shortcutsOpenTheColumnsCategoriesLocalVideosAndTheMinePage() {
        val home = homeTab()
        waitUntil { adapter(home).data.isNotEmpty() }
        started(home, R.id.iv_new).let {
            assertEquals(SDItemVideoActivity::class.java.name, it.component!!.className)
            assertEquals("318631" to "最新", it.getStringExtra("subid") to it.getStringExtra("name"))
        }
        started(home, R.id.iv_cool).let { assertEquals("318627" to "炫酷", it.getStringExtra("subid") to it.getStringExtra("name")) }
        started(home, R.id.tv_recommend_video).let { assertEquals("318632" to "精品推荐", it.getStringExtra("subid") to it.getStringExtra("name")) }
        assertEquals(SDClassifyVideoActivity::class.java.name, started(home, R.id.iv_classify).component!!.className)
        assertEquals(SDMineFragment::class.java.name, started(home, R.id.tv_mine).component!!.className)

        // Storage permissions are granted first, so the local video shortcut starts its screen
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        assertEquals(LocalVideoListActivity::class.java.name, started(home, R.id.tv_local_video).component!!.className)
        // once, not once per permission
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun unreachableServerShowsTheRetryViewForTheColumnsAndForTheList() {
        val retryShown = { home: Activity -> home.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }
        // Stopped before the tab opens, so the first load fails. The finally block restarts the
        // server for later tests.
        StandInServer.stop()
        try {
            val home = homeTab()
            waitUntil { retryShown(home) }
            StandInServer.start()
            home.findViewById<View>(R.id.tv_try_again).performClick()
            waitUntil { adapter(home).data.isNotEmpty() }
            // Stopped again so that the later refresh fails too, showing the retry view for the
            // list as well as for the columns.
            StandInServer.stop()
            drag(home.findViewById(R.id.refreshLayout), 600f)
            waitUntil { retryShown(home) }
        } finally {
            StandInServer.start()
        }
    }

    @Test
    fun leavingWhileTheGridRefreshesDoesNotCrash() {
        val home = homeTab()
        waitUntil { adapter(home).data.isNotEmpty() }
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        // Exceptions from this thread are collected instead of ending the test. The original
        // handler is restored in finally.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            drag(home.findViewById(R.id.refreshLayout), 600f)
            shadowOf(Looper.getMainLooper()).idle()
            // The host is destroyed while the refresh is still in flight, and idling afterwards
            // runs whatever was posted for the destroyed view.
            host.destroy()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun offlineItShowsTheRetryViewAndRetryLoadsTheGrid() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The current network is kept so it can be put back before retrying.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val home = homeTab()
        // Checked before any idling: with no active network, the tab shows the retry view and
        // hides the grid from the start.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.GONE, grid(home).visibility)
        shadowOf(Looper.getMainLooper()).idle()
        val retry = home.findViewById<View>(R.id.tv_try_again)
        // laid out on screen, not squeezed out by the refresh layout
        val onScreen = Rect()
        assertTrue(retry.isShown && retry.getGlobalVisibleRect(onScreen) && onScreen.height() > 0)

        // The network is restored before the tap, so the retry can load the grid.
        connectivity.setActiveNetworkInfo(network)
        retry.performClick()
        waitUntil { adapter(home).data.isNotEmpty() }
        assertEquals(View.GONE, home.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.VISIBLE, grid(home).visibility)
    }
}
