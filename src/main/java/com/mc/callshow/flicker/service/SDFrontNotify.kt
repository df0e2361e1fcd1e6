/*
 * Keeps one ongoing notification for the current phone call in step with the call state. Each
 * showNotification call fetches the manager and creates the channel and a fresh builder in the
 * shared fields. It then either cancels the notification or posts it under the same id, so every
 * update replaces the one before.
 */
package com.mc.callshow.flicker.service

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.phonecall.CallingTimeUtil
import com.mc.callshow.flicker.phonecall.PhoneCallService

object SDFrontNotify {

    var notificationManager: NotificationManager? = null

    var builder: NotificationCompat.Builder? = null



    /**
     * One fixed id lets notify replace, and cancel remove, the same notification.
     */
    private const val CALL_NOTIFY_ID = 1

    /**
     * Creates the channel and posts the call notification for the call type: 1 incoming, 2 in
     * call (with its seconds), 3 outgoing, titled with the number (title);
     * its actions answer or hang up through PhoneCallService. Any other type removes it.
     */
    @JvmStatic
    fun showNotification(

        application: Application,
        type: Int? = 0,
        title: String? = null,
        seconds: Int? = null

    ) {
        notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create NotificationChannel
            val channel =
                NotificationChannel("Notifa", application.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(application, "Notifa")
        } else {
            builder = NotificationCompat.Builder(application)
        }
        // The default type 0 and a null type both land here.
        if (type !in 1..3) {
            notificationManager!!.cancel(CALL_NOTIFY_ID)
            return
        }
        builder!!.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setOngoing(true)
            .setContentText(when (type) {
                1 -> "来电"
                2 -> "通话中：" + CallingTimeUtil.getCallingTime(seconds ?: 0)
                else -> "呼叫中···"
            })
        // Only an incoming call can be answered; every shown state can be hung up.
        if (type == 1) builder!!.addAction(0, "接听", callAction(application, "pickUp"))
        builder!!.addAction(0, "挂断", callAction(application, "hangUp"))
        notificationManager!!.notify(CALL_NOTIFY_ID, builder!!.build())
    }

    private fun callAction(application: Application, callType: String): PendingIntent {
        val intent = Intent(application, PhoneCallService::class.java).putExtra("callType", callType)
        // The request code is the callType's hash, so pickUp and hangUp stay separate
        // PendingIntents instead of one overwriting the other's extra under FLAG_UPDATE_CURRENT.
        return PendingIntent.getService(application, callType.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    }


}
