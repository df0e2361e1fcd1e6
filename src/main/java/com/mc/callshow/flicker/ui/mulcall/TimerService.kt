/*
 * Runs a foreground service that mirrors the countdown in a single notification. startTimerService
 * launches it, and onCreate subscribes to EventBus and posts the notification. That first
 * notification shows the current tick, or Config.timerSeconds when the timer is not running. Each
 * TimerState.Running event replaces the text under the same id. A TimerState.Finish or
 * TimerStopService event stops the service, and onDestroy unsubscribes and removes the
 * notification.
 */
package com.mc.callshow.flicker.ui.mulcall

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.mc.callshow.flicker.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Starts the foreground service that shows the countdown while the app is in the background.
 */
fun startTimerService(context: Context) {
    ContextCompat.startForegroundService(context, Intent(context, TimerService::class.java))
}

/**
 * Keeps the countdown in notification [Config.TIMER_NOTIF_ID], following [TimerState.Running];
 * stops on [TimerStopService] and when the countdown ends.
 */
class TimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        val state = Config.timerState
        // A service started with startForegroundService must call startForeground promptly, so
        // this happens in onCreate rather than waiting for the first tick.
        startForeground(Config.TIMER_NOTIF_ID, notification(if (state is TimerState.Running) state.tick else Config.timerSeconds))
    }

    /**
     * setOnlyAlertOnce keeps each repeated update under the same id from sounding or vibrating
     * again.
     */
    private fun notification(seconds: Int) = NotificationCompat.Builder(this, "Notifa")
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(getString(R.string.timer_notification, seconds))
        .setOnlyAlertOnce(true)
        .build()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTick(state: TimerState.Running) {
        ContextCompat.getSystemService(this, android.app.NotificationManager::class.java)
            ?.notify(Config.TIMER_NOTIF_ID, notification(state.tick))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinish(state: TimerState.Finish) {
        stopSelf()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStop(event: TimerStopService) {
        stopSelf()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }
}
