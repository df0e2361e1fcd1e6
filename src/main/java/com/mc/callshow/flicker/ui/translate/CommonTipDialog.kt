/*
 * Shows a tip dialog built on SDLDBaseDialog with a title, a message, and confirm and cancel
 * buttons from dialog_common_tip. Constructor arguments are stored and then applied to the views
 * in init. Each button runs its optional listener and then dismisses the dialog. An empty title
 * hides the title view, an isShowCancle of false hides the cancel button, and a null confirm keeps
 * the layout's button label.
 */
package com.mc.callshow.flicker.ui.translate

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.dialog.SDLDBaseDialog

class CommonTipDialog(
    context: Context,
    title: String,
    content: String,
    isShowCancle: Boolean = true,
    confirm: String?=null,
) : SDLDBaseDialog(context) {
    private var mContext: Context = context
    private var mConfirm: String? = confirm
    private var mTitle: String = title
    private var mContent: String? = content
    private var isShowCancle: Boolean = isShowCancle
    var onClickListen: OnClickListen? = null
    var onClickCancleListen: OnCancleClickListen?=null

    private val contentViewId = R.layout.dialog_common_tip

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init() {
        // Listeners are read when the click happens, so they may be set after init; the dialog is
        // dismissed even when no listener is set.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if(onClickCancleListen != null) {
                onClickCancleListen!!.onClickCancle()
            }

            this.dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (onClickListen != null) {
                onClickListen!!.onClickConfrim()
            }
            this.dismiss()
        }
        if(mTitle.isEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }
        // A null content keeps the layout's default text.
        if(mContent!= null) {
            findViewById<TextView>(R.id.tv_content).text = mContent
        }
        if(!isShowCancle) {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        }
        if(mConfirm != null) {
            findViewById<TextView>(R.id.tv_confirm).text = mConfirm
        }
    }



    fun setCancleListen(listen: OnCancleClickListen) {
        onClickCancleListen = listen
    }

    fun setConfirmListen(listen: OnClickListen) {
        onClickListen = listen
    }

    /**
     * Unlike the constructor title, an empty string here keeps the view visible, and a title view
     * hidden in init stays GONE.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    /**
     * Writes to the view directly, replacing whatever init set, including the layout's default
     * text.
     */
    fun setContent(content: String) {
        findViewById<TextView>(R.id.tv_content).text = content
    }

    interface OnClickListen {
        fun onClickConfrim()
    }
    interface OnCancleClickListen {
        fun onClickCancle()
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }


}
