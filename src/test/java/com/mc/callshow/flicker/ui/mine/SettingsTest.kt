/*
 * Exercises the settings screen (SDMineActivity): cache size and clearing, the update check and
 * APK install, and the two wipes, account deletion and consent withdrawal. waitFor pumps the main
 * looper and sleeps until a condition holds, failing with the named step after about ten seconds.
 * click is a tap followed by a single idle. storeLocalData seeds one item of each kind of stored
 * data and returns the call-show file in use. assertWipedAndClosed advances the clock three
 * seconds, then checks that everything but that file was cleared and that the given screens are
 * finishing.
 */
package com.mc.callshow.flicker.ui.mine

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.dialog.SDDeleteCacheDialog
import com.mc.callshow.flicker.dialog.SDFxVersionDialog
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.SPUtils
import com.mc.callshow.flicker.util.SearchHiUtils
import com.mc.callshow.flicker.util.ShowResultUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import prefs.PrivacyPrefs
import standin.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(400) {
            looper.idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("no $what")
    }

    private fun settings() = Robolectric.buildActivity(SDMineActivity::class.java).setup().get()

    private fun click(v: View) {
        v.performClick()
        // The condition is true at once, so waitFor idles the looper one time and the click's
        // posted work runs before the test goes on.
        waitFor("click") { true }
    }

    @Test
    fun showsTheCacheSizeAndClearingItEmptiesTheCache() {
        // 2048 bytes sit in a subfolder, so the shown size of 2048/1024 = 2.00KB also proves
        // nested folders are counted.
        File(app.cacheDir, "pictures/p1").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(2048))
        val settings = settings()
        val size = settings.findViewById<TextView>(R.id.iv_sz_qchc)
        assertEquals("2.00KB", size.text.toString())

        click(settings.findViewById(R.id.rl_sz_qchc))
        val dialog = ShadowDialog.getLatestDialog() as SDDeleteCacheDialog
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // After confirming, the label reads 0.00B and a walk of cacheDir finds no file left at any
        // depth.
        assertEquals("0.00B", size.text.toString())
        assertEquals(0, app.cacheDir.walk().count { it.isFile })
    }

    @Test
    fun aCleanCacheIsSaidToBeClean() {
        // Nothing is written to the cache here, so the tap is expected to answer with a toast
        // instead of the delete dialog.
        click(settings().findViewById(R.id.rl_sz_qchc))
        assertEquals("您的应用已经很干净了！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun updateDownloadsTheNewerApkWithProgressAndHandsItToTheInstaller() {
        StandInServer.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val settings = settings()
        // The settings row shows the installed version with a space, unlike the "V1.0.0" on the
        // about screen.
        assertEquals("V 1.0.0", settings.findViewById<TextView>(R.id.iv_update_right).text.toString())
        click(settings.findViewById(R.id.rl_update))
        // The version answer comes from StandInServer on another thread, so the dialog is awaited
        // rather than expected right away.
        waitFor("update dialog") { ShadowDialog.getLatestDialog() is SDFxVersionDialog }
        val dialog = ShadowDialog.getLatestDialog() as SDFxVersionDialog
        assertEquals("1. 新增来电视频分类\n2. 修复已知问题", dialog.findViewById<TextView>(R.id.versions).text.toString())

        dialog.findViewById<View>(R.id.bt_update).performClick()
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
        // Starting the download hides the two buttons and shows the progress bar in their place.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ll_update_buttons).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.pb_update).visibility)
        // installing other apps is not allowed yet: the app's page of that setting opens first
        waitFor("download") { shadowOf(settings).peekNextStartedActivityForResult() != null }
        // The allow-sources screen is started for a result only after the download has finished.
        // At that point progress already reads 100 and the saved file equals the served bytes.
        val allow = shadowOf(settings).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.action)
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.pb_update).progress)
        assertEquals("升级中(100%)", dialog.findViewById<TextView>(R.id.tv_update_progress).text.toString())
        // The path is relative to the test's working directory, where the file StandInServer
        // serves is kept.
        val served = File("stubs/server/standin/files/update.apk").readBytes()
        assertArrayEquals(served, File(settings.filesDir, "xiya/xiya.apk").readBytes())

        shadowOf(settings.packageManager).setCanRequestPackageInstalls(true)
        // With installs now permitted, returning RESULT_OK from the settings page lets the screen
        // go on to start the installer.
        shadowOf(settings).receiveResult(allow, Activity.RESULT_OK, null)
        val install = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent's data is a content URI that the resolver opens to the same bytes as
        // the download.
        assertArrayEquals(served, settings.contentResolver.openInputStream(install.data!!)!!.readBytes())
        // not a must-update: the dialog goes once the installer has it
        assertFalse(dialog.isShowing)
    }

    @Test
    fun withNoNewerVersionItSaysItIsTheLatest() {
        StandInServer.start()
        // Raising the installed versionName to 1.1.0 makes the server's version not newer, so only
        // the latest-version toast is expected.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1.0"
        click(settings().findViewById(R.id.rl_update))
        waitFor("answer") { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        assertFalse(ShadowDialog.getLatestDialog() is SDFxVersionDialog)
    }

    /** Stored data of every kind the wipe clears; returns the call-show folder's file in use. */
    private fun storeLocalData(): File {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PrivacyPrefs.setAgreed(true)
        SPUtils.getInstance().put("push", true)
        SearchHiUtils().insertHistory("钢琴")
        ShowResultUtils.insertHistory(SDVideoListBean.DataDTO().apply { id = "v1" })
        // Four videos and a ring file are created. After the wipe only b.mp4, the file stored as
        // CallPhoneVideo, should be left under the callshow folder.
        val dir = File(Environment.getExternalStorageDirectory(), "callshow/video").apply { mkdirs() }
        listOf("a", "b", "c", "d").forEach { File(dir, "$it.mp4").writeText(it) }
        File(dir.parentFile, "ring/r.mp3").apply { parentFile!!.mkdirs() }.writeText("r")
        val inUse = File(dir, "b.mp4")
        MmkvUtil.set("CallPhoneVideo", inUse.path)
        return inUse
    }

    private fun assertWipedAndClosed(inUse: File, vararg screens: Activity) {
        // Three seconds matches the countdown in the toast, and advancing the clock lets the
        // delayed wipe and exit run.
        looper.idleFor(Duration.ofSeconds(3))
        assertFalse(PrivacyPrefs.isAgreed())
        assertFalse(SPUtils.getInstance().getBoolean("push", true))
        assertTrue(SearchHiUtils().historyList.isEmpty())
        assertTrue(ShowResultUtils.getHistoryList().isEmpty())
        // The walk starts at the callshow folder, so the ring file in its sibling folder must be
        // gone as well.
        assertEquals(listOf(inUse), inUse.parentFile!!.parentFile!!.walk().filter { it.isFile }.toList())
        screens.forEach { assertTrue(it.isFinishing) }
    }

    @Test
    fun deletingTheAccountWipesTheStoredDataAndClosesEveryScreen() {
        val inUse = storeLocalData()
        // The about screen is opened first, so the test checks that screens other than settings
        // are closed too.
        val about = Robolectric.buildActivity(SDAboutUsActivity::class.java).setup().get()
        val settings = settings()
        click(settings.findViewById(R.id.rl_delete))
        val notice = ShadowDialog.getLatestDialog()
        assertEquals("注销提示", notice.findViewById<TextView>(R.id.tv_title).text.toString())
        notice.findViewById<View>(R.id.tv_sure).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", confirm.findViewById<TextView>(R.id.tv_title).text.toString())
        confirm.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Agreement is still set right after confirming: the wipe waits for the delay that
        // assertWipedAndClosed advances.
        assertTrue(PrivacyPrefs.isAgreed())
        assertWipedAndClosed(inUse, about, settings)
    }

    @Test
    fun withdrawingConsentWipesTheStoredDataAndClosesEveryScreen() {
        val inUse = storeLocalData()
        val settings = settings()
        click(settings.findViewById(R.id.rl_delete_user))
        val dialog = ShadowDialog.getLatestDialog()
        // Withdrawal needs only one confirmation, whose text names the app, unlike the two dialogs
        // of account deletion.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("来电秀"))
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertWipedAndClosed(inUse, settings)
    }
}
