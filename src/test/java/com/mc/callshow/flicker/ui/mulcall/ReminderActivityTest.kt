/*
 * Drives ReminderActivity through Robolectric with a caller's name, number, voice, vibration and
 * style extras. It checks what the screen shows, that the ringtone player and the vibrator run
 * while the screen is up, and that either call button finishes the activity. launch builds the
 * intent and takes the controller through setup. Each test then reads the activity from the
 * controller and calls destroy itself, so it can assert the teardown: the player stopped and
 * released, and the vibrator off.
 */
package com.mc.callshow.flicker.ui.mulcall

import android.content.Intent
import android.media.MediaPlayer
import android.os.Vibrator
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.mc.callshow.flicker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class ReminderActivityTest {

    /**
     * Every launch asks for vibration; only style and voice vary, so the second test, with voice
     * false, leaves the player out and checks only the vibrator.
     */
    private fun launch(style: Int, voice: Boolean) = Robolectric.buildActivity(
        ReminderActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ReminderActivity::class.java)
            .putExtra("people", "张三").putExtra("number", "13800138000")
            .putExtra("voice", voice).putExtra("vibration", true).putExtra("style", style)
    ).setup()

    @Test
    fun showsCallerRingsVibratesAndRefuseClosesIt() {
        // Gives each data source a 1000 ms duration and no preparation delay, so the shadow player
        // can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val controller = launch(3, true)
        val activity = controller.get()
        assertEquals("张三", activity.findViewById<TextView>(R.id.tv_people).text)
        assertEquals("13800138000", activity.findViewById<TextView>(R.id.tv_number).text)
        val style = shadowOf(activity.findViewById<ImageView>(R.id.iv_style).drawable)
        assertEquals(0x7f0c008e, style.createdFromResId)
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        // The player is private, so reflection reads it by the field name exactly as spelled;
        // renaming that field breaks this test.
        val player = ReminderActivity::class.java.getDeclaredField("mMideaPlayer")
            .apply { isAccessible = true }.get(activity) as MediaPlayer
        assertTrue(player.isPlaying)

        activity.findViewById<android.view.View>(R.id.ll_call_refuse).performClick()
        assertTrue(activity.isFinishing)
        // Destroying the activity, not the refuse click, must release the player to END and stop
        // the vibrator.
        controller.destroy()
        assertFalse(player.isPlaying)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun acceptClosesAndStopsVibration() {
        val controller = launch(1, false)
        val activity = controller.get()
        activity.findViewById<android.view.View>(R.id.ll_call_accept).performClick()
        assertTrue(activity.isFinishing)
        controller.destroy()
        assertFalse(shadowOf(activity.getSystemService(Vibrator::class.java)).isVibrating)
    }
}
