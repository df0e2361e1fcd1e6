/*
 * Gives BaseDialogFragment default values: full display width, not cancelable, no title, centered,
 * no animations and empty hooks. Because its layout id is 0, onCreateView throws unless a subclass
 * overrides getLayoutId.
 */
package com.mc.callshow.flicker.ui.translate

import android.os.Bundle
import android.view.Gravity
import android.view.View

open class CommonDialog :BaseDialogFragment(){

    override fun getLayoutId(): Int {
        return 0
    }

    /**
     * A value of 1.0 makes onStart size the window to the full display width.
     */
    override fun setWidthScale(): Float {
        return 1.0f
    }

    override fun getX(): Int {
        return 0
    }

    override fun getY(): Int {
        return 0
    }

    /**
     * show passes this value to setCancelable, so back presses and outside touches do not close
     * the dialog.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    override fun hasTitle(): Boolean {
        return false
    }

    override fun dimAmountIsZero(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
    }

    override fun animIn(): Int {
        return 0
    }

    override fun animOut(): Int {
        return 0
    }

    override fun dismissDialog() {
    }
}
