/*
 * Robolectric tests for the web screens that WebHelper opens. launched() runs the opener, takes
 * the started intent from the application shadow and builds the activity from it. loadedUrl polls
 * the WebView shadow for up to 200 rounds of 25 ms, about 5 s, since some pages load only after a
 * fetch. The tests cover a URL stored under an MMKV key, a config fetch that replaces it, the
 * error page and the H5 page closing itself.
 */
package com.mc.callshow.flicker.ui.web

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class WebScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The intent WebHelper starts, launched as the system would. */
    private fun <T : Activity> launched(cls: Class<T>, open: () -> Unit): T {
        open()
        // The application's shadow is read because the openers are given the Application context,
        // not an activity.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun loadedUrl(activity: Activity): String? {
        val webView = activity.findViewById<WebView>(R.id.webView)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(webView).lastLoadedUrl?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    @Test
    fun agreementPageLoadsTheUrlStoredUnderItsKey() {
        MmkvUtil.set("user_agreement", "https://agreement.example/user.html")
        val page = launched(SDUserActivity::class.java) { WebHelper.showAgreement(app, "user_agreement", "用户协议", 1) }
        assertEquals("https://agreement.example/user.html", loadedUrl(page))
    }

    @Test
    fun agreementPageOfType0FetchesTheConfigFirst() {
        StandInServer.start()
        MmkvUtil.set("privacy_agreement", "https://agreement.example/old.html")
        // With no type argument, the page must fetch the config first: the URL it loads equals the
        // value now under the key and ends in "/pages/1", so the stored old URL was replaced
        // before loading.
        val page = launched(SDUserActivity::class.java) { WebHelper.showAgreement(app, "privacy_agreement", "隐私协议") }
        val url = loadedUrl(page)
        assertEquals(MmkvUtil.getString("privacy_agreement"), url)
        assertTrue(url!!.endsWith("/pages/1"))
    }

    @Test
    fun agreementPageWithoutUrlLoadsTheErrorPage() {
        val page = launched(SDUserActivity::class.java) {
            // Started with no extras at all, so no key or URL reaches the page.
            app.startActivity(Intent(app, SDUserActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        assertEquals("https://error/", loadedUrl(page))
    }

    @Test
    fun h5PageLoadsItsUrlAndGoMainClosesIt() {
        val page = launched(SDH5Activity::class.java) { WebHelper.showWeb(app, "https://ring.example/friend?wno=7", "设置彩铃") }
        val webView = page.findViewById<WebView>(R.id.webView)
        // This page loads its URL during setup, so no polling is needed.
        assertEquals("https://ring.example/friend?wno=7", shadowOf(webView).lastLoadedUrl)

        (shadowOf(webView).getJavascriptInterface("android") as SDH5Activity).goMain()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }
}
