/*
 * Confirmation dialog for deleting a bill: the delete button calls the registered listener's
 * delete() and then closes, while cancel only closes.
 */
package com.mc.callshow.flicker.ui.account

import android.app.Activity
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.dialog.SDLDBaseDialog

class SDDeleteBillDialog(val activity: Activity) : SDLDBaseDialog(activity) {
    interface OnDeleteClickListence {
        fun delete()
    }

    /**
     * Null until setOnDeleteClickListence is called; with no listener, pressing delete just closes
     * the dialog.
     */
    var lisenter: OnDeleteClickListence? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_bill
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // dismiss() runs only after the listener returns, so any work inside delete() happens
        // while the dialog is still showing.
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            if (lisenter != null) {
                lisenter!!.delete()
            }
            dismiss()
        }
    }

    public override fun setWidthScale(): Float {
        return 0.8f
    }

    public override fun setExitAnim(): Void? {
        return null
    }

    public override fun setEnterAnim(): Void? {
        return null
    }

    fun setOnDeleteClickListence(onDeleteClickListence: OnDeleteClickListence) {
        lisenter = onDeleteClickListence
    }
}
