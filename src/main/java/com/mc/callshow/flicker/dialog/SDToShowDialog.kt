/*
 * A cancellable two-button prompt. Confirm forwards to the registered Linstener and closes.
 * Cancel, a touch outside or back closes it without notifying anyone.
 */
package com.mc.callshow.flicker.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

class SDToShowDialog : Dialog, View.OnClickListener {

    interface Linstener {
        fun onClick()
    }

    private val activity: Activity

    constructor(activity: Activity) : super(activity, 2131755531) {
        this.activity = activity
    }

    private var mLinstener: Linstener? = null

    private fun initView() {
        // confirm button
        findViewById<TextView>(2131230832).setOnClickListener(this)
        // cancel button
        findViewById<TextView>(2131230831).setOnClickListener(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427462)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    /**
     * Both buttons share this listener, so the view id picks the branch. A click from a view with
     * any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            2131230832 -> {
                mLinstener?.onClick()

                this.dismiss()
            }
            2131230831 -> this.dismiss()
        }

    }

    /**
     * The listener is read at click time, so setting it after the dialog is shown still takes
     * effect.
     */
    fun setSureListener(linstener: Linstener?) {
        this.mLinstener = linstener
    }
}
