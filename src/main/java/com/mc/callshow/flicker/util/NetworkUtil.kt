/*
 * Checks connectivity through the older NetworkInfo API; with no active network the null-safe
 * chain gives false, not an exception.
 */
package com.mc.callshow.flicker.util

import android.content.Context
import android.net.ConnectivityManager
import com.mc.callshow.flicker.app.SDMyApplication

/** Whether a network is connected. */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val cm = SDMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.activeNetworkInfo?.isConnected == true
}
