/*
 * Holds two stateless helpers: one checks whether this app's package is the system's default
 * dialer, and the other sets the media volume to one of two fixed levels.
 */
package com.mc.callshow.flicker.phonecall

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.telecom.TelecomManager

object CheckDefaultUtil {
    @JvmStatic
    fun isDefaultPhoneCallApp(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val telecomManager: TelecomManager =
                context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            // The app counts as not default when no default dialer is set or when the system is
            // below Android 6.0.
            if (telecomManager.getDefaultDialerPackage() != null) {
                return telecomManager.getDefaultDialerPackage().equals(context.getPackageName());
            }
        }
        return false
    }

    fun setVoiceVolume(context: Context, voice: Int) {
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // 0 silences the music stream and 1 sets it to index 5, with no flags, so no volume UI
            // shows; other values change nothing, and failures are only printed.
            when (voice) {
                0 -> {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                }

                1 -> {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
