/*
 * Shows a cancelable confirmation dialog from the set_delete_listener layout and reports
 * confirmation through the Linsten callback. onCreate inflates the layout and then calls initView,
 * which routes all three buttons to onClick. Only the ok button calls the listener, and it does so
 * before dismissing.
 */
package com.mc.callshow.flicker.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mc.callshow.flicker.R

class SDDeleteCacheDialog(private val context: Activity) : Dialog(context, R.style.MyCustomDialog),
    View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.set_delete_listener)
        // Tapping outside the dialog or pressing back closes it without calling the listener.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.btn_ok).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.view_dialog_close).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_ok -> {
                // If no listener is registered, confirming only closes the dialog.
                mLinstener?.onClick()
                dismiss()
            }
            R.id.btn_cancel -> dismiss()
            R.id.view_dialog_close -> {
                dismiss()
            }
        }
    }

    private var mLinstener: Linsten? = null

    /**
     * Set this before the user taps ok. Passing null clears the callback.
     */
    fun setSuListen(linsten: Linsten?) {
        mLinstener = linsten
    }

    interface Linsten {
        /**
         * 接口回调
         */
        fun onClick()
    }

}
