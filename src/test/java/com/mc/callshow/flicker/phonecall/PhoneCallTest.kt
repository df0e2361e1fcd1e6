/*
 * Drives PhoneCallService and PhoneCallActivity under Robolectric with a hand-built Telecom side.
 * Calls are added through the InCallService binder, and an adapter proxy records each request the
 * app makes and echoes answer and hang-up back as state changes. The tests cover the ringing
 * screen, answering, the speaker, hanging up, notification actions, call waiting, hidden numbers,
 * an SMS reply and dialing from a tel: link. Posted work runs only when the main looper is idled.
 */
package com.mc.callshow.flicker.phonecall

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.InCallService
import android.telecom.ParcelableCall
import android.telephony.SmsManager
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.android.internal.telecom.IInCallAdapter
import com.android.internal.telecom.IInCallService
import com.android.internal.telephony.ISms
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.StandInServer
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PhoneCallTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** Telecom's side: binds PhoneCallService as the system does, adds calls and answers their requests. */
    private inner class Telecom(private val number: String?) {
        val service = Robolectric.buildService(PhoneCallService::class.java).create()
        // Binding with InCallService.SERVICE_INTERFACE yields the IInCallService stub through
        // which the test plays Telecom.
        private val binder = IInCallService.Stub.asInterface(service.get().onBind(Intent(InCallService.SERVICE_INTERFACE)))
        // Names of the adapter methods the app called, in call order.
        val requests = mutableListOf<String>()

        init {
            // the shadow's placeholder Phone has no listener: let setInCallAdapter make the real one
            ReflectionHelpers.setField(service.get(), "mPhone", null)
            // The proxy implements every IInCallAdapter method. Each call is recorded, and only
            // answerCall and disconnectCall also move the named call to ACTIVE or DISCONNECTED, as
            // Telecom would after carrying them out.
            binder.setInCallAdapter(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, m, args ->
                requests += m.name
                when (m.name) {
                    "answerCall" -> update(Call.STATE_ACTIVE, args[0] as String)
                    "disconnectCall" -> update(Call.STATE_DISCONNECTED, args[0] as String)
                }
                null
            } as IInCallAdapter)
            // Runs the work that setInCallAdapter posted, so the service is ready before the first
            // add().
            idle()
        }

        // A null number leaves the handle null, as for a caller who hides the number.
        private fun parcel(state: Int, id: String) = ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
            .setHandle(number?.let { Uri.fromParts("tel", it, null) }).setChildCallIds(emptyList())
            .setConferenceableCallIds(emptyList()).setCannedSmsResponses(emptyList()).createParcelableCall()

        // add() delivers a new call and idles so its callbacks and started activity are recorded.
        // update() sends a changed parcel for an existing id and does not idle.
        fun add(state: Int, id: String = "c1") { shadowOf(service.get()).addCall(parcel(state, id)); idle() }
        fun update(state: Int, id: String = "c1") = binder.updateCall(parcel(state, id))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen the service opened, launched as the system would. */
    private fun opened(): PhoneCallActivity {
        // Robolectric only records the intent the service starts, so the test launches the
        // activity with that same intent.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PhoneCallActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PhoneCallActivity::class.java, intent).setup().get()
    }

    private fun PhoneCallActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Shared setup: starts StandInServer and stores a temp copy of v1.mp4 as the call video. It
     * then rings one call from an eleven-digit number and returns Telecom and the opened screen.
     */
    private fun ringing(): Pair<Telecom, PhoneCallActivity> {
        StandInServer.start()
        val video = File.createTempFile("show", ".mp4")
        File("stubs/server/standin/files/v1.mp4").copyTo(video, true)
        MmkvUtil.set("CallPhoneVideo", video.path)
        val telecom = Telecom("13800001234")
        telecom.add(Call.STATE_RINGING)
        return telecom to opened()
    }

    private val notification get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun ringingCallShowsNumberLocationAndVideoThenAnswerAndHangUp() {
        val (telecom, screen) = ringing()
        // The eleven digits are grouped 3-4-4 with hyphens.
        assertEquals("138-0000-1234", screen.text(R.id.tv_call_number))
        assertEquals("来电", screen.text(R.id.tv_call_number_label))
        val video = screen.findViewById<VideoView>(R.id.videoView)
        assertEquals(MmkvUtil.getString("CallPhoneVideo"), shadowOf(video).videoPath)
        assertTrue(video.isPlaying)
        // The location arrives asynchronously. Each pass that still finds it empty sleeps 25 ms
        // and idles, for about five seconds at most.
        repeat(200) { if (screen.text(R.id.tv_call_loc).isEmpty()) { Thread.sleep(25); idle() } }
        assertEquals("北京北京 中国移动", screen.text(R.id.tv_call_loc))

        screen.findViewById<View>(R.id.iv_phone_pick_up).performClick()
        idle()
        assertEquals("answerCall", telecom.requests.last())
        // Two one-second clock steps after answering make the label read 00:02, and the video area
        // is hidden.
        repeat(2) { shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) }
        assertEquals("通话中：00:02", screen.text(R.id.tv_call_number_label))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_video).visibility)
        val audio = app.getSystemService(AudioManager::class.java)
        // Answering turns the speaker on, and tv_ysq turns it off.
        assertTrue(audio.isSpeakerphoneOn)
        screen.findViewById<View>(R.id.tv_ysq).performClick()
        idle()
        assertFalse(audio.isSpeakerphoneOn)

        screen.findViewById<View>(R.id.iv_phone_hang_up).performClick()
        idle()
        assertEquals("disconnectCall", telecom.requests.last())
        assertTrue(screen.isFinishing)
        // Hanging up also clears the notification and PhoneCallManager.call.
        assertTrue(notification.isEmpty())
        assertEquals(null, PhoneCallManager.call)
    }

    @Test
    fun notificationShowsTheCallAndItsHangUpActionEndsIt() {
        val (telecom, screen) = ringing()
        val posted = notification.single()
        assertEquals("13800001234", shadowOf(posted).contentTitle)
        assertEquals("来电", shadowOf(posted).contentText)
        assertEquals(listOf("接听", "挂断"), posted.actions.map { it.title })

        // Sending the hang-up action only records a service start, so the test delivers that
        // intent itself with startCommand.
        posted.actions[1].actionIntent.send()
        val command = shadowOf(app).nextStartedService
        assertEquals(PhoneCallService::class.java.name, command.component!!.className)
        telecom.service.withIntent(command).startCommand(0, 1)
        idle()
        assertEquals("disconnectCall", telecom.requests.last())
        assertTrue(screen.isFinishing)
        assertTrue(notification.isEmpty())

        // the system restarts the sticky service with no intent: nothing is asked of Telecom
        telecom.service.get().onStartCommand(null, Service.START_FLAG_RETRY, 2)
        assertEquals(listOf("disconnectCall"), telecom.requests)
    }

    @Test
    fun waitingCallCanBeAnsweredAfterTheFirstCallEnds() {
        // Call waiting: c1 is answered, c2 rings and opens a second screen, then c1 ends before c2
        // is picked up.
        val telecom = Telecom("13800001234")
        telecom.add(Call.STATE_RINGING)
        opened().findViewById<View>(R.id.iv_phone_pick_up).performClick()
        idle()
        telecom.add(Call.STATE_RINGING, "c2")
        val second = opened()
        telecom.update(Call.STATE_DISCONNECTED) // the first caller hangs up
        idle()
        second.findViewById<View>(R.id.iv_phone_pick_up).performClick()
        idle()
        // Both answers reach Telecom, so the second screen still works after the first call is
        // gone.
        assertEquals(listOf("answerCall", "answerCall"), telecom.requests)
    }

    @Test
    fun privateCallerStillGetsTheCallScreen() {
        // A call with no handle still opens the screen, with an empty number line.
        Telecom(null).add(Call.STATE_RINGING)
        val screen = opened()
        assertEquals("", screen.text(R.id.tv_call_number))
        assertEquals("来电", screen.text(R.id.tv_call_number_label))
    }

    @Test
    fun smsReplyPickedInTheDialogIsSentToTheCaller() {
        // The grant and the ISms binder must be in place before ringing(). The proxy answers by
        // return type alone: a new Binder, 1 for ints, false for booleans and null for the rest.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        // the telephony service that SmsManager asks for the SIM to send with
        ShadowServiceManager.addBinderService("isms", ISms::class.java, Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(ISms::class.java)) { _, m, _ -> mapOf(IBinder::class.java to Binder(), Int::class.java to 1, Boolean::class.java to false)[m.returnType] } as ISms)
        val (_, screen) = ringing()
        screen.findViewById<View>(R.id.tv_sms).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // Laying out the dialog's list creates its rows, and child 1 is the second reply.
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        list.getChildAt(1).performClick()
        // The SmsManager shadow records the last message sent, so its destination must be the
        // caller and its text the chosen reply.
        val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("13800001234", sent.destinationAddress)
        assertEquals("抱歉，现在不方便接电话", sent.text)
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun telDialOpensTheDialScreenWhoseButtonPlacesTheCall() {
        // %20 decodes to a space, and the dial screen shows the number as given, without 3-4-4
        // grouping.
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:1860200%205678"))
        // The manifest must register PhoneCallActivity for ACTION_DIAL with tel data, or
        // resolveActivity returns null.
        val found = app.packageManager.resolveActivity(dial, 0)!!.activityInfo
        assertEquals(PhoneCallActivity::class.java.name, found.name)
        val screen = Robolectric.buildActivity(PhoneCallActivity::class.java, dial).setup().get()
        assertEquals("1860200 5678", screen.text(R.id.tv_call_number))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_call_1).visibility)

        screen.findViewById<View>(R.id.iv_phone_pick_up).performClick()
        idle()
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("1860200 5678", call.data!!.schemeSpecificPart)
        assertTrue(screen.isFinishing)

        // Telecom then reports the outgoing call as CONNECTING. Its screen groups the plain digits
        // 3-4-4 and turns the speaker on.
        Telecom("18602005678").add(Call.STATE_CONNECTING)
        val out = opened()
        assertEquals("186-0200-5678", out.text(R.id.tv_call_number))
        assertEquals("呼叫中···", out.text(R.id.tv_call_number_label))
        assertTrue(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
        assertEquals("呼叫中···", shadowOf(notification.single()).contentText)
    }
}
