package com.mc.callshow.flicker.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.util.LogUtils
import java.io.File

object SDRingSetUtil {
    interface Listener{
        fun onSuccess()
    }

    /**
     * Sets the downloaded ring file as the default phone ringtone. Any exception is caught and
     * shown as the same failure toast; activity must be non-null or the !! throws into that catch.
     */
    fun setDefaultRing(activity: Activity?, ring: String?, title: String?, artist: String?, listener: Listener?) {
        var cursor: Cursor? = null
        try {
            val savePath = DownloadHelper.getRingSavePath(ring)
            val uri = MediaStore.Audio.Media.getContentUriForPath(savePath)

            // Reuse the media entry if the file is already indexed, otherwise insert a new one
            cursor = activity!!.contentResolver.query(
                uri, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=? ", arrayOf(savePath), null
            )
            // An existing MediaStore row for the same file path is reused, so repeated calls do
            // not insert duplicates.
            if (cursor != null && cursor.moveToFirst()) {
                val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                // The content URI of that row is the collection URI with its _ID appended.
                val newUri = Uri.withAppendedPath(uri, "" + id)
                LogUtils.e("ring uri 111$newUri")

                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri)
                    listener?.onSuccess()
                }
            } else {
                // New row marked as ringtone (and music) but not notification or alarm.
                val values = ContentValues()
                // From Android 10 MediaStore takes no file path: the entry is made under Ringtones
                // and the downloaded file is copied into it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, File(savePath).name)
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
                } else {
                    values.put(MediaStore.MediaColumns.DATA, savePath)
                }
                values.put(MediaStore.MediaColumns.TITLE, title)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
                values.put(MediaStore.Audio.Media.ARTIST, artist)
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)
                // Checked before insert, because a null resolver would make insert fail.
                if (activity.contentResolver == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                // insert returns null on failure, which is reported by toast instead of setting
                // the ringtone.
                val newUri = activity.contentResolver.insert(uri, values)
                if (newUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.contentResolver.openOutputStream(newUri)?.use { out -> File(savePath).inputStream().use { it.copyTo(out) } }
                }
                LogUtils.e("ring uri 222$newUri")
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri)
                    listener?.onSuccess()
                }
            }
        } catch (e: Exception) {
            activity?.let { Toast.makeText(it, "设置铃声失败！", Toast.LENGTH_SHORT).show() }
        } finally {
            // Closed on every path, the early return and exceptions included.
            cursor?.close()
        }
    }
}
