/*
 * Checks SDNewRingFragment's own screen against StandInServer. It covers the banner, hot and
 * newest lists with paging and pull-to-refresh, and the retry shown when offline or when the
 * server is unreachable. It also covers the search panel with its suggestions, hot words, results
 * and history, the preview player's play and pause state across rows and lists, and that leaving
 * mid-search neither crashes nor leaves a player unreleased. Each test starts from tab() and
 * drives the screen through RingTabHost's helpers, using until wherever data arrives off the main
 * thread.
 */
package com.mc.callshow.flicker.ui.ring

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.adapter.SDNewSearchAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer
import java.util.concurrent.CountDownLatch

/** The ring tab's own lists, previews and search. */
@RunWith(RobolectricTestRunner::class)
class RingTabTest : RingTabHost() {
    private fun titles(a: Activity, list: Int) = rows(a, list).map { it.findViewById<TextView>(R.id.tv_ringname).text.toString() }

    /**
     * The row's play-button label: "暂停" while that row plays, "播放" otherwise.
     */
    private fun played(row: View) = row.findViewById<TextView>(R.id.tv_play).text.toString()

    @Test
    fun tabShowsBannerHotAndNewestRingsAndPagesTheNewest() {
        val host = tab()
        until("lists") { count(host, R.id.rcv_new_ring) > 0 }
        val pager = host.findViewById<ViewPager>(R.id.vpager)
        assertTrue(pager.childCount > 0)
        assertEquals(3, count(host, R.id.rcv_hot_ring))
        // The newest list's first page holds 10 rings, and the hot list 3.
        assertEquals(10, count(host, R.id.rcv_new_ring))
        assertEquals("风车转转", titles(host, R.id.rcv_new_ring)[0])

        val refresh = host.findViewById<View>(R.id.yc1)
        (host.findViewById<ViewGroup>(R.id.yc1).getChildAt(0) as NestedScrollView).scrollTo(0, 100000)
        looper.idle()
        pull(refresh, down = false)
        until("page 2") { count(host, R.id.rcv_new_ring) == 20 }
        // Page 2 adds 10 more for 20 in all; index 13 is a title from the second page.
        assertEquals("清晨鸟鸣", titles(host, R.id.rcv_new_ring)[13])

        (host.findViewById<ViewGroup>(R.id.yc1).getChildAt(0) as NestedScrollView).scrollTo(0, 0)
        looper.idle()
        pull(refresh, down = true)
        // A downward pull at the top reloads page 1, back to 10 rows.
        until("refreshed") { count(host, R.id.rcv_new_ring) == 10 }
        // the refresh was finished: the content is back in place
        assertEquals(0f, host.findViewById<ViewGroup>(R.id.yc1).getChildAt(0).translationY)
    }

