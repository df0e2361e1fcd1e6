/*
 * Robolectric tests for CameraNewFragment, hosted in a plain AppCompatActivity. Each test grants
 * permissions on the application shadow and attaches the fragment through open(). It then drives
 * the fragment with click(), which drains the main looper after each tap, and checks the
 * activities the fragment starts through the host's shadow. One test picks languages in
 * SDTranslationDialog's wheels and checks the extras the shutter hands to SDTranslationActivity.
 * Another fills MediaStore, walks SDPhotoAlbumActivity and feeds its result back to the host. The
 * third denies the camera and follows the tip to the settings page.
 */
package com.mc.callshow.flicker.ui.translate

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraTabTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * setup() takes the host to resumed before any test adds the fragment, so the fragment's view
     * is created and started as soon as it is committed.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val tab = CameraNewFragment()

    private fun open(vararg granted: String): View {
        // Grants come before the commit so the fragment sees them as it starts; when open() is
        // called with nothing granted, as in the last test, the fragment asks for CAMERA instead.
        shadowOf(app).grantPermissions(*granted)
        // commitNow runs the transaction at once, so requireView() below has a view; the idle()
        // after it runs whatever the fragment posted while starting.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return tab.requireView()
    }

    /**
     * Draining the main looper after the click lets posted work (dialogs, child fragment
     * transactions, activity starts) finish before the test asserts on it.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun shutterOpensTheTranslationScreenWithTheChosenLanguages() {
        val view = open(Manifest.permission.CAMERA)
        click(view.findViewById(R.id.ly_translation))
        // The picker lives in the tab's child fragment manager under the tag "BaseDialogFragment";
        // looking in the host's manager would not find it.
        val picker = tab.childFragmentManager.findFragmentByTag("BaseDialogFragment") as SDTranslationDialog
        val from = picker.requireView().findViewById<WheelView>(R.id.ry_form)
        val to = picker.requireView().findViewById<WheelView>(R.id.ry_to)
        // One row is taken as a third of the wheel's height, e.g. a 300 px wheel gives 100 px rows
        // and a 200 px scroll; the assertions expect that to land on 中文 (zh) as source and 日语 (jp)
        // as target.
        val row = from.height / 3
        from.scrollTo(0, row * 2)
        to.scrollTo(0, row * 2)
        click(picker.requireView().findViewById(R.id.tv_confirm))
        assertEquals("中文", view.findViewById<TextView>(R.id.tv_form).text)

        // The shutter must write a real file: its path travels in the "photos" extra and is
        // checked to exist.
        click(view.findViewById(R.id.tv_shoot))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SDTranslationActivity::class.java.name, intent.component!!.className)
        // The codes and the labels are passed separately, in the order from, to, fromTxt, toTxt.
        assertEquals(listOf("zh", "jp", "中文", "日语"), listOf("from", "to", "fromTxt", "toTxt").map { intent.getStringExtra(it) })
        assertTrue(File(intent.getStringExtra("photos")!!).exists())

        // the picker opens again on its first entries and confirms those (a second tap counts after a second)
        Thread.sleep(1100)
        // picker still refers to the dialog fragment found earlier, so this step relies on the tab
        // showing that same instance again.
        click(view.findViewById(R.id.ly_translation))
        click(picker.requireView().findViewById(R.id.tv_confirm))
        assertEquals("自动检测", view.findViewById<TextView>(R.id.tv_form).text)
        assertEquals("英语", view.findViewById<TextView>(R.id.tv_to).text)
    }

    @Test
    fun albumListsPicturesAllowsOneAndNextHandsItBack() {
        // the phone's media store holds two pictures the album takes and a GIF it leaves out
        listOf("a.jpg" to "image/jpeg", "b.png" to "image/png", "c.gif" to "image/gif").forEach { (name, type) ->
            val values = ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, name); put(MediaStore.Images.Media.MIME_TYPE, type) }
            // Robolectric's MediaStore gives each inserted row a DATA path; the query reads it
            // back so a real file can be written there.
            val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            app.contentResolver.query(uri, null, null, null, null)!!.use {
                it.moveToFirst()
                // Each file holds its own display name, which later tells which picture the album
                // copied.
                File(it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).apply { parentFile!!.mkdirs() }.writeText(name)
            }
        }
        val view = open(Manifest.permission.READ_MEDIA_IMAGES)
        click(view.findViewById(R.id.tv_album))
        // The album is started for a result, and Robolectric does not launch it, so the recorded
        // intent is replayed into a real SDPhotoAlbumActivity.
        val request = shadowOf(host).nextStartedActivityForResult
        val album = Robolectric.buildActivity(SDPhotoAlbumActivity::class.java, request.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = album.findViewById<RecyclerView>(R.id.rv_photo_album)
        // Two of the three rows show, which is the GIF left out.
        assertEquals(2, list.adapter!!.itemCount)

        fun check(position: Int) = click(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.iv_selected))
        // Position 1 is picked first; tapping position 0 after it is refused with the limit toast
        // and leaves the count at one.
        check(1)
        check(0)
        assertEquals("最多支持选择1张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片1张", album.findViewById<TextView>(R.id.tv_selector_number).text)

        click(album.findViewById(R.id.tv_next_step))
        assertTrue(album.isFinishing)
        assertEquals(701, shadowOf(album).resultCode)
        val copy = shadowOf(album).resultIntent.getStringExtra("photos")!!
        // The returned path is a copy, and its text "b.png" shows it came from the picture picked
        // first.
        assertEquals("b.png", File(copy).readText())

        // Handing the album's result back with the original request intent lets the fragment's
        // result handler run; it then starts the translation screen with the copied path.
        shadowOf(host).receiveResult(request.intent, 701, shadowOf(album).resultIntent)
        val next = shadowOf(host).nextStartedActivity
        assertEquals(SDTranslationActivity::class.java.name, next.component!!.className)
        assertEquals(copy, next.getStringExtra("photos"))
        // No language was chosen in this test, so the source stays "auto".
        assertEquals("auto", next.getStringExtra("from"))
    }

    @Test
    fun aRefusedCameraLeadsThroughTheTipToTheSettingsPage() {
        open()
        val asked = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // The denial goes through the host activity, which routes the result to the fragment that
        // asked.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        // The settings intent follows a tap on bt_cancle in the tip dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancle))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).nextStartedActivity.action)
    }
}
