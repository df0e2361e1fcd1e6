/*
 * Robolectric tests drive VideoListActivity, the video pager, the way a user reaches it from a
 * column screen. pager() opens SDItemVideoActivity for column "318631", taps the first grid cell
 * and builds the pager from the intent that tap started. Each test then works on one page's view
 * holder through page(). Tests that download or set a call show call readyToDownload first, so
 * storage permissions are granted and ShadowMediaExtractor has tracks registered at the path
 * DownloadHelper saves that video to. Assertions read shared state: VideoListActivity.mList,
 * Jzvd.CURRENT_JZVD, MmkvUtil keys and ShowResultUtils history.
 */
package com.mc.callshow.flicker.phonecall

import android.Manifest
import android.app.Activity
import android.app.role.RoleManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.MediaFormat
import android.media.RingtoneManager
import android.os.Looper
import android.telecom.TelecomManager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.ui.home.SDItemVideoActivity
import com.mc.callshow.flicker.ui.home.start
import com.mc.callshow.flicker.ui.home.waitUntil
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.ShowResultUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoListActivityTest {
    /**
     * Application context used to grant permissions, read the application-level queue of started
     * activities and reach system services.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = start()

    /** The pager as the 最新 column screen opens it on its first video. */
    private fun pager(): VideoListActivity {
        // These are the same "subid" and "name" extras that HomeTabTest expects the home screen's
        // 最新 shortcut to send.
        val column = Robolectric.buildActivity(SDItemVideoActivity::class.java,
            Intent(app, SDItemVideoActivity::class.java).putExtra("subid", "318631").putExtra("name", "最新")).setup().get()
        val grid = column.findViewById<RecyclerView>(R.id.rcv_video)
        // The grid has no items until its data arrives, so tapping any earlier would find no view
        // holder.
        waitUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // Without a measure and layout, the RecyclerView has bound no children,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        grid.measure(0, 0); grid.layout(0, 0, 480, 800)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Drains the column activity's own started-for-result record; the pager's intent is read
        // from the application-level queue on the next line.
        shadowOf(column).nextStartedActivityForResult
        return Robolectric.buildActivity(VideoListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * The cast exposes the holder's view fields. If no holder is laid out at that position, the
     * cast of null throws instead of returning a holder.
     */
    private fun page(activity: VideoListActivity, position: Int) = activity.findViewById<RecyclerView>(R.id.rcv_video_list)
        .findViewHolderForAdapterPosition(position) as VideoListActivity.VideoViewHolderMP

    /**
     * createdFromResId is the resource id the ImageView's current drawable came from, compared
     * below against raw ids.
     */
    private fun voiceIcon(activity: Activity) = shadowOf(activity.findViewById<ImageView>(R.id.iv_voice).drawable).createdFromResId

    /** The storage answer granted and the downloaded video's tracks as MediaExtractor would read them. */
    private fun readyToDownload(video: SDVideoListBean.DataDTO, sound: Boolean = true) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Built from the same path the download is written to, so a MediaExtractor opening that
        // file sees the tracks added here.
        val source = DataSource.toDataSource(DownloadHelper.getVideoSavePath(video.url))
        // A 144 by 256 AVC track with 64 bytes of sample data.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 144, 256), ByteArray(64))
        // The audio track is optional: the no-sound test passes false to reach the failure path.
        // Its 256 samples count up from 0 and wrap at 127 through the signed byte range.
        if (sound) ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)
            .apply { setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024) }, ByteArray(256) { it.toByte() })
    }

    @Test
    fun pagerPlaysTheColumnSwipesPreviewsTheCallAndRemembersMute() {
        val activity = pager()
        assertEquals("紫色夜曲", page(activity, 0).tv_video_name.text)
        // Playback starts on the first video as soon as the pager opens.
        assertEquals(VideoListActivity.mList!![0].url, Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)

        activity.findViewById<RecyclerView>(R.id.rcv_video_list).smoothScrollToPosition(1)
        // Two seconds of looper time lets the smooth scroll settle, after which mVideoBean and the
        // player both follow page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("橙色跃动", activity.mVideoBean!!.nm)
        assertEquals(VideoListActivity.mList!![1].url, Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)

        // tv_show reveals ll_set and hides rl_show; tapping iv_bg undoes it.
        page(activity, 1).tv_show.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(page(activity, 1).ll_set.visibility, page(activity, 1).rl_show.visibility))
        page(activity, 1).iv_bg.performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(page(activity, 1).ll_set.visibility, page(activity, 1).rl_show.visibility))

        assertEquals(0x7f0c00e1, voiceIcon(activity))
        // Muting swaps the icon and stores "isNoVoice"; a fresh pager built at the end must read
        // that stored value and open with the muted icon.
        activity.findViewById<ImageView>(R.id.iv_voice).performClick()
        assertEquals(0x7f0c00e2, voiceIcon(activity))
        assertTrue(MmkvUtil.getBoolean("isNoVoice"))
        assertEquals(0x7f0c00e2, voiceIcon(pager()))
    }

    @Test
    fun downloadAfterADragThatSnapsBackWritesTheVideoOnScreenOnceAndSaysSo() {
        val activity = pager()
        val video = activity.mVideoBean!!
        readyToDownload(video)
        // a short slow drag shows the top of the next video, then the pager snaps back
        val list = activity.findViewById<RecyclerView>(R.id.rcv_video_list)
        // The four events are 500 ms apart (0, 500, 1000, 1500), so the 100 px drag is too slow to
        // fling. The offset check afterwards proves the list settled back on page 0.
        listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 380f, MotionEvent.ACTION_MOVE to 300f,
            MotionEvent.ACTION_UP to 300f).forEachIndexed { i, (action, y) ->
            list.dispatchTouchEvent(MotionEvent.obtain(0, 500L * i, action, 100f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, list.computeVerticalScrollOffset())
        // The download is started from page 0, the page still on screen after the snap-back.
        page(activity, 0).tv_downlaod_video.performClick()
        waitUntil { ShadowToast.showedToast("下载成功") }
        assertTrue(File(DownloadHelper.getVideoSavePath(video.url)).length() > 0)
        // Waiting another 500 ms and idling gives any late second "下载成功" toast time to show before
        // the count must equal 1.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun setAsCallShowAsksForTheDialerRoleSplitsTheSoundAndStoresIt() {
        val activity = pager()
        val video = activity.mVideoBean!!
        readyToDownload(video)
        // Registers a resolver for the dialer-role request intent so the activity can start it;
        // otherwise no activity would match the intent.
        val request = app.getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_DIALER)
        shadowOf(app.packageManager).addResolveInfoForIntent(request,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "RequestRole" } })

        page(activity, 0).tv_set.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, asked.intent.action)
        // The default dialer is set to this app before RESULT_OK is delivered, so the result
        // handler sees the role as held.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)

        // Confirming the dialog stores the video path and the split-out ring path, adds the video
        // to history and relabels the page's button.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(DownloadHelper.getVideoSavePath(video.url), MmkvUtil.getString("CallPhoneVideo"))
        assertEquals(DownloadHelper.getRingSavePath(video.url), MmkvUtil.getString("CallShowRing"))
        assertTrue(File(MmkvUtil.getString("CallShowRing")).exists())
        assertEquals(listOf(video.id), ShowResultUtils.getHistoryList().map { it.id })
        assertEquals("已设定", page(activity, 0).tv_show.text)
    }

    @Test
    fun setAsCallShowOfAVideoWithoutSoundSaysItFailed() {
        val activity = pager()
        // With no audio track registered, the sound split has nothing to extract.
        readyToDownload(activity.mVideoBean!!, sound = false)
        page(activity, 0).tv_set.performClick()
        waitUntil { ShadowToast.showedToast("视频处理失败！") }
        // No dialog was ever shown in this test, so the latest dialog is null.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun soundAndLocalVideoButtonsReachTheirBranches() {
        val activity = pager()
        val video = activity.mVideoBean!!
        readyToDownload(video)
        // tv_ring_zz must set the system default ringtone before its dialog appears. Confirming
        // the dialog stores the ring path under "CallShowRing".
        page(activity, 0).tv_ring_zz.performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(DownloadHelper.getRingSavePath(video.url), MmkvUtil.getString("CallShowRing"))

        // tv_video_zz starts LocalVideoListActivity for a result.
        page(activity, 0).tv_video_zz.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LocalVideoListActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }
}
