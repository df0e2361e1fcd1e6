package com.mc.callshow.flicker.view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * The pager's Jiaozi player; [setVolume] holds one volume for all of them (0 mute, 1 full) and
 * each player takes it on when it is prepared.
 */
class MyVideoPlayer : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onPrepared() {
        super.onPrepared()
        mediaInterface?.setVolume(volume.toFloat(), volume.toFloat())
    }

    companion object {
        private var volume = 1

        @JvmStatic
        fun setVolume(volume: Int) {
            this.volume = volume
            CURRENT_JZVD?.mediaInterface?.setVolume(volume.toFloat(), volume.toFloat())
        }
    }
}
