/*
 * A confirmation dialog asking the user to withdraw consent to the privacy policy and user
 * agreement. Its text warns that all current data will be cleared and the app exited. Confirming
 * calls OnClickListen.onClickSure and closes, while cancelling just closes. The dialog itself
 * clears nothing and leaves that work to the listener. Its width scale is 0.8, where the other
 * base-class dialogs here return 1.
 */
package com.mc.callshow.flicker.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.util.SpanUtils

import prefs.UiUtils

class SDeleteUserDialog(context: Context) : SDLDBaseDialog(context) {
    interface OnClickListen {
        fun onClickSure()
    }

    /**
     * Public and mutable, so it can be assigned or cleared directly as well as through
     * setSureListen. While it is null, confirming only closes the dialog.
     */
    var onClickListen: OnClickListen? = null

    override fun init() {
        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_sure)) {
            onClickListen?.onClickSure()
            dismiss()
        }
        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        // The message is built from plain appended pieces, with the app name from
        // R.string.app_name inserted in three places. create() finishes the build for the text
        // view passed to with.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对").append(context.getString(R.string.app_name))
                .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为").append(context.getString(R.string.app_name))
                .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供").append(context.getString(R.string.app_name)).append("的服务。确定撤销?")
                .create()

    }

    /**
     * Unlike the public property, this setter takes only a non-null listener.
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return 2131427400
    }

}
