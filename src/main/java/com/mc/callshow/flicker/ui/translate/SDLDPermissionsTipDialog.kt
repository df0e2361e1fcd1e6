/*
 * Permission prompt dialog built on SDLDBaseDialog, with no enter or exit animation, at 80% of the
 * screen width. The bt_cancle button calls the listener's sure and then closes the dialog, while
 * bt_quit only closes it. The caller sets the listener with setOnSelectButtonListener before show.
 */
package com.mc.callshow.flicker.ui.translate

import android.content.Context
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.dialog.SDLDBaseDialog

class SDLDPermissionsTipDialog : SDLDBaseDialog {
    private val contentViewId = R.layout.dialog_permissions_tip
    var tcontext: Context
    var listener: OnSelectQuitListener? = null

    constructor(context: Context) : super(context) {
        tcontext = context
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }
    override fun setWidthScale(): Float {
        return 0.80f
    }

    /**
     * Looks up the buttons in the inflated dialog_permissions_tip layout; findViewById here needs
     * that layout to be in place already.
     */
    override fun init() {

        val btCancle: TextView = findViewById(R.id.bt_cancle)



        // sure runs before dismiss, so the listener can start a new request or activity while the
        // dialog is still closing.
        btCancle.setOnClickListener {
            if (listener != null) {
                listener!!.sure()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss()
        }


    }

    interface OnSelectQuitListener {

        fun sure()

    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }


}
