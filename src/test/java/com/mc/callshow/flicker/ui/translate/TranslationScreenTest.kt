/*
 * Robolectric tests for SDTranslationActivity, each launched with a photo path and fixed language
 * extras while StandInServer answers its requests. Before each test, keys() stores ak and sk in
 * MmkvUtil. waitFor polls by draining the main looper, because the translation finishes off the
 * main thread and posts back. tipText reads the tip dialog that is showing. The tests cover a full
 * translate, toggle, retranslate and save pass, the failure tip for an empty picture and for a
 * missing key, and the question asked on back.
 */
package com.mc.callshow.flicker.ui.translate

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class TranslationScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun keys() {
        // The keys stored are the ones StandInServer hands out for account type "2"; without them
        // the screen shows the failure tip, as withoutStoredKeysTheFailureTipShows checks.
        StandInServer.start()
        MmkvUtil.set("ak", StandInServer.key("2")["ak"].asString)
        MmkvUtil.set("sk", StandInServer.key("2")["sk"].asString)
    }

    /**
     * screen() returns the controller before any lifecycle step, so a test can drive it by hand
     * (create then destroy); launch() runs the full setup.
     */
    private fun screen(photo: File?) = Robolectric.buildActivity(SDTranslationActivity::class.java,
        Intent(app, SDTranslationActivity::class.java).putExtra("photos", photo?.absolutePath)
            .putExtra("from", "auto").putExtra("to", "en").putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语")
    )

    private fun launch(photo: File?) = screen(photo).setup().get()

    /**
     * At most 400 rounds of 25 ms, about 10 s. The looper is idled before each check so that
     * callbacks posted from worker threads have run; if the condition never holds, the test fails.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    /**
     * Gives null when there is no dialog or the latest one has been dismissed, so waitFor can wait
     * for a tip to appear.
     */
    private fun tipText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tv_content)?.text?.toString()

    @Test
    fun translatesShowsTogglesRetranslatesAndSaves() {
        // a noisy picture bigger than ignoreBy and wider than 1280 px, so Luban really compresses it
        val noise = Random(7).let { r -> IntArray(1600 * 1200) { r.nextInt() or 0xFF000000.toInt() } }
        val photo = File(app.cacheDir, "shot.png").apply {
            outputStream().use { Bitmap.createBitmap(noise, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // a screen left while its request runs: its translation goes with it (no toast of its own below)
        screen(File(app.cacheDir, "small.png").apply {
            // A 40×30 bitmap reads only the first 1200 colours of the same array.
            outputStream().use { Bitmap.createBitmap(noise, 40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }).create().destroy()
        val activity = launch(photo)
        val save = activity.findViewById<View>(R.id.tv_save)
        // The save button turning visible marks a finished translation.
        waitFor { save.visibility == View.VISIBLE }
        assertEquals("翻译成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.scanner_view).visibility)
        val image = activity.findViewById<ImageView>(R.id.iv_translation_content)
        // the stand-in paints back the picture it got: the compressed one, halved to 800 px
        val translated = (image.drawable as BitmapDrawable).bitmap
        assertEquals(800, translated.width)
        assertEquals("点击图片切换原图", activity.findViewById<TextView>(R.id.tv_qh).text)

        image.performClick()
        // Toggling may load the original asynchronously, so the test waits until the drawable is
        // no longer the translated bitmap.
        waitFor { image.drawable !is BitmapDrawable || (image.drawable as BitmapDrawable).bitmap !== translated }
        assertEquals("点击图片切换译图", activity.findViewById<TextView>(R.id.tv_qh).text)

        activity.findViewById<View>(R.id.ly_translation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("BaseDialogFragment") as SDTranslationDialog
        val to = dialog.requireView().findViewById<WheelView>(R.id.ry_to)
        // The same two-row scroll as in CameraTabTest picks 日语 as the target.
        to.scrollTo(0, to.height / 3 * 2)
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("日语", activity.findViewById<TextView>(R.id.tv_to).text)
        // Confirming a new target hides save at once while the new request runs.
        assertEquals(View.GONE, save.visibility)
        waitFor { save.visibility == View.VISIBLE }
        // Two toasts in all: the first translation and the retranslation, none from the destroyed
        // screen.
        assertEquals(2, ShadowToast.shownToastCount())

        activity.findViewById<View>(R.id.tv_agin_shoot).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("重拍替换将删除当前图片，确定重拍吗？", tipText())
        // Cancelling the retake question leaves the screen and its pictures as they are.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()

        // Saving needs mounted external storage; the file goes to the public Pictures directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        val saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.single()
        // The saved file is 800 px wide, so it is the translated picture and not the 1600 px
        // original.
        assertEquals(800, BitmapFactory.decodeFile(saved.path).width)
        // Exactly the saved path is passed to the media scanner.
        assertEquals(setOf(saved.path), ShadowMediaScannerConnection.getSavedPaths())
    }

    @Test
    fun anEmptyPictureGetsTheFailureTipWhoseConfirmCloses() {
        // A zero-byte file yields no text, so the failure tip shows and save stays hidden.
        val activity = launch(File(app.cacheDir, "empty.jpg").apply { writeBytes(ByteArray(0)) })
        waitFor { tipText() != null }
        assertEquals("没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", tipText())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_save).visibility)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutStoredKeysTheFailureTipShows() {
        // Only ak is blanked after keys() stored it; sk stays set, and that is already enough for
        // the failure tip.
        MmkvUtil.set("ak", "")
        launch(File(app.cacheDir, "shot.jpg").apply { writeBytes(ByteArray(10)) })
        waitFor { tipText() != null }
        assertEquals("没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", tipText())
    }

    @Test
    fun backAsksFirst() {
        // No photo is passed; back shows a question first, and the screen closes only on confirm.
        val activity = launch(null)
        activity.onBackPressed()
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", tipText())
        assertTrue(!activity.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(activity.isFinishing)
    }
}
