/*
 * Keeps the timer's state, length and end flag in MMKV storage under fixed keys, so each property
 * read or write goes straight to storage with no cached copy, and cancels notifications by id
 * through the system NotificationManager.
 */
package com.mc.callshow.flicker.ui.mulcall

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils

import com.mc.callshow.flicker.app.SDMyApplication
import com.mc.callshow.flicker.ui.mulcall.gson.StateWrapper
import com.mc.callshow.flicker.ui.mulcall.gson.getGson
import com.mc.callshow.flicker.util.MmkvUtil

object Config  {

    /**
     * A fixed notification id that callers can pass to hideNotification.
     */
    const val TIMER_NOTIF_ID = 9999

    /**
     * The current timer state, stored as JSON; Idle when nothing is stored.
     */
    var timerState: TimerState
        get() {
            val stateInfo = MmkvUtil.getString("timer_state")
            // An empty or missing value gives Idle; otherwise the JSON is parsed as a
            // StateWrapper, so it must match what the setter writes.
            return if (TextUtils.isEmpty(stateInfo)) TimerState.Idle else getGson().fromJson(
                stateInfo,
                StateWrapper::class.java
            ).state
        }
        set(state) {
            // The state is wrapped in StateWrapper before serializing, the same type the getter
            // reads back.
            val stateInfo = getGson().toJson(StateWrapper(state))
            MmkvUtil.set(
                "timer_state",
                stateInfo
            )
        }

    /**
     * The stored timer length in seconds.
     */
    var timerSeconds: Int
        get() = MmkvUtil.getInt("timer_seconds")
        set(seconds) {
            MmkvUtil.set("timer_seconds", seconds)
        }

    /**
     * Whether the timer has ended.
     */
    var timerEnd: Boolean
        get() = MmkvUtil.getBoolean("timer_end")
        set(end) {
            MmkvUtil.set("timer_end", end)
        }

    fun hideNotification(id: Int) {
        val notificationManager =
            SDMyApplication.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the notification posted under this id.
        notificationManager.cancel(id)
    }
}
