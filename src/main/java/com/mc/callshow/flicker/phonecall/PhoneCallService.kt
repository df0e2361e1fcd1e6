package com.mc.callshow.flicker.phonecall

import android.app.Application
import android.content.Intent
import android.os.Build
import android.telecom.Call
import android.telecom.InCallService
import android.util.Log
import androidx.annotation.RequiresApi
import com.mc.callshow.flicker.app.SDMyApplication
import com.mc.callshow.flicker.bean.SDMessageWrap
import com.mc.callshow.flicker.service.SDFrontNotify
import com.mc.callshow.flicker.util.ActivityUtil
import com.mc.callshow.flicker.util.MmkvUtil
import org.greenrobot.eventbus.EventBus

@RequiresApi(api = Build.VERSION_CODES.M)
class PhoneCallService : InCallService() {

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        Log.e("call show", "call status " + call.getState())
        MmkvUtil.set("PhoneCalling", true)
        call.registerCallback(callback)
        PhoneCallManager.call = call
        // Only ringing and connecting calls open the call screen. Calls added in any other state
        // are tracked but show no UI.
        val type: PhoneCallService.CallType? = when (call.getState()) {
            Call.STATE_RINGING -> PhoneCallService.CallType.CALL_IN
            Call.STATE_CONNECTING -> PhoneCallService.CallType.CALL_OUT
            else -> null
        }

        if (type != null) {
            val details = call.details
            val handle = details.handle
            // The handle is usually a tel: URI, so this part is the phone number; a private caller
            // has none.
            val schemeSpecificPart = handle?.getSchemeSpecificPart()
            PhoneCallActivity.actionStart(this, schemeSpecificPart, type)
        }
    }

    private val callback: Call.Callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            super.onStateChanged(call, state)
            Log.e("call show", "call status other " + state)
            when (state) {
                Call.STATE_DISCONNECTED -> {
                    Log.e("call show", "miss call 000")
                    MmkvUtil.set("PhoneCalling", false)
                    try {
                        val activity = ActivityUtil.getInstance().getActivity(PhoneCallActivity::class.java)
                        if (activity != null) {
                            ActivityUtil.getInstance().finishActivity(activity)
                        }
                        SDFrontNotify.showNotification(SDMyApplication.CONTEXT as Application)
                        EventBus.getDefault().post(SDMessageWrap.getInstance("hangUp"))
                    } catch (e: Exception) {
                    }
                }
                Call.STATE_ACTIVE -> {
                    EventBus.getDefault().post(SDMessageWrap.getInstance("pickUp"))
                }
            }
        }
    }

    /**
     * The shared call is cleared, when it is this call, so that later answer or disconnect requests
     * do nothing; a call added after it stays shared.
     */
    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        call.unregisterCallback(callback)
        if (PhoneCallManager.call == call) PhoneCallManager.call = null
    }

    /**
     * A restart of the sticky service brings a null intent, which asks for nothing. A fresh
     * PhoneCallManager is enough because the call is shared through the companion object.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val callType = intent?.getStringExtra("callType")
        Log.e("call show", "call type " + callType)
        when (callType) {
            "pickUp" -> {
                val phoneCallManager = PhoneCallManager(this)
                phoneCallManager.answer()
            }
            "hangUp" -> {
                val phoneCallManager = PhoneCallManager(this)
                phoneCallManager.disconnect()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 通话类型
     */
    enum class CallType {
        CALL_IN,
        CALL_OUT,
        CALL_ACTIVE,
        CALL_MAKE
    }

}
