/*
 * Robolectric tests of process-wide start-up. They check the Koin view models, the notification
 * channel and a stored value, then a countdown driven by EventBus TimerState events that ends by
 * opening ReminderActivity with the state's fields as extras. The last test covers the hand-off of
 * a running countdown to a foreground TimerService when the process leaves the foreground. Time
 * moves only by idling the main looper.
 */
package com.mc.callshow.flicker.app

import android.app.NotificationManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.robolectric.RuntimeEnvironment
import com.mc.callshow.flicker.ui.mulcall.Config
import com.mc.callshow.flicker.ui.mulcall.ReminderActivity
import com.mc.callshow.flicker.ui.mulcall.TimerService
import com.mc.callshow.flicker.ui.mulcall.TimerState
import com.mc.callshow.flicker.ui.mulcall.TimerStopService
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.vm.FeedbackViewModel
import com.mc.callshow.flicker.vm.MainViewModel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The cast requires the running application to be SDMyApplication or a subclass of it.
     */
    private val app = RuntimeEnvironment.getApplication() as SDMyApplication

    /**
     * Moves the paused main looper's clock forward by whole seconds and runs each task due within
     * that span.
     */
    private fun tick(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun startSetsUpKoinNotificationChannelAndStore() {
        // A bare AppCompatActivity is enough here: getViewModel resolves through Koin, so non-null
        // results show the modules are loaded.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertNotNull(activity.getViewModel<MainViewModel>())
        assertNotNull(activity.getViewModel<FeedbackViewModel>())
        val manager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel("Notifa"))
        assertEquals("official", MmkvUtil.getString("dst_chl"))
    }

    @Test
    fun countdownTicksToReminder() {
        // A three-second start. After each tick the state carries the seconds left (2, then 1),
        // while the other five fields stay unchanged.
        EventBus.getDefault().post(TimerState.Start(3, "张三", "13800138000", true, true, 2))
        tick(1)
        assertEquals(TimerState.Running(2, "张三", "13800138000", true, true, 2), Config.timerState)
        tick(1)
        assertEquals(TimerState.Running(1, "张三", "13800138000", true, true, 2), Config.timerState)
        // Nothing has started with one second left, so the reminder waits for zero.
        assertNull(shadowOf(app).peekNextStartedActivity())
        tick(1)
        assertEquals(TimerState.Finish(0, "张三", "13800138000", true, true, 2), Config.timerState)
        // Unlike the peek above, nextStartedActivity also takes the intent off Robolectric's
        // queue.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, intent.component!!.className)
        assertEquals("张三", intent.getStringExtra("people"))
        assertEquals("13800138000", intent.getStringExtra("number"))
        assertEquals(true, intent.getBooleanExtra("voice", false))
        assertEquals(true, intent.getBooleanExtra("vibration", false))
        assertEquals(2, intent.getIntExtra("style", 0))
    }

    @Test
    fun pauseStopsTheTicks() {
        EventBus.getDefault().post(TimerState.Start(5, "李四", "10086", false, false, 1))
        tick(1)
        EventBus.getDefault().post(TimerState.Pause(4, "李四", "10086", false, false, 1))
        // Five more seconds would have reached zero if ticks had kept running. Staying Paused(4)
        // with no activity shows that they stopped.
        tick(5)
        assertEquals(TimerState.Paused(4, "李四", "10086", false, false, 1), Config.timerState)
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun runningTimerMovesToServiceInBackground() {
        // the host's process lifecycle: the app comes to the foreground, then leaves it
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Without ON_START first, ON_STOP would not change the registry's state and no observer
        // would receive it.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        Config.timerState = TimerState.Running(30, "王五", "10010", false, false, 1)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        val started = shadowOf(app).nextStartedService
        assertEquals(TimerService::class.java.name, started.component!!.className)

        // Robolectric only records startService, so the service is built here to run its onCreate.
        val service = Robolectric.buildService(TimerService::class.java).create().get()
        assertEquals(Config.TIMER_NOTIF_ID, shadowOf(service).lastForegroundNotificationId)
        EventBus.getDefault().post(TimerStopService)
        assertEquals(true, shadowOf(service).isStoppedBySelf)
    }
}
