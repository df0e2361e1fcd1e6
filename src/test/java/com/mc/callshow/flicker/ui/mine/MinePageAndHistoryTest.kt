/*
 * Checks the entries of the mine page and the call-show history screen under Robolectric. tap
 * clicks a view, runs the posted work, then takes the next started intent off the queue, so each
 * assertion sees only what that click opened. The history tests seed entries through
 * ShowResultUtils and the current call show through MmkvUtil before building the activity. rows
 * lays the list out and collects every row view for reading and tapping. The delete flow is
 * checked against both stored history and the current call-show setting.
 */
package com.mc.callshow.flicker.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.telecom.TelecomManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDVideoListBean
import com.mc.callshow.flicker.dialog.SDLDPermissionWarningDialog
import com.mc.callshow.flicker.dialog.SDeleteHistoryDialog
import com.mc.callshow.flicker.download.DownloadHelper
import com.mc.callshow.flicker.phonecall.LocalVideoListActivity
import com.mc.callshow.flicker.phonecall.VideoListActivity
import com.mc.callshow.flicker.ui.web.SDUserActivity
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.ShowResultUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MinePageAndHistoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun tap(activity: Activity, view: Int): Intent? {
        activity.findViewById<View>(view).performClick()
        looper.idle()
        // nextStartedActivity removes the intent it returns, so a following tap reads only its own
        // result. Null means nothing was started.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachEntryOfTheMinePageOpensItsScreen() {
        // Built with buildActivity, so SDMineFragment runs here as an activity.
        val mine = Robolectric.buildActivity(SDMineFragment::class.java).setup().get()
        mapOf(R.id.rl_call_show to SDCallHistoryActivity::class.java, R.id.rl_setting to SDMineActivity::class.java,
            R.id.icon_gy_user to SDAboutUsActivity::class.java, R.id.rl_lxkf_mine to SDContactActivity::class.java,
            R.id.rl_yjfk_mine to SDFeedbackActivity::class.java).forEach { (entry, screen) ->
            assertEquals(screen.name, tap(mine, entry)!!.component!!.className)
        }
        // All four agreement entries open SDUserActivity. Only the "url" extra, which carries a
        // key name, tells them apart.
        mapOf(R.id.rl_xy to "user_agreement", R.id.rl_ys to "privacy_agreement",
            R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement").forEach { (entry, key) ->
            val page = tap(mine, entry)!!
            assertEquals(SDUserActivity::class.java.name, page.component!!.className)
            assertEquals(key, page.getStringExtra("url"))
        }

        // local videos: one answer for both storage permissions
        tap(mine, R.id.rl_set_local)
        shadowOf(mine).lastRequestedPermission.let {
            // The request is answered with one grant (0) and one denial (-1). A single denial is
            // expected to show the warning dialog and start no screen.
            mine.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(0, -1))
        }
        looper.idle()
        assertTrue(ShadowDialog.getLatestDialog() is SDLDPermissionWarningDialog)
        // Exactly one shown dialog means the mixed answer produced the warning and nothing else.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun localVideoEntryOpensTheListOnceWhenStorageIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val mine = Robolectric.buildActivity(SDMineFragment::class.java).setup().get()
        assertEquals(LocalVideoListActivity::class.java.name, tap(mine, R.id.rl_set_local)!!.component!!.className)
        // The null shows the list screen was started once and not a second time.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * The url is built from the id, so DownloadHelper.getVideoSavePath of the same url matches the
     * path stored for the call show.
     */
    private fun video(id: String, name: String) = SDVideoListBean.DataDTO().apply { this.id = id; nm = name; url = "http://videos.example/$id.mp4" }

    private fun rows(history: Activity): List<View> {
        val grid = history.findViewById<RecyclerView>(R.id.rcv_call_history)
        // A layout 1600 pixels tall gives every row a view holder, so no lookup returns null.
        grid.measure(0, 0); grid.layout(0, 0, 480, 1600)
        return (0 until grid.adapter!!.itemCount).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun historyListsTheVideosSetBeforeOpensThePagerAndDeletesTheCheckedOnes() {
        // Videos are inserted as v1, v2, v3, and the list is expected to show them in that order.
        listOf(video("v1", "蓝色律动"), video("v2", "玫红光影"), video("v3", "青绿流光")).forEach(ShowResultUtils::insertHistory)
        MmkvUtil.set("CallPhoneVideo", DownloadHelper.getVideoSavePath("http://videos.example/v2.mp4"))
        // The app is made the default dialer before the screen opens, and the check-mark
        // assertions below are made under that condition.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        val history = Robolectric.buildActivity(SDCallHistoryActivity::class.java).setup().get()
        assertEquals(listOf("蓝色律动", "玫红光影", "青绿流光"), rows(history).map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        // Only v2 shows the check mark, because its save path is the one stored under
        // CallPhoneVideo.
        assertEquals(listOf(false, true, false), rows(history).map { it.findViewById<View>(R.id.iv_check).visibility == View.VISIBLE })

        rows(history)[2].performClick()
        assertEquals(VideoListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("青绿流光", VideoListActivity.mList!![VideoListActivity.mPosition].nm)

        val edit = history.findViewById<TextView>(R.id.tv_edit)
        edit.performClick()
        assertEquals("删除", edit.text.toString())
        // In edit mode the button reads as delete but stays disabled until at least one box is
        // checked.
        assertFalse(edit.isEnabled)
        val boxes = rows(history).map { it.findViewById<CheckBox>(R.id.cb_select) }
        assertTrue(boxes.all { it.visibility == View.VISIBLE })
        boxes[0].performClick()
        boxes[1].performClick()
        assertTrue(edit.isEnabled)

        edit.performClick()
        (ShadowDialog.getLatestDialog() as SDeleteHistoryDialog).findViewById<View>(R.id.tv_sure).performClick()
        // Confirming deletes v1 and v2 from stored history and from the shown list, leaving only
        // v3.
        assertEquals(listOf("v3"), ShowResultUtils.getHistoryList().map { it.id })
        assertEquals(listOf("青绿流光"), rows(history).map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        // the deleted v2 was the call show
        assertEquals("", MmkvUtil.getString("CallPhoneVideo"))
    }

    @Test
    fun emptyHistoryShowsThePlaceholder() {
        // Nothing is inserted in this test, so the placeholder is expected to replace both the
        // list and the edit button.
        val history = Robolectric.buildActivity(SDCallHistoryActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.ll_no_video).visibility)
        assertEquals(View.GONE, history.findViewById<View>(R.id.rcv_call_history).visibility)
        assertEquals(View.GONE, history.findViewById<View>(R.id.tv_edit).visibility)
    }
}
