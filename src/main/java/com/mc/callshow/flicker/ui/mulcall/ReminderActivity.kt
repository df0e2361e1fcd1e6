/*
 * Shows an incoming-call style screen built from intent extras: the "people" and "number" texts,
 * optional vibration and a looping-free ringtone from the asset "ring.aac", and a style image
 * chosen by the "style" index. Both call buttons only finish the activity, and onDestroy then
 * cancels the vibration and releases the player. The two nullable fields are the state shared by
 * initView, which creates them through playVibrate and openAssetMusics, and onDestroy, which tears
 * them down.
 */
package com.mc.callshow.flicker.ui.mulcall

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import java.io.IOException

 class ReminderActivity : SDBaseActivity() {

    /**
     * Created only when the "voice" extra is true; a null player counts as not playing in
     * isPlaying and is skipped by onDestroy.
     */
    private var mMideaPlayer: MediaPlayer? = null
    /**
     * Fetched lazily by playVibrate and cleared in onDestroy after cancel.
     */
    private var mVibrator: Vibrator? = null

    override fun setLayoutId(): Int {
        // layout resource id
        return 2131427373
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tv_people).text = intent.getStringExtra("people")

        findViewById<TextView>(R.id.tv_number).text = intent.getStringExtra("number")

        // Both flags default to false, so a caller that omits them gets a silent, still screen.
        if (intent.getBooleanExtra("vibration",false)){
            playVibrate()
        }
        if (intent.getBooleanExtra("voice",false)){
            openAssetMusics()
        }
        // image resource ids of the call styles
        when(intent.getIntExtra("style",0)){
            // Any other value, including the default 0 when the extra is absent, leaves the
            // layout's own image in place.
            1->findViewById<ImageView>(R.id.iv_style).setImageResource(2131493004)
            2->findViewById<ImageView>(R.id.iv_style).setImageResource(2131493005)
            3->findViewById<ImageView>(R.id.iv_style).setImageResource(2131493006)
            4->findViewById<ImageView>(R.id.iv_style).setImageResource(2131493007)
        }

        // Refuse and accept behave the same; stopping sound and vibration is left to onDestroy.
        findViewById<LinearLayout>(R.id.ll_call_refuse).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_call_accept).setOnClickListener {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mVibrator != null){
            mVibrator?.cancel()
            mVibrator = null
        }
        // The player is paused while it is still playing, then released whether the ring ended or
        // not.
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        mMideaPlayer = null
    }

    private fun isPlaying(): Boolean {
        return mMideaPlayer?.isPlaying ?: false
    }

    private fun openAssetMusics() {
        try {
            // A missing asset throws IOException here, caught below, and no player is created.
            val assetFileDescriptor = assets.openFd("ring.aac")

            mMideaPlayer = MediaPlayer()

            // The offset and length select the asset's bytes inside the shared descriptor, and use
            // closes that descriptor once setDataSource returns.
            assetFileDescriptor.use {
                mMideaPlayer?.setDataSource(assetFileDescriptor.fileDescriptor,assetFileDescriptor.startOffset,assetFileDescriptor.length)
            }

            // prepare is synchronous and must finish before start; if it throws, the unstarted
            // player is still released in onDestroy.
            mMideaPlayer?.prepare()

            mMideaPlayer?.start()

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun pause() {
       if (!isPlaying())
           return
        mMideaPlayer?.pause()
    }

    private fun playVibrate() {
        if (mVibrator == null) {
            mVibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
        // On hardware without a vibrator nothing happens, but the service object stays for
        // onDestroy to cancel.
        if (mVibrator!!.hasVibrator()){
            // With repeat index 0 the pattern waits 100 ms, vibrates 200, pauses 100, vibrates
            // 200, then starts over until cancel.
            mVibrator?.vibrate(longArrayOf(100,200,100,200),0)
        }

    }
}
