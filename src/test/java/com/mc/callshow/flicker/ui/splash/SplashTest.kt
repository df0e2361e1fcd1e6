/*
 * Starts SplashActivityZs the way the launcher does and checks the consent flow. On the first run
 * AgreementDialog shows. Agreeing stores consent in PrivacyPrefs, logs analytics init under the
 * UMConfigure tag and opens MainActivity after 3 s, while declining finishes the splash. A later
 * run skips the dialog, swallows back and opens main on the same delay. The tests also check that
 * the agreement urls and service keys fetched from StandInServer land in MmkvUtil, and that
 * PermissionDialog names its permission and stays closed once dismissed.
 */
package com.mc.callshow.flicker.ui.splash

import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.MainActivity
import com.mc.callshow.flicker.ui.web.SDUserActivity
import com.mc.callshow.flicker.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import prefs.PrivacyPrefs
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** The manifest's launcher activity, started as the phone starts it. */
    private fun launch(): SplashActivityZs {
        // Resolving the launch intent through the package manager checks that the manifest still
        // names SplashActivityZs as the launcher.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivityZs::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivityZs::class.java, intent).setup().get()
    }

    /**
     * The latest dialog, cast; the cast fails if anything but an AgreementDialog is on top.
     */
    private fun agreement() = ShadowDialog.getLatestDialog() as AgreementDialog

    private fun mainOpensAfter3s() {
        // Nothing has started at 2900 ms, and 100 ms later, at 3000 ms, MainActivity has, which
        // pins the delay between 2.9 and 3 s.
        looper.idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(app).peekNextStartedActivity())
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun firstRunAsks_agreeStoresConsentStartsAnalyticsAndOpensMain() {
        val splash = launch()
        val dialog = agreement()
        assertEquals("欢迎使用" + app.getString(R.string.app_name), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(PrivacyPrefs.isAgreed())
        // Analytics start shows as a log line tagged UMConfigure that begins with "init".
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").any { it.msg.startsWith("init") })
        mainOpensAfter3s()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aLinkOpensItsAgreementPage_declineClosesTheApp() {
        val splash = launch()
        val text = agreement().findViewById<TextView>(R.id.tv_agreement)
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // The second clickable span opens SDUserActivity with the url extra "user_agreement".
        links[1].onClick(text)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(SDUserActivity::class.java.name, page.component!!.className)
        assertEquals("user_agreement", page.getStringExtra("url"))
        // Declining finishes the splash and leaves consent unset.
        agreement().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(PrivacyPrefs.isAgreed())
    }

    @Test
    fun laterRunGoesStraightToMain_backIsSwallowed() {
        PrivacyPrefs.setAgreed(true)
        val splash = launch()
        assertNull(ShadowDialog.getLatestDialog())
        // A full back press, down then up, must not finish the splash.
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(splash.isFinishing)
        mainOpensAfter3s()
    }

    @Test
    fun storesTheAgreementUrlsAndServiceKeysFromTheServer() {
        StandInServer.start()
        launch()
        // Polls up to 200 times, 25 ms apart (about 5 s), until callshow_key and user_agreement
        // are both set; the loop never fails by itself, so the asserts below report a timeout.
        repeat(200) { if (MmkvUtil.getString("callshow_key").isEmpty() || MmkvUtil.getString("user_agreement").isEmpty()) Thread.sleep(25) }
        // ak and sk come from the server's key record "2", and appKey from record "3".
        assertEquals(StandInServer.key("2")["ak"].asString, MmkvUtil.getString("ak"))
        assertEquals(StandInServer.key("2")["sk"].asString, MmkvUtil.getString("sk"))
        assertEquals(StandInServer.key("3")["appKey"].asString, MmkvUtil.getString("callshow_key"))
        assertTrue(MmkvUtil.getString("user_agreement").endsWith("/pages/2"))
        assertTrue(MmkvUtil.getString("privacy_agreement").endsWith("/pages/1"))
    }

    @Test
    fun permissionDialogExplainsItsPermissionUntilDismissed() {
        // For the code "1" the dialog names 存储权限.
        val dialog = PermissionDialog(launch(), "1")
        dialog.show()
        assertEquals("存储权限", dialog.findViewById<TextView>(R.id.tv_permission_name).text.toString())
        dialog.dismiss()
        // Once dismissed, the dialog stays hidden even when show() is called again.
        dialog.show()
        assertFalse(dialog.isShowing)
    }
}