    @Test
    fun offlineTabShowsRetryThatLoadsOnceBack() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // The network is cut before the tab opens, so its first load finds no network and shows
        // the retry in place of the content.
        shadowOf(cm).setActiveNetworkInfo(null)
        val host = tab()
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.yc1).visibility)

        shadowOf(cm).setActiveNetworkInfo(network)
        click(host.findViewById(R.id.tv_try_again))
        until("lists") { count(host, R.id.rcv_new_ring) == 10 }
        assertEquals(View.GONE, host.findViewById<View>(R.id.ll_no_network).visibility)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.yc1).visibility)
    }

    /** Opens the search panel; it is open once the suggested rings it fetches again are in. */
    private fun openSearch(host: Activity): SDNewSearchAdapter {
        val suggested = host.findViewById<RecyclerView>(R.id.re_ring_sslb).adapter as SDNewSearchAdapter
        // The adapter's current list is kept so the wait can tell a fresh fetch, a different list
        // object, from the old one.
        val before = suggested.data
        click(host.findViewById(R.id.rr_ring))
        // The identity check (!==) detects a new list, and six suggested rows must be laid out.
        until("suggested again") { suggested.data !== before && rows(host, R.id.re_rm_ring_ss).size == 6 }
        return suggested
    }

    @Test
    fun searchFindsRingsAndKeepsTheHistory() {
        val host = tab()
        openSearch(host)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.yc3).visibility)
        val tags = host.findViewById<ViewGroup>(R.id.fl_jishenyiqu)
        until("hot words") { tags.childCount == 5 }

        val field = host.findViewById<EditText>(R.id.ring_r)
        field.setText("钢琴")
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        until("results") { titles(host, R.id.re_ring_sslb) == listOf("钢琴晨曲", "雨夜钢琴") }

        // a hot word searches too
        click(host.findViewById(R.id.tv_cancel))
        openSearch(host)
        // The fifth hot-word tag, index 4, searches 森林.
        click(tags.getChildAt(4).findViewById(R.id.tv_flow))
        until("森林") { titles(host, R.id.re_ring_sslb) == listOf("森林小调") }
        field.setText("没有这首")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A word with no match shows the empty view wss.
        until("empty view") { host.findViewById<View>(R.id.wss).visibility == View.VISIBLE }

        // the history lists the newest word first; a tap searches it again
        click(host.findViewById(R.id.tv_cancel))
        openSearch(host)
        assertFalse(host.findViewById<View>(R.id.wss).isShown)
        val history = { rows(host, R.id.re_ring_ssls).map { it.findViewById<TextView>(R.id.tv_name).text.toString() } }
        // History lists the newest first, and words chosen from hot tags are kept as well as typed
        // ones.
        assertEquals(listOf("没有这首", "森林", "钢琴"), history())
        click(rows(host, R.id.re_ring_ssls)[2])
        until("again") { titles(host, R.id.re_ring_sslb) == listOf("钢琴晨曲", "雨夜钢琴") }

        click(host.findViewById(R.id.tv_cancel))
        openSearch(host)
        // Searching 钢琴 again from the history moves it to the front rather than adding a second
        // entry.
        assertEquals(listOf("钢琴", "没有这首", "森林"), history())
        click(rows(host, R.id.re_ring_ssls)[1].findViewById(R.id.iv_delete))
        // The delete icon removes only its own entry.
        assertEquals(listOf("钢琴", "森林"), history())
        click(rows(host, R.id.re_ring_ssls)[1])
        until("森林 again") { titles(host, R.id.re_ring_sslb) == listOf("森林小调") }

        click(host.findViewById(R.id.ll_ring_qkls))
        assertEquals(View.GONE, host.findViewById<View>(R.id.ll_no_search_history).visibility)
        // After the history is cleared, ll_no_search_history stays GONE here and in a freshly
        // built tab.
        assertEquals(View.GONE, tab().findViewById<View>(R.id.ll_no_search_history).visibility)
    }

    @Test
    fun aWordSearchedAfterALoadMoreListsOnlyItsOwnRings() {
        val host = tab()
        openSearch(host)
        val field = host.findViewById<EditText>(R.id.ring_r)
        field.setText("蓝调")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // 蓝调 fills a page of 20, and load-more adds one for 21.
        until("page 1") { count(host, R.id.re_ring_sslb) == 20 }
        host.findViewById<RecyclerView>(R.id.re_ring_sslb).scrollToPosition(19)
        looper.idle()
        pull(host.findViewById(R.id.refreshLayout2), down = false)
        until("page 2") { count(host, R.id.re_ring_sslb) == 21 }

        field.setText("晚风")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The next word must be searched from page 0, so only 晚风's own ring is listed, with
        // nothing left from the paged results.
        until("晚风 from page 0") { titles(host, R.id.re_ring_sslb) == listOf("晚风来电") }
    }

    @Test
    fun previewPlaysAndPausesAndOneRowShowsIt() {
        val host = tab()
        openSearch(host)
        val suggested = { rows(host, R.id.re_rm_ring_ss) }
        // The first tap on the button plays and the second pauses, and the row's label follows.
        click(suggested()[0].findViewById(R.id.ll_play))
        assertTrue(fragment.isPlaying())
        assertEquals("暂停", played(suggested()[0]))
        click(suggested()[0].findViewById(R.id.ll_play))
        assertFalse(fragment.isPlaying())
        assertEquals("播放", played(suggested()[0]))

        // switching rows by a tap on the row: the old row stops showing as playing
        click(suggested()[1])
        click(suggested()[2])
        assertTrue(fragment.isPlaying())
        assertEquals(listOf("播放", "播放", "暂停"), suggested().take(3).map(::played))
    }

    @Test
    fun aRowTappedAfterAnotherListPlayedPlaysItsOwnRing() {
        val host = tab()
        until("lists") { count(host, R.id.rcv_new_ring) > 0 && count(host, R.id.rcv_hot_ring) == 3 }
        // hot row 1, newest row 1 and suggested row 0 are three different rings
        fun plays(list: Int, button: Int, row: Int, ring: () -> String?) {
            click(rows(host, list)[row].findViewById(button))
            assertTrue(fragment.isPlaying())
            assertEquals(ring(), fragment.playUrl)
        }
        val hot = { plays(R.id.rcv_hot_ring, R.id.iv_play, 1) { fragment.ringHotList[1].audiourl } }
        val newest = { plays(R.id.rcv_new_ring, R.id.ll_play, 1) { fragment.ringNewList[1].audiourl } }
        val suggested = { openSearch(host); plays(R.id.re_rm_ring_ss, R.id.ll_play, 0) { fragment.searchList[0].audiourl } }
        // Alternating lists checks that each tap plays its own row's ring even when another list
        // played last; the suggested row is then tried again after the panel closes and a newest
        // row plays.
        hot(); newest(); hot(); newest()
        suggested()
        click(host.findViewById(R.id.tv_cancel))
        newest()
        suggested()
    }

    @Test
    fun leavingMidSearchCancelsItAndReleasesThePlayer() {
        val made = players()
        val host = tab()
        openSearch(host)
        click(rows(host, R.id.re_rm_ring_ss)[0].findViewById(R.id.ll_play))
        // With held set to this latch, StandInServer keeps the search answer back until countDown.
        val answer = CountDownLatch(1).also { StandInServer.held = it }
        val field = host.findViewById<EditText>(R.id.ring_r)
        field.setText("钢琴")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        looper.idle()
        // the answer comes after the tab is gone: nothing may crash on the main thread
        val crashes = mutableListOf<Throwable>()
        // A handler on the main thread collects any crash from the late answer, so the test can
        // report it instead of dying.
        val main = Thread.currentThread().also { it.setUncaughtExceptionHandler { _, e -> crashes += e } }
        screen.pause().stop().destroy()
        StandInServer.held = null
        answer.countDown()
        // The sleep lets the late answer arrive, and idle runs whatever it posted to the main
        // looper.
        Thread.sleep(300)
        looper.idle()
        main.uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), crashes)
        // The preview's single player must end released, in END.
        assertEquals(listOf(ShadowMediaPlayer.State.END), made.map { shadowOf(it).state })
    }

    @Test
    fun anUnreachableServerShowsTheRetry() {
        // With the server stopped, requests fail even with the network up, and the tab must still
        // show the retry.
        StandInServer.stop()
        val host = tab()
        until("retry") { host.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }
        StandInServer.start()
        click(host.findViewById(R.id.tv_try_again))
        until("lists") { count(host, R.id.rcv_new_ring) == 10 }
    }
}
