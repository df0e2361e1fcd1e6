/*
 * Makes the audio file saved for ringName the phone's default ringtone through the media store. It
 * first queries the audio table for a row whose stored path equals the save path. If that row
 * exists, its content URI is used; otherwise a new row marked as a ringtone is inserted, and on
 * Android 10 and later the file's bytes are copied into it. Either URI is then handed to
 * RingtoneManager as the default TYPE_RINGTONE and the listener is told. Failures show a toast, or
 * end silently when an exception is thrown.
 */
package com.mc.callshow.flicker.phonecall

import android.app.Activity
import android.content.ContentValues
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.util.LogUtils
import java.io.File

object RingSetUtil {

    /**
     * Only success is reported; no failure path calls back.
     */
    interface Listener {
         fun onSuccess()
    }

    fun setDefaultRing(
        activity: Activity?, ringName: String?, title: String?, artist: String?, listener: Listener?
    ) {
        try {
            val ringSavePath = DownloadHelper.getRingSavePath(ringName)
            // getContentUriForPath picks the external audio table when the path lies on external
            // storage and the internal one otherwise, so the query and the insert below use the
            // same table.
            val uri = MediaStore.Audio.Media.getContentUriForPath(ringSavePath)
            val cursor = activity!!.contentResolver.query(
                uri, arrayOf(MediaStore.Audio.Media._ID), "_data=? ", arrayOf(ringSavePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // 找到并绑定
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                cursor.close()
                // The row's URI is the table URI plus its id; for example, id 57 gives the table
                // URI followed by /57.
                val ringUri = Uri.withAppendedPath(uri, "" + id)
                LogUtils.e("ring uri 111$ringUri")

                if (ringUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE, ringUri
                    )
                    listener?.onSuccess()
                }

            } else {
                // 第一次插入
                cursor?.close()
                val values = ContentValues()
                // From Android 10 MediaStore takes no file path: the entry is made under Ringtones
                // and the split-out sound is copied into it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, File(ringSavePath).name)
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
                } else {
                    values.put(MediaStore.Audio.Media.DATA, ringSavePath)
                }
                values.put(MediaStore.Audio.Media.TITLE, title)
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
                values.put(MediaStore.Audio.Media.ARTIST, artist)
                // These flags list the entry among ringtones but not among notification or alarm
                // sounds.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)

                activity.contentResolver ?: run {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }

                val ringUri = activity.contentResolver.insert(uri, values)
                // Below Android 10 the row points at the existing file through DATA, so only newer
                // releases need the copy; use closes both streams even if copying throws.
                if (ringUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.contentResolver.openOutputStream(ringUri)?.use { out -> File(ringSavePath).inputStream().use { it.copyTo(out) } }
                }
                LogUtils.e("ring uri 222$ringUri")

                if (ringUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(
                        activity, RingtoneManager.TYPE_RINGTONE, ringUri
                    )
                    listener?.onSuccess()
                }
            }
        } catch (e: Exception) {
        }

    }


}
