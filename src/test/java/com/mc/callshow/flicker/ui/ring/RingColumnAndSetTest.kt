/*
 * Builds on RingTabHost: tab() is overridden to wait until three hot rows are laid out. column()
 * turns the activity the fragment last started into a live SDClassifyRingActivity, kept in
 * columnScreen so a test can tear it down. The tests cover the newest and category column screens
 * with their paging, tab switching and offline retry, and the release of the player when a column
 * refreshes to a shorter list. They also cover the set dialog: ringtone with write-settings
 * allowed, the failure dialog when it is denied, and ring-back opening a web page.
 */
package com.mc.callshow.flicker.ui.ring

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.dialog.SDSetTingShowDialog
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.ui.web.SDH5Activity
import com.mc.callshow.flicker.util.MmkvUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/** The column screens the ring tab opens, and setting a ring as ringtone or ring-back. */
@RunWith(RobolectricTestRunner::class)
class RingColumnAndSetTest : RingTabHost() {
    /**
     * Every test here taps hot rows, so waiting for all three first keeps rows() from returning an
     * empty or partial list.
     */
    override fun tab() = super.tab().also { host ->
        until("hot rings") { rows(host, R.id.rcv_hot_ring).size == 3 }
    }

    private lateinit var columnScreen: ActivityController<SDClassifyRingActivity>

    /**
     * Consumes the next started activity from the application shadow, so it must follow each
     * "more" click once; with nothing started the component check fails.
     */
    private fun column(): SDClassifyRingActivity {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SDClassifyRingActivity::class.java.name, intent.component!!.className)
        columnScreen = Robolectric.buildActivity(SDClassifyRingActivity::class.java, intent).setup()
        return columnScreen.get()
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this process's uid and package. MODE_ALLOWED lets the
     * ringtone be written directly, while MODE_ERRORED makes the fragment open the system settings
     * screen instead.
     */
    private fun canWriteSettings(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, mode)

    /** Opens the set dialog of the first hot ring. */
    private fun setDialog(host: Activity): android.app.Dialog {
        click(rows(host, R.id.rcv_hot_ring)[0].findViewById(R.id.iv_set))
        val dialog = ShadowDialog.getLatestDialog()
        // Title and singer must match the fragment's first hot ring, which ties the dialog to the
        // row that was tapped.
        assertEquals(fragment.ringHotList[0].title, dialog.findViewById<TextView>(R.id.tv_song_name).text.toString())
        assertEquals(fragment.ringHotList[0].singer, dialog.findViewById<TextView>(R.id.tv_song_author).text.toString())
        return dialog
    }

