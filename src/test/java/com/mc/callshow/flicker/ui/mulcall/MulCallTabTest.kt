/*
 * Tests the fake-call tab, a MulCallFragment hosted in a plain AppCompatActivity. The main test
 * chooses a delay, a style, the caller's name and number and vibration. It then runs the countdown
 * that opens ReminderActivity carrying those values. picker takes the intent the tab started for a
 * result, builds that screen, lets the test act on it and returns its result code and intent to
 * the host, so the tab's result handling runs as it does on a device. The second test checks the
 * input dialog's refusals and length cut, and saving a style with no row tapped. After each test,
 * closeTab destroys the host so the tab leaves EventBus.
 */
package com.mc.callshow.flicker.ui.mulcall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.dialog.SDLDPhoneInfroDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MulCallTabTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * JUnit makes a new instance for each test, so every test gets its own controller and calls
     * setup on it itself.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java)

    /** The tab stays on the process-wide EventBus until its view goes. */
    @After
    fun closeTab() {
        host.destroy()
    }

    /** A finger down and up on the view, as a real tap (CheckBoxes here react only to a pressed tap). */
    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // A down and an up at the same point 50 ms apart count as a tap, not a drag or a long
        // press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        looper.idle()
    }

    private fun type(dialog: SDLDPhoneInfroDialog, text: String) =
        text.forEach { dialog.findViewById<EditText>(R.id.et_name).append(it.toString()) }

    private fun row(activity: Activity, list: Int, position: Int) =
        activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    /** Opens the screen the tab started for a result, lets [use] act on it and hands its result back. */
    private fun <T : Activity> picker(host: Activity, screen: Class<T>, use: (T) -> Unit) {
        val started = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(screen.name, started.component!!.className)
        val activity = Robolectric.buildActivity(screen, started).setup().get()
        use(activity)
        // The picker must finish itself after a choice, and only then is its result delivered to
        // the host.
        assertTrue(activity.isFinishing)
        shadowOf(host).receiveResult(started, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    @Test
    fun setUpAFakeCallAndItRingsWithTheChosenValues() {
        val host = host.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MulCallFragment()).commitNow()
        val time = host.findViewById<TextView>(R.id.tv_time)
        val style = host.findViewById<TextView>(R.id.tv_style)
        // The delay starts at five seconds, and row 0 of the time picker is expected to carry the
        // check.
        assertEquals("5s后", time.text.toString())

        tap(host.findViewById(R.id.rl_select_time))
        picker(host, StartTimeActivity::class.java) {
            // the current delay is checked
            val check = row(it, R.id.rcv_time_item, 0).findViewById<ImageView>(R.id.iv_time_check)
            assertEquals(R.mipmap.ic_check_time, shadowOf(check.drawable).createdFromResId)
            // Tapping row 1 picks ten seconds and closes the picker straight away.
            tap(row(it, R.id.rcv_time_item, 1))
        }
        assertEquals("10s后", time.text.toString())

        tap(host.findViewById(R.id.rl_select_style))
        picker(host, SelectStyleActivity::class.java) {
            // Tapping a row only moves the check, and save is what returns it. Position 2 is
            // expected to be labelled as style 3, since labels count from 1.
            tap(row(it, R.id.rcv_style, 2))
            assertEquals(View.VISIBLE, row(it, R.id.rcv_style, 2).findViewById<View>(R.id.iv_check).visibility)
            assertEquals(View.INVISIBLE, row(it, R.id.rcv_style, 0).findViewById<View>(R.id.iv_check).visibility)
            tap(it.findViewById(R.id.tv_save))
        }
        assertEquals("来电样式3", style.text.toString())

        tap(host.findViewById(R.id.rl_select_people))
        var dialog = ShadowDialog.getLatestDialog() as SDLDPhoneInfroDialog
        type(dialog, "张 三")
        tap(dialog.findViewById(R.id.tv_sure))
        assertFalse(dialog.isShowing)
        // Spaces are dropped from the name, so "张 三" becomes "张三".
        assertEquals("张三", host.findViewById<TextView>(R.id.tv_people).text.toString())

        tap(host.findViewById(R.id.rl_select_number))
        dialog = ShadowDialog.getLatestDialog() as SDLDPhoneInfroDialog
        type(dialog, "138 0013-8000 99")
        tap(dialog.findViewById(R.id.tv_sure))
        // Spaces and dashes are stripped, leaving 13 digits (1380013800099), and only the first 11
        // are kept.
        assertEquals("13800138000", host.findViewById<TextView>(R.id.tv_number).text.toString())

        tap(host.findViewById<CheckBox>(R.id.cb_shock))
        assertTrue(host.findViewById<CheckBox>(R.id.cb_shock).isChecked)

        tap(host.findViewById(R.id.tv_ml_click))
        looper.idleFor(Duration.ofSeconds(1))
        // One second into the ten-second delay, nine remain. The state also holds the name, the
        // number, sound off, vibration on and style 3.
        assertEquals(TimerState.Running(9, "张三", "13800138000", false, true, 3), Config.timerState)
        // The remaining nine seconds bring the countdown to zero, which starts ReminderActivity.
        looper.idleFor(Duration.ofSeconds(9))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val reminder = app.nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, reminder.component!!.className)
        val shown = Robolectric.buildActivity(ReminderActivity::class.java, reminder).setup().get()
        assertEquals("张三", shown.findViewById<TextView>(R.id.tv_people).text.toString())
        assertEquals("13800138000", shown.findViewById<TextView>(R.id.tv_number).text.toString())
        assertEquals(0x7f0c008e, shadowOf(shown.findViewById<ImageView>(R.id.iv_style).drawable).createdFromResId)
        assertFalse(reminder.getBooleanExtra("voice", true))
        assertTrue(reminder.getBooleanExtra("vibration", false))
    }

    @Test
    fun dialogRefusesEmptyInputAndCutsLongInput_styleSavedWithoutATapKeepsTheCurrentOne() {
        val activity = host.setup().get()
        // Type 0 is the name dialog and type 1 the number dialog. Pressing sure on empty text
        // shows the warning and leaves the dialog open.
        for ((type, warning) in listOf(0 to "请输入来电人!", 1 to "请输入来电号码!")) {
            val dialog = SDLDPhoneInfroDialog(activity, type).apply { show() }
            tap(dialog.findViewById(R.id.tv_sure))
            assertEquals(warning, ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShowing)
            dialog.dismiss()
        }
        var name = ""
        val dialog = SDLDPhoneInfroDialog(activity, 0).apply { show() }
        dialog.setSureListener(object : SDLDPhoneInfroDialog.Linstener {
            override fun onSure(text: String) { name = text }
        })
        // Ten characters are typed and eight are expected to reach the listener.
        type(dialog, "一二三四五六七八九十")
        tap(dialog.findViewById(R.id.tv_sure))
        assertEquals("一二三四五六七八", name)

        val style = Robolectric.buildActivity(SelectStyleActivity::class.java,
            Intent(activity, SelectStyleActivity::class.java).putExtra("style", 3)).setup().get()
        // Saving with no row tapped returns result code 103, with the style passed in (3) as
        // selectStyle.
        tap(style.findViewById(R.id.tv_save))
        assertEquals(103, shadowOf(style).resultCode)
        assertEquals(3, shadowOf(style).resultIntent.getIntExtra("selectStyle", 0))
    }
}
