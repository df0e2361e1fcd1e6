/*
 * Builds an account-cancellation confirmation dialog in one of two wordings, chosen by step. Both
 * wordings use the same layout and mark the irreversible part in red through Html.fromHtml. The
 * sure button calls onClickAgree and then dismisses, while the cancel button only dismisses. The
 * overrides supply that layout, no enter or exit animation and a width scale of 0.8.
 */
package com.mc.callshow.flicker.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView

import com.mc.callshow.flicker.R

import prefs.UiUtils

class SDLDDeleteDialog(context: Context, private var step: Int) : SDLDBaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_delete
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


    override fun init() {
        // Only the exact value 1 selects the confirm-cancellation wording. Zero, 2 or any other
        // value falls through to the cancellation notice.
        if (step == 1) {
            val tvSure = findViewById<TextView>(R.id.tv_sure)
            tvSure.text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            val tvSure = findViewById<TextView>(R.id.tv_sure)
            tvSure.text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        // The listener is called before dismiss. With no listener set, the tap only closes the
        // dialog.
        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_sure)) {
            onClickListen?.onClickAgree()
            dismiss()
        }
        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }

    }

    /**
     * This property is public, so it can be assigned directly as well as through setSurekListen.
     */
    var onClickListen: OnClickListen? = null

    /**
     * 点击同意的监听器
     */
    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        /**
         * 点击同意的监听
         */
        fun onClickAgree()
    }

}