    @Test
    fun moreLinksOpenTheColumnScreenWhichPages() {
        val host = tab()
        // a hot preview plays; the newest "more" link stops it and opens the newest column
        click(rows(host, R.id.rcv_hot_ring)[0].findViewById(R.id.iv_play))
        assertTrue(fragment.isPlaying())
        click(host.findViewById(R.id.tv_new_song))
        assertFalse(fragment.isPlaying())
        val newest = column()
        assertEquals("最新铃声", newest.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, newest.findViewById<View>(R.id.rcv_sub).visibility)
        // Twenty rows is a full first page of the newest column.
        until("page 1") { count(newest, R.id.rcv_video) == 20 }
        val list = newest.findViewById<RecyclerView>(R.id.rcv_video)
        // Scrolling to the last row puts the list at its end, so the upward drag below is taken as
        // load-more.
        list.scrollToPosition(19)
        looper.idle()
        val t = SystemClock.uptimeMillis()
        val layout = newest.findViewById<View>(R.id.refreshLayout)
        // A hand-built 300-pixel upward drag (down at 300, move to 260, then 0, up at 0), the same
        // gesture pull(down = false) makes; the second page takes the count from 20 to 22.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 260f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)
            .forEach { (action, y) -> layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0)) }
        until("page 2") { count(newest, R.id.rcv_video) == 22 }

        // the categories: a bar of the ring columns, each tab loading its list
        click(host.findViewById(R.id.ll_ring_more))
        val classes = column()
        assertEquals("分类", classes.findViewById<TextView>(R.id.tv_title).text.toString())
        // The category screen shows a bar of four column tabs in rcv_sub and loads the first tab's
        // 20 rows.
        until("tabs") { rows(classes, R.id.rcv_sub).size == 4 && count(classes, R.id.rcv_video) == 20 }
        val tabs = { rows(classes, R.id.rcv_sub) }
        assertEquals(listOf("最新", "最热", "锁屏", "抖音"), tabs().map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        click(tabs()[3])
        until("抖音") { count(classes, R.id.rcv_video) == 4 }
        // Only the tapped tab shows its selection mark; the first tab's mark is hidden again.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(tabs()[0], tabs()[3]).map { it.findViewById<View>(R.id.iv_selected).visibility })

        // a tab tapped offline shows the retry; once back, the retry selects 最新 again and the tapped tab loads when tapped again
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The live network info is saved so it can be restored after the offline tap.
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        click(tabs()[1])
        assertEquals(View.VISIBLE, classes.findViewById<View>(R.id.ll_no_network).visibility)
        shadowOf(cm).setActiveNetworkInfo(network)
        // The retry reloads with the first tab selected rather than the one tapped offline, so 最热
        // loads, with 6 rows, only when it is tapped again.
        click(classes.findViewById(R.id.tv_try_again))
        until("最新 again") { count(classes, R.id.rcv_video) == 20 && tabs()[0].findViewById<View>(R.id.iv_selected).visibility == View.VISIBLE }
        click(tabs()[1])
        until("最热") { count(classes, R.id.rcv_video) == 6 }
    }

    @Test
    fun aColumnRefreshedShorterUnderItsLastPlayingRowLeavesAndReleasesThePlayer() {
        val host = tab()
        click(host.findViewById(R.id.tv_new_song))
        // Registered before the column opens, so every player the column creates is recorded.
        val made = players()
        val newest = column()
        until("page 1") { count(newest, R.id.rcv_video) == 20 }
        val list = newest.findViewById<RecyclerView>(R.id.rcv_video)
        val layout = newest.findViewById<View>(R.id.refreshLayout)
        list.scrollToPosition(19)
        looper.idle()
        pull(layout, down = false)
        until("page 2") { count(newest, R.id.rcv_video) == 22 }
        list.scrollToPosition(21)
        looper.idle()
        // Plays the last row (index 21) of page 2; the downward refresh then cuts the list back to
        // 20, so the playing row no longer exists.
        click(list.findViewHolderForAdapterPosition(21)!!.itemView.findViewById(R.id.ll_play))
        assertTrue(newest.isPlaying())
        list.scrollToPosition(0)
        looper.idle()
        pull(layout, down = true)
        until("page 1 again") { count(newest, R.id.rcv_video) == 20 }
        // Leaving the screen must release its only player: exactly one was made, and it ends in
        // END.
        columnScreen.pause().stop().destroy()
        assertEquals(listOf(ShadowMediaPlayer.State.END), made.map { shadowOf(it).state })
    }

    @Test
    fun setAsRingtoneDownloadsTheRingAndMakesItTheDefault() {
        // Storage permissions and write-settings are both granted, so the download and the
        // ringtone write go through.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        canWriteSettings(AppOpsManager.MODE_ALLOWED)
        val host = tab()
        click(setDialog(host).findViewById(R.id.tv_set_ring))
        until("set") { ShadowDialog.getLatestDialog() is SDSetTingShowDialog }

        val done = ShadowDialog.getLatestDialog()
        assertEquals("尊享奇妙来电", done.findViewById<TextView>(R.id.tv_status).text.toString())
        // The ring is saved at the path DownloadHelper derives from its audio url, and the file
        // must hold the full 8482 bytes.
        val path = DownloadHelper.getRingSavePath(fragment.ringHotList[0].audiourl)
        assertEquals(8482L, File(path).length())
        val ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)
        // The default ringtone uri must open, through the content resolver, to the same bytes as
        // the downloaded file.
        assertArrayEquals(File(path).readBytes(), app.contentResolver.openInputStream(ringtone)!!.use { it.readBytes() })

        click(done.findViewById(R.id.tv_sure))
        // Confirming the done dialog stores the file path under "CallShowRing".
        assertEquals(path, MmkvUtil.getString("CallShowRing"))
    }

    @Test
    fun withoutWriteSettingsTheFailureDialogShows() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        canWriteSettings(AppOpsManager.MODE_ERRORED)
        val host = tab()
        click(setDialog(host).findViewById(R.id.tv_set_ring))
        // With write-settings denied, the fragment starts the settings screen for a result instead
        // of writing.
        until("settings asked") { shadowOf(host).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.action)
        // A cancelled result means the user did not grant the permission; the fragment must show
        // the failure dialog and insert nothing through the content resolver.
        shadowOf(host).receiveResult(asked, Activity.RESULT_CANCELED, null)
        looper.idle()

        val failed = ShadowDialog.getLatestDialog()
        assertTrue(failed is SDSetTingShowDialog)
        assertEquals("未开通相应权限，设置失败", failed.findViewById<TextView>(R.id.tv_status).text.toString())
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())
    }

    @Test
    fun ringBackOpensItsPageAfterTheVideoAd() {
        val host = tab()
        // tv_set_cl is the ring-back choice; it starts SDH5Activity with that title and a url that
        // ends in the ring's id as the wno parameter.
        click(setDialog(host).findViewById(R.id.tv_set_cl))
        val web = shadowOf(app).nextStartedActivity
        assertEquals(SDH5Activity::class.java.name, web.component!!.className)
        assertEquals("设置彩铃", web.getStringExtra("title"))
        val url = web.getStringExtra("url")!!
        assertTrue(url, url.startsWith("https://iring.diyring.cc/friend/") && url.endsWith("?wno=" + fragment.ringHotList[0].id))
    }
}
