/*
 * Shows a song's title and singer from the optional bean and offers two actions, each forwarded to
 * the registered Linstener before the dialog closes. init fills the two text views and binds the
 * close and the two action buttons. With a null bean, both text views get null text and show
 * nothing.
 */
package com.mc.callshow.flicker.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.bean.SDColumnListBean

import prefs.UiUtils

class SDLDRingSettingDialog(private val activity: Activity, private var bean: SDColumnListBean.Data? = null) : SDLDBaseDialog(activity) {

    interface Linstener {
        fun onSetCl()
        fun onSetRing()
    }

    private var mLinstener: Linstener? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_song_name).setText(bean?.title)
        findViewById<TextView>(R.id.tv_song_author).setText(bean?.singer)

        UiUtils.setOnClick(findViewById<ImageView>(R.id.iv_close)) {
            dismiss()
        }

        // Each action button calls the listener first, then dismisses, so with no listener set the
        // click only closes the dialog.
        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_set_cl)) {
            mLinstener?.onSetCl()
            dismiss()
        }

        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_set_ring)) {
            mLinstener?.onSetRing()
            dismiss()
        }
    }

    /**
     * The stored listener is read at click time, and passing null turns both action buttons into
     * plain close buttons.
     */
    fun setButtonListener(linstener: Linstener?) {
        this.mLinstener = linstener
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun getContentViewId(): Int {
        return 2131427404
    }
}
