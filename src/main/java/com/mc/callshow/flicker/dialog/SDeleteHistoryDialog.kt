/*
 * A centred, cancellable two-button confirmation dialog. The sure button calls
 * OnSelectButtonListener.sure and closes. Cancel, a touch outside or back just close it.
 */
package com.mc.callshow.flicker.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.mc.callshow.flicker.R

class SDeleteHistoryDialog constructor(private val activity: Activity) : Dialog(activity, 2131755531) {
    /**
     * Public and mutable, so it can be set directly or through setOnSelectButtonListener. While it
     * is null, sure only closes the dialog.
     */
    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427456)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val window = getWindow()
        window!!.getAttributes().gravity = Gravity.CENTER

        // ColorDrawable(0) is fully transparent, so only the layout's own background is visible
        // around the content.
        getWindow()!!.setBackgroundDrawable(ColorDrawable(0))
        initView()
    }


    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    private fun initView() {
        // Each button gets its own ClickListener, and the inner class reads the outer listener
        // field at click time, so a later assignment still applies.
        findViewById<View>(R.id.tv_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ClickListener())
    }

    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel ->
                    dismiss()
                R.id.tv_sure -> {
                    listener?.sure()
                    dismiss()
                }
            }
        }
    }

    interface OnSelectButtonListener {
        fun sure()
    }

}
