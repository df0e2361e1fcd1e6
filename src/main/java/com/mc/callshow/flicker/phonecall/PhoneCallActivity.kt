/*
 * Shows a full-screen call screen over the lock screen for incoming, outgoing, connected and
 * not-yet-dialed calls. initView reads the number and call type, either from a tel: URI or from
 * the extras set by actionStart, and creates the PhoneCallManager. initData then picks the layout
 * state for that call type and starts the number's location lookup. While a call is connected, a
 * main-thread Handler ticks once a second to update the elapsed time and the notification.
 * EventBus "pickUp" and "hangUp" events start and stop that timer, and the buttons hand answer,
 * hang-up and speaker actions to PhoneCallManager and AudioManager.
 */
package com.mc.callshow.flicker.phonecall

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.annotation.RequiresApi

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.api.SDApiService
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.mc.callshow.flicker.app.SDMyApplication
import com.mc.callshow.flicker.bean.SDMessageWrap
import com.mc.callshow.flicker.bean.SDPhoneAddressBean
import com.mc.callshow.flicker.dialog.SDLDPermissionWarningDialog
import com.mc.callshow.flicker.dialog.SDSmsDialog
import com.mc.callshow.flicker.service.SDFrontNotify
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.LogUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.RxUtils

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@RequiresApi(Build.VERSION_CODES.M)
class PhoneCallActivity : SDBaseActivity() {
    /**
     * Created in initView. Every use here goes through !!, so answering, hanging up, starting a
     * CALL_OUT or destroying before initView would throw.
     */
    private var phoneCallManager: PhoneCallManager? = null
    /**
     * Comes from the tel: URI or the "phone" extra and may be null. When it is null, initData
     * skips the address lookup and the number label stays empty.
     */
    private var phoneNumber: String? = null
    /**
     * Elapsed seconds of the connected call. It is seeded from the "time" extra, raised by each
     * handler tick before it is shown, and reset to 0 by stopTimer.
     */
    private var callingTime = 0
    private var addressJob: Job? = null
    /**
     * Overwritten from AudioManager before each toggle, so the value kept between taps only
     * reaches the log line.
     */
    private var isSpeakerOn = false
    /**
     * Voice-call volume recorded by openSpeaker before it raises the volume to maximum.
     * closeSpeaker restores it, and it stays 0 if openSpeaker has never run.
     */
    private var currVolume = 0
    private var callType: PhoneCallService.CallType? = null
    private var isNoVoice = false
    /**
     * Set only when the incoming-call video is prepared. The mute handler dereferences it with !!,
     * so without a video that handler does nothing.
     */
    private var mediaPlayer: MediaPlayer? = null



    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEach emits one Permission per requested permission, and only SEND_SMS is asked
        // for, so accept runs once per tap. A denial of any kind shows the warning dialog instead
        // of the SMS dialog.
        RxPermissions(this).requestEach(Manifest.permission.SEND_SMS).subscribe(object : Consumer<Permission> {
            override fun accept(t: Permission) {
                if (t.granted) {
                    //去访问
                    SDSmsDialog(this@PhoneCallActivity,phoneNumber).show()
                } else {
                    SDLDPermissionWarningDialog(this@PhoneCallActivity,1).show()
                }
            }

        })
    }

    /**
     * The icon is swapped before the audio change, and any exception is swallowed, so a failure
     * after the swap leaves the icon switched while the speaker state is unchanged.
     */
    private fun closeSpeaker() {


        try {
            var drawable = this.resources.getDrawable(2131493054)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawables(null, drawable, null, null)
            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawablePadding(4)
            val mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager

            // Speaker-off and the volume restore happen only while the speaker is actually on, so
            // a redundant call leaves the volume as it is.
            if (mAudioManager.isSpeakerphoneOn) {
                mAudioManager.isSpeakerphoneOn = false
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Puts the layout in the calling state and queues the first tick one second later. If this is
     * called twice, two messages are queued, but the first tick removes the other, so one chain of
     * ticks remains.
     */
    private fun countDownCalling() {
        showCallingStatus()
        mHandler.sendEmptyMessageDelayed(100, 1000)
    }

    /**
     * Only 11-character numbers get dashes, for example "13812345678" becomes "138-1234-5678".
     * Empty, null or other-length input is returned unchanged.
     */
    private fun formatPhoneNumber(phoneNumber: String?): String? {
        var phoneNumber = phoneNumber
        if (!TextUtils.isEmpty(phoneNumber)) if (phoneNumber!!.length == 11) {
            phoneNumber = phoneNumber.substring(
                0,
                3
            ) + "-" + phoneNumber.substring(3, 7) + "-" + phoneNumber.substring(7)
        }
        return phoneNumber
    }

    private fun getPhoneAddress() {
        // Runs on the Main dispatcher, so the result can be written straight into tv_call_loc. Any
        // exception, including a network failure, is swallowed and leaves the location text as it
        // was. Example: province "A", city "B", sp "C" gives "AB C".
        addressJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = HashMap<String, Any?>()
                // Safe to assert here because initData launches the lookup only when phoneNumber
                // is non-null.
                map["number"] = phoneNumber!!
                val service: SDApiService = SDCommonRetrofitClient(3).service
                val result: SDPhoneAddressBean = service.getPhoneAddreess(map)
                // A missing province, city or carrier is left out rather than shown as "null".
                if (result.data != null) {
                    findViewById<TextView>(R.id.tv_call_loc).text =
                        "" + (result.data?.province ?: "") + (result.data?.city ?: "") + " " + (result.data?.sp ?: "")
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun showIncomingStatus() {

        // An empty path stored under "CallPhoneVideo" hides the video area. Any other path is
        // loaded and started in the VideoView.
        val videoSavePath = MmkvUtil.getString("CallPhoneVideo")
        LogUtils.d("videoSavePath $videoSavePath")
        if (TextUtils.isEmpty(videoSavePath)) {

            findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
        } else {

            findViewById<RelativeLayout>(R.id.rl_video).visibility = View.VISIBLE
            findViewById<VideoView>(R.id.videoView).setVideoPath(videoSavePath)
            findViewById<VideoView>(R.id.videoView).start()
        }


        findViewById<TextView>(R.id.tv_bh).visibility = View.GONE

        findViewById<TextView>(R.id.tv_ysq).visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.VISIBLE

        findViewById<VideoView>(R.id.videoView).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                // The player is kept so the mute button can change its volume. Looping keeps the
                // video running for as long as the phone rings.
                mediaPlayer=mp
                mp?.start()
                mp?.isLooping = true
                // Full volume is set only if playback has already begun. Otherwise the player
                // keeps its current volume.
                if (mediaPlayer!!.isPlaying){
                    mediaPlayer!!.setVolume(1f,1f)
                }
                mp?.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {

                        // The VideoView's background is cleared only once the first frame renders,
                        // so it covers the area until then. Returning true marks every info event
                        // as handled.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            findViewById<VideoView>(R.id.videoView).setBackgroundColor(Color.TRANSPARENT)
                        }
                        return true
                    }
                })
            }
        })
    }

    /**
     * Stops the incoming-call video and hides the incoming controls while showing the speaker
     * toggle. Used for outgoing calls and again once a call connects.
     */
    private fun showCallingStatus() {
        if (findViewById<VideoView>(R.id.videoView).isPlaying) {
            findViewById<VideoView>(R.id.videoView).stopPlayback()
        }
        findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
        findViewById<TextView>(R.id.tv_ysq).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.GONE
    }

    /**
     * Dial state: the number is known but not yet called, so the video, mute, speaker and
     * ll_call_1 controls are hidden.
     */
    private fun showDialStatus() {

        findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
        findViewById<TextView>(R.id.tv_voice).visibility = View.GONE
        findViewById<TextView>(R.id.tv_ysq).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_call_1).visibility = View.GONE
    }

    /**
     * Relies on phoneNumber, callType and phoneCallManager set in initView. A null callType
     * matches no branch and leaves the layout as inflated. The notification calls pass 1 for
     * CALL_IN and 3 for CALL_OUT, and the timer tick passes 2.
     */
    override fun initData() {
        findViewById<TextView>(R.id.tv_call_number).text = formatPhoneNumber(phoneNumber)

        if (callType == PhoneCallService.CallType.CALL_IN) {    // 来电
            findViewById<TextView>(R.id.tv_call_number_label).text = "来电"
            showIncomingStatus()
            SDFrontNotify.showNotification(SDMyApplication.CONTEXT as Application, 1, phoneNumber)
        } else if (callType == PhoneCallService.CallType.CALL_OUT) { // 呼出
            findViewById<TextView>(R.id.tv_call_number_label).text = "呼叫中···"
            showCallingStatus()
            // Outgoing calls start on speaker through the manager. This does not change isSpeakerOn,
            // so the first tap on tv_ysq calls openSpeaker again.
            phoneCallManager!!.openSpeaker()
            SDFrontNotify.showNotification(SDMyApplication.CONTEXT as Application, 3, phoneNumber)
        } else if (callType == PhoneCallService.CallType.CALL_ACTIVE) { //接通
            // Resumes the timer from the "time" extra, so a connected call reopened with time 12
            // shows 13 seconds on the first tick.
            countDownCalling()
        } else if (callType == PhoneCallService.CallType.CALL_MAKE) { // 去拨打
            showDialStatus()
        }
        if (phoneNumber != null) {
            getPhoneAddress()
        }
    }

    /**
     * Handles only message 100. Each tick removes any other queued 100 first, which keeps a single
     * one-second chain running until stopTimer clears it.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 100) {
                removeMessages(100)
                // Incremented before display, so a timer started from 0 first shows 1 second.
                callingTime++
                findViewById<TextView>(R.id.tv_call_number_label)?.text =
                    "通话中：" + CallingTimeUtil.getCallingTime(callingTime)
                SDFrontNotify.showNotification(
                    SDMyApplication.CONTEXT as Application,
                    2,
                    phoneNumber,
                    callingTime
                )
                sendEmptyMessageDelayed(100, 1000)
            }
        }
    }

    /**
     * The current voice-call volume is recorded on every call, even when the speaker is already
     * on. The speaker is turned on and the volume raised to maximum only when it was off, and
     * exceptions are swallowed.
     */
    private fun openSpeaker() {
        try {
            var drawable = this.resources.getDrawable(2131493065)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawables(null, drawable, null, null)
            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawablePadding(4)
            val mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            mAudioManager.mode = AudioManager.MODE_IN_CALL

            // Recorded before the volume is raised so that closeSpeaker has the earlier level to
            // restore.
            currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            if (!mAudioManager.isSpeakerphoneOn) {
                mAudioManager.mode = AudioManager.MODE_IN_CALL
                mAudioManager.isSpeakerphoneOn = true
                mAudioManager.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Replaces the layout params from XML so that the video stretches to all four edges of its
     * RelativeLayout parent.
     */
    private fun setVideoViewLayoutParams() {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        findViewById<VideoView>(R.id.videoView).setLayoutParams(layoutParams)
    }

    private fun showOnLockScreen() {
        // The mask equals the flags, so only these four bits are set and all other window flags
        // are left alone.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
    }

    /**
     * Clears every pending tick and resets the counter. It also unregisters from EventBus, so a
     * later "pickUp" no longer restarts the timer.
     */
    private fun stopTimer() {
        mHandler.removeCallbacksAndMessages(null)
        callingTime = 0
        EventBus.getDefault().unregister(this)
    }

    private fun toHangUp() {
        phoneCallManager!!.disconnect()
    }

    private fun toPickUp() {
        phoneCallManager!!.answer()
    }

    /**
     * Registers with EventBus before anything else so that pick-up and hang-up events reach
     * onEvent. A URI with data means a number still to be dialed. Without data, the extras from
     * actionStart give the number, the type and the elapsed time.
     */
    override fun initView(savedInstanceState: Bundle?) {

        Log.e("call show","initView ${intent.data}")


        EventBus.getDefault().register(this)
        phoneCallManager = PhoneCallManager(this)
        if (intent != null) {
            if (intent!!.data != null) {
                // The number is the decoded part after "tel:".
                if (intent?.data?.schemeSpecificPart != null) {
                    // The type stays null when the URI has no scheme-specific part, and initData
                    // then chooses no state.
                    phoneNumber = intent?.data?.schemeSpecificPart
                    callType = PhoneCallService.CallType.CALL_MAKE
                }
            } else {
                phoneNumber = intent.getStringExtra("phone")
                // Null when the extra is absent. The "time" extra falls back to 0.
                callType = intent.getSerializableExtra("type") as PhoneCallService.CallType?
                callingTime = intent.getIntExtra("time", 0)
            }
        }
        val decorView = window.decorView
        // Hides the navigation bar in sticky immersive mode: a swipe shows it for a moment, and it
        // hides again by itself.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        showOnLockScreen()
        setVideoViewLayoutParams()

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_pick_up), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // In dial state this button hands the number to the system with ACTION_CALL and
                // closes this screen. For every other call type it answers the ringing call.
                if (callType == PhoneCallService.CallType.CALL_MAKE) {
                    val intent = Intent(Intent.ACTION_CALL);
                    val data = Uri.parse("tel:" + phoneNumber);
                    intent.setData(data);
                    startActivity(intent);
                    finish();
                } else {
                    toPickUp()
                }
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_hang_up), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toHangUp()
            }
        })


        // Uses a plain click listener, unlike the other buttons. It mutes only the video's player,
        // not the call audio. A null player throws before any icon or label change, so the catch
        // leaves everything as it was.
        findViewById<TextView>(R.id.tv_voice).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {

                    if (!isNoVoice) {
                        if (mediaPlayer!!.isPlaying){
                            mediaPlayer!!.setVolume(0f,0f)
                        }
                        var drawable = this@PhoneCallActivity.resources.getDrawable(2131493064)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(null, drawable, null, null)
                        findViewById<TextView>(R.id.tv_voice).setCompoundDrawablePadding(4)
                        findViewById<TextView>(R.id.tv_voice).text = "取消静音"
                        isNoVoice = true
                    } else {
                        if (mediaPlayer!!.isPlaying){
                            mediaPlayer!!.setVolume(1f,1f)
                        }
                        var drawable = this@PhoneCallActivity.resources.getDrawable(2131493051)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(null, drawable, null, null)
                        findViewById<TextView>(R.id.tv_voice).setCompoundDrawablePadding(4)
                        findViewById<TextView>(R.id.tv_voice).text = "静音"
                        isNoVoice = false
                    }

                } catch (e: Exception) {
                }
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_sms), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })

        // The speaker button toggles between openSpeaker and closeSpeaker based on the live
        // AudioManager state, not the stored flag.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_ysq), object : RxUtils.OnEvent {
            override fun onEventClick() {

                LogUtils.e("call voice $isSpeakerOn")

                // The flag is read from the speaker, which answering and calling out turn on.
                isSpeakerOn = (getSystemService(AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn
                if (!isSpeakerOn) {
                    isSpeakerOn = true
                    openSpeaker()
                } else {
                    isSpeakerOn = false
                    closeSpeaker()
                }
            }

        })
    }

    override fun setLayoutId(): Int {
        return 2131427370
    }

    /**
     * Runs on the main thread because both branches touch views and the Handler. Messages other
     * than "pickUp" and "hangUp" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SDMessageWrap) {
        Log.e("call show","event value ${event.message}")
        if (event.message == "pickUp") {
            countDownCalling()
        } else if (event.message == "hangUp") {
            stopTimer()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.e("call show","onNewIntent")
    }

    override fun onPause() {
        super.onPause()
        //去拨打
        if (callType == PhoneCallService.CallType.CALL_MAKE && !isFinishing()) {
            finish()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        Log.e("call show","onDestroy")
        //接通
        if (callType == PhoneCallService.CallType.CALL_ACTIVE) {
            intent = null
            callType = null
            phoneCallManager!!.destroy()
        } else {    //来电 或者呼出
            stopTimer()
        }

        // Cancelling the lookup stops a late result from writing to the views of a destroyed
        // activity.
        addressJob?.cancel()
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context, phoneNumber: String? = null, callType: PhoneCallService.CallType? = null) {
            val intent = Intent(context, PhoneCallActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("type", callType)
            intent.putExtra("phone", phoneNumber)
            context.startActivity(intent)
        }
    }
}
