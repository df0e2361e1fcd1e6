package com.mc.callshow.flicker.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window

/**
 * A dialog of [getContentViewId], [setWidthScale] of the screen wide, set up by [init]. The
 * animations are typed Any? because subclasses return AnimatorSet?, Nothing? or Void?; an
 * AnimatorSet plays on the content when the dialog shows and before it goes.
 */
abstract class SDLDBaseDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): Any?

    abstract fun setExitAnim(): Any?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = it.attributes
            params.width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.attributes = params
        }
        init()
    }

    override fun onStart() {
        super.onStart()
        (setEnterAnim() as? AnimatorSet)?.let {
            it.setTarget(findViewById(android.R.id.content))
            it.start()
        }
    }

    override fun dismiss() {
        val exit = setExitAnim() as? AnimatorSet
        if (exit == null || !isShowing) {
            super.dismiss()
            return
        }
        exit.setTarget(findViewById(android.R.id.content))
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@SDLDBaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
