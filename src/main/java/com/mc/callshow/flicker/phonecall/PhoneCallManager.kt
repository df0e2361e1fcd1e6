/*
 * Answers or ends the single call held in a shared companion field, turns on the speaker when
 * answering, and posts pickUp or hangUp events for other screens.
 */
package com.mc.callshow.flicker.phonecall

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.telecom.Call
import android.util.Log
import androidx.annotation.RequiresApi
import com.mc.callshow.flicker.bean.SDMessageWrap
import org.greenrobot.eventbus.EventBus

@RequiresApi(api = Build.VERSION_CODES.M)
class PhoneCallManager(context: Context) {
    private var context: Context? = context
    private var audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun answer() {
        Log.e("call show", "PhoneCallManager answer")
        if (call != null) {
            // Video state 0 answers the call as audio only.
            call!!.answer(0)
            openSpeaker()
            EventBus.getDefault().post(SDMessageWrap.getInstance("pickUp"))
        }
    }

    fun disconnect() {
        Log.e("call show", "PhoneCallManager disconnect")
        if (call != null) {
            call!!.disconnect()
            EventBus.getDefault().post(SDMessageWrap.getInstance("hangUp"))
        }
    }

    /**
     * Switches audio to in-call mode before enabling the loudspeaker; after destroy has cleared
     * audioManager, this does nothing.
     */
    fun openSpeaker() {
        if (audioManager != null) {
            audioManager!!.mode = AudioManager.MODE_IN_CALL
            audioManager!!.isSpeakerphoneOn = true
        }
    }

    /**
     * Also clears the shared call, so afterwards every manager instance ignores answer and
     * disconnect.
     */
    fun destroy() {
        call = null
        context = null
        audioManager = null
    }

    companion object {
        /**
         * Set by PhoneCallService when a call is added and cleared when that call is removed;
         * every instance reads this one field.
         */
        var call: Call? = null
    }

}
