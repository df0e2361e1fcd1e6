/*
 * Tests the local video picker against a MediaStore backed by an in-memory SQLite table. Only a
 * video between 15 and 30 seconds is listed, labelled with its mm:ss length. Picking it and
 * confirming saves its content URI under CallPhoneVideo and finishes with RESULT_OK.
 */
package com.mc.callshow.flicker.phonecall

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.telecom.TelecomManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaStore

/** The phone's video table as MediaStore keeps it: the query's selection runs in SQLite. */
class VideoTableProvider : ContentProvider() {
    /**
     * Created in memory on first use, with only the two columns the screen filters and shows.
     */
    private val db by lazy { SQLiteDatabase.create(null).apply { execSQL("create table video (_id integer primary key, duration integer)") } }
    override fun onCreate() = true
    /**
     * Passes the caller's selection, arguments and sort to SQLite, so the screen's own duration
     * filter is what runs.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        db.query("video", projection, selection, args, null, null, sort)
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("video", null, values))
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class LocalVideoListActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsOnlyVideosOf15To30SecondsAndPickingOneStoresIt() {
        // Registering under MediaStore.AUTHORITY routes every MediaStore URI in this test to the
        // table above.
        Robolectric.setupContentProvider(VideoTableProvider::class.java, MediaStore.AUTHORITY)
        // Durations are in milliseconds. 9 s and 45 s fall outside the range, so only the 21 s
        // video (ids[1]) may be listed.
        val ids = listOf(9000, 21000, 45000).map {
            ContentUris.parseId(app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("duration", it) })!!)
        }
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)

        val activity = Robolectric.buildActivity(LocalVideoListActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rcv_local_video)
        assertEquals(1, grid.adapter!!.itemCount)
        // A RecyclerView creates rows only after it is laid out, so without measure and layout
        // there is no holder at position 0.
        grid.measure(0, 0); grid.layout(0, 0, 480, 800)
        val row = grid.findViewHolderForAdapterPosition(0)!!.itemView
        // 21000 ms shows as 00:21.
        assertEquals("00:21", row.findViewById<TextView>(R.id.tv_title).text)

        row.performClick()
        // The tap opens a confirm dialog, and the pick is stored only after its sure view is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ids[1]).toString(), MmkvUtil.getString("CallPhoneVideo"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
