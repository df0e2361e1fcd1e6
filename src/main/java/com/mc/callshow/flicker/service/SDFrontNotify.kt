package com.mc.callshow.flicker.service

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import com.mc.callshow.flicker.R

object SDFrontNotify {

    var notificationManager: NotificationManager? = null

    var builder: NotificationCompat.Builder? = null



    /**
     * Only creates the channel and stores a fresh builder. Nothing is posted, and the icon, title
     * and text arguments are not used.
     */
    @JvmStatic
    fun showNotification(

        application: Application,
        icon: Int? = 0,
        title: String? = null,
        text: Int? = null

    ) {
        notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android O on, a notification needs a channel. Recreating the same id each call is
        // harmless because the system keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create NotificationChannel
            val channel =
                NotificationChannel("Notifa", application.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(application, "Notifa")
        } else {
            builder = NotificationCompat.Builder(application)
        }

    }


}
