/*
 * Copies the audio track out of a video file into a separate MPEG-4 file with MediaExtractor and
 * MediaMuxer, and reports the outcome through an optional listener. The extractor finds the audio
 * track, and a short read of a few samples measures the spacing between sample timestamps. The
 * copy loop then writes every sample with a timestamp that grows by that spacing. An unreadable
 * source, a source without audio or an IO error reports false, and a finished copy reports true.
 */
package com.mc.callshow.flicker.phonecall

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

object Mp4Separator {

    /**
     * Runs on the calling thread and blocks until the copy ends; an existing file at audioPath is
     * replaced.
     */
    fun separateMp4(filePath: String?, audioPath: String?, listener: Listener? = null) {
        val sourceFile = File(filePath)
        //提取音频轨道
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(sourceFile.absolutePath)
        } catch (e: IOException) {
            e.printStackTrace()
            extractor.release()
            listener?.onResult(false)
            return
        }
        val trackCount = extractor.trackCount
        //音频轨道
        var audioTrackIndex = 0
        var inputFormat: MediaFormat? = null
        // If several audio tracks exist, the last one wins. With no audio track there is nothing to
        // extract, and the listener is told of the failure.
        for (i in 0 until trackCount) {
            val trackFormat = extractor.getTrackFormat(i)
            // The match is case sensitive, so it finds MIME types such as audio/mp4a-latm.
            if (trackFormat.getString(MediaFormat.KEY_MIME).contains(
                    "audio",
                    ignoreCase = false
                )
            ) {
                audioTrackIndex = i
                inputFormat = trackFormat
            }
        }
        if (inputFormat == null) {
            extractor.release()
            listener?.onResult(false)
            return
        }
        val audioFile = File(audioPath)
        // An old file is deleted, and a missing one is created along with its folders; a deleted
        // file is created again below before the muxer opens the path.
        if (audioFile.exists()) {
            audioFile.delete()
        } else {
            audioFile.parentFile.mkdirs()
            audioFile.createNewFile()
        }

        try {
            val maxBufferSize = inputFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
            var buffer = ByteBuffer.allocate(maxBufferSize)

            extractor.selectTrack(audioTrackIndex)
            val trackFormat = extractor.getTrackFormat(audioTrackIndex)

            if (!audioFile.exists()) {
                if (!audioFile.parentFile.exists()) {
                    audioFile.parentFile.mkdirs()
                }
                val newFile: Boolean = audioFile.createNewFile()
                if (!newFile) {
                    Log.e("Mp4Separator", "音频文件创建失败")
                }
            }
            val muxer = MediaMuxer(audioPath!!, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val writeAudioTrackIndex = muxer.addTrack(trackFormat)
            muxer.start()
            // Samples are read into this 512000-byte buffer, which replaces the one sized from the
            // track's maximum input size.
            buffer = ByteBuffer.allocate(500 * 1024)
            val bufferInfo = MediaCodec.BufferInfo()

            // These reads estimate one sample's duration: a leading sync sample is skipped, and
            // then the timestamps of the next two samples are subtracted. For example, times of
            // 23219 and 46438 microseconds give a step of 23219.
            extractor.readSampleData(buffer, 0)

            if (extractor.sampleFlags == MediaExtractor.SAMPLE_FLAG_SYNC) {
                extractor.advance()
            }
            extractor.readSampleData(buffer, 0)
            val secondTime = extractor.sampleTime
            extractor.advance()
            extractor.readSampleData(buffer, 0)
            val thirdTime = extractor.sampleTime
            // 计算采样时间
            val presentationTimeUs = abs(thirdTime - secondTime)

            extractor.unselectTrack(audioTrackIndex)
            extractor.selectTrack(audioTrackIndex)
            while (true) {
                val audioSampleSize = extractor.readSampleData(buffer, 0)
                if (audioSampleSize < 0) {
                    break
                }
                // Flags are read before the extractor advances, so each sample keeps its own.
                bufferInfo.flags = extractor.sampleFlags
                extractor.advance()
                bufferInfo.size = audioSampleSize
                bufferInfo.offset = 0
                // Timestamps are rebuilt, not copied: with a step of 23219, the written samples
                // get 23219, 46438, 69657 and so on, so the output assumes evenly spaced samples.
                bufferInfo.presentationTimeUs += presentationTimeUs
                muxer.writeSampleData(writeAudioTrackIndex, buffer, bufferInfo)
            }
            muxer.stop()
            muxer.release()
            extractor.release()

            Log.e("Mp4Separator", "提取成功")
            listener?.onResult(true)
        } catch (e: FileNotFoundException) {
            // FileNotFoundException extends IOException, so this handler must come before the
            // general one to be reached.
            Log.e("Mp4Separator", "separate: 错误原因=$e")
            e.printStackTrace()
            listener?.onResult(false)
        } catch (e: IOException) {
            Log.e("Mp4Separator", "separate: 222错误原因=$e")
            e.printStackTrace()
            listener?.onResult(false)
        }
        extractor.release()
    }


    /**
     * Gets true only after the muxer has stopped, and false on the handled failures; the calls
     * here never pass null.
     */
    interface Listener {
        fun onResult(success: Boolean?)
    }

}
