/*
 * Covers the feedback, contact, about, manage-space and usage screens under Robolectric. fill
 * types the content and phone and submits them, then idles the looper once. The
 * successful-feedback test then polls until the page finishes, because the server answers on
 * another thread. After that it inspects the last request StandInServer recorded. clipboard reads
 * the first item of the primary clip and fails the test if nothing was copied.
 */
package com.mc.callshow.flicker.ui.mine

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.ManageSpaceActivity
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
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun clipboard() =
        (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString()

    private fun feedback() = Robolectric.buildActivity(SDFeedbackActivity::class.java).setup().get()

    private fun fill(page: SDFeedbackActivity, content: String, phone: String) {
        page.findViewById<EditText>(R.id.et_idea).setText(content)
        page.findViewById<EditText>(R.id.et_phone).setText(phone)
        page.findViewById<View>(R.id.tv_commit).performClick()
        looper.idle()
    }

    @Test
    fun feedbackWithTypeContentAndPhoneReachesTheServerAndItsAnswerIsShown() {
        StandInServer.start()
        val page = feedback()
        // Choosing rb_gz is expected to send feedbackType 3.
        page.findViewById<RadioButton>(R.id.rb_gz).performClick()
        // The spaces around the content check trimming, since only the trimmed text should reach
        // the server.
        fill(page, "  来电视频没有声音  ", "13800000000")
        // Polls for about ten seconds, because the page closes only after the server has answered.
        // The toast includes the running count the server keeps, so it is compared against
        // StandInServer.feedback.size.
        repeat(400) {
            looper.idle()
            if (page.isFinishing) {
                val sent = StandInServer.feedback.last()
                assertEquals(3, sent["feedbackType"].asInt)
                assertEquals("来电视频没有声音", sent["content"].asString)
                assertEquals("13800000000", sent["contactInformation"].asString)
                assertEquals("sdldx", sent["appSource"].asString)
                assertEquals("已收到您的反馈（第${StandInServer.feedback.size}条），我们会尽快处理", ShadowToast.getTextOfLatestToast())
                return
            }
            Thread.sleep(25)
        }
        fail("feedback page never closed")
    }

    @Test
    fun feedbackWithAWrongPhoneOrNoContentIsRefused() {
        StandInServer.start()
        // The request count is recorded first, so a refusal shows up as no new request, whatever
        // earlier tests sent.
        val sent = StandInServer.feedback.size
        val page = feedback()
        // A seven-digit phone is refused with the phone warning. The next fill uses a valid phone,
        // so whitespace-only content must be treated as empty.
        fill(page, "建议", "1380000")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        fill(page, "   ", "13800000000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // The short wait lets any request that was sent anyway reach the server before the count
        // is compared.
        Thread.sleep(300)
        looper.idle()
        assertFalse(page.isFinishing)
        assertEquals(sent, StandInServer.feedback.size)
    }

    @Test
    fun contactPageAndFeedbackDialogCopyTheNumber() {
        val contact = Robolectric.buildActivity(SDContactActivity::class.java).setup().get()
        contact.findViewById<View>(R.id.qqfz).performClick()
        assertEquals("123456789", clipboard())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // The clipboard is cleared so the second check proves the dialog copied the number, not
        // the earlier contact page.
        app.getSystemService(ClipboardManager::class.java).clearPrimaryClip()
        feedback().findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        assertEquals("123456789", clipboard())
    }

    @Test
    fun aboutShowsTheVersion() {
        val about = Robolectric.buildActivity(SDAboutUsActivity::class.java).setup().get()
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun manageSpaceAndUsageScreensOpen() {
        // The activity named as manageSpaceActivity in the app's manifest is resolved, so the
        // manifest entry is covered as well as the class.
        val manage = Intent().setClassName(app, app.applicationInfo.manageSpaceActivityName)
        assertEquals(ManageSpaceActivity::class.java.name, manage.component!!.className)
        assertFalse(Robolectric.buildActivity(ManageSpaceActivity::class.java, manage).setup().get().isFinishing)

        val usage = Robolectric.buildActivity(SDUsageDialogActivity::class.java).setup().get()
        // The usage animation is expected to be running as soon as setup returns.
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
    }
}
