/*
 * Maps each URL to a fixed local path under callshow/video or callshow/ring, named by the hex MD5
 * of the URL. It downloads to that path unless the file is already there. The listener gets
 * onPrepare and then DownloadManager's events, translated onto one DownloadTask whose percent is
 * updated as bytes arrive. Other code compares these paths too, such as SDHistoryAdapter matching
 * getVideoSavePath against the stored current video.
 */
package com.mc.callshow.flicker.download

import android.os.Environment
import app.network.http.download.DownloadCallback
import app.network.http.download.DownloadManager
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Downloads videos and rings into the callshow folder, one file per URL, through DownloadManager.
 * A file is written under a ".part" name and takes its own name once complete, so a file that is
 * there is a whole one.
 */
object DownloadHelper {
    const val ERROR_DOWNLOAD = -1

    @JvmStatic
    fun getVideoSavePath(url: String?): String = File(dir(), "video/${name(url)}.mp4").path

    @JvmStatic
    fun getRingSavePath(url: String?): String = File(dir(), "ring/${name(url)}.mp3").path

    fun downloadUrl(url: String?, listener: IDownloadTaskListener) = download(url, getVideoSavePath(url), listener)

    fun downloadAudioUrl(url: String?, listener: IDownloadTaskListener) = download(url, getRingSavePath(url), listener)

    /**
     * Only a finished file short-circuits. A leftover .part file does not count, so an interrupted
     * download starts over.
     */
    private fun download(url: String?, savePath: String, listener: IDownloadTaskListener) {
        if (File(savePath).exists()) {
            listener.onAlreadyDownload()
            return
        }
        val task = DownloadTask(url, savePath)
        val part = File("$savePath.part")
        listener.onPrepare(task)
        // Bytes go to the .part path, and the final path travels along as the tag.
        DownloadManager.getInstance().setUrl(url).setFilePath(part.path).setTag(savePath).download(object : DownloadCallback() {
            override fun onStart() = listener.onStart(task)

            override fun onProgress(currentBytes: Long, totalBytes: Long, done: Boolean) {
                // An unknown length (totalBytes 0 or less) sends no progress event. Example:
                // 2,500,000 of 10,000,000 bytes gives percent 25.0.
                if (totalBytes > 0) {
                    task.percent = currentBytes * 100f / totalBytes
                    listener.onDownloading(task)
                }
            }

            override fun onSuccess(path: String) {
                // The rename comes before onCompleted, so listeners look for the file under
                // savePath.
                part.renameTo(File(savePath))
                listener.onCompleted(task)
            }

            override fun onError(error: String) {
                part.delete()
                listener.onError(task, ERROR_DOWNLOAD)
            }

            // DownloadManager's word for a cancelled call
            override fun onComplete() {
                part.delete()
                listener.onCancel(task)
            }
        })
    }

    private fun dir() = File(Environment.getExternalStorageDirectory(), "callshow")

    /**
     * The digest is read as a positive BigInteger, so the hex form drops leading zeros; a digest
     * starting 0x0a gives a name starting "a" and shorter than 32 characters. A null URL hashes
     * the text "null".
     */
    private fun name(url: String?): String =
        BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toString().toByteArray())).toString(16)
}
