/*
 * Shows a consent dialog whose body text holds two clickable, underlined links that open the
 * privacy policy and the user agreement through WebHelper. The views are filled in initView, which
 * onCreate runs when the dialog is first shown. The caller's AgreementCallBack receives the
 * choice. Agree reports it and then dismisses the dialog, while the other button only reports it
 * and leaves the dialog open. Touching outside does not close the dialog, and the back key
 * finishes the owner activity instead. showAgreementDialog sets the callback and the owner
 * activity before calling show().
 */
package com.mc.callshow.flicker.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.mc.callshow.flicker.R.id
import com.mc.callshow.flicker.ui.web.WebHelper
import com.mc.callshow.flicker.util.ChannelUtil
import com.mc.callshow.flicker.util.SpanUtils
import com.mc.callshow.flicker.R

class AgreementDialog : Dialog {
    /**
     * Set through setCallBack before either button is tapped. Both click handlers dereference it
     * with !!, so a null callback throws on click.
     */
    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    private fun initView() {
        findViewById<TextView>(id.tv_title).text = "欢迎使用" + this.context.getString(R.string.app_name)
        // A transparent highlight stops a tapped link from flashing a background colour.
        findViewById<TextView>(id.tv_agreement)!!.highlightColor = Color.TRANSPARENT
        SpanUtils.with(
            findViewById<TextView>(id.tv_agreement)
        ).append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读").append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#53CBF4")).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }

                // Runs the default link styling from super first, then forces the link colour and
                // an underline each time the span is drawn.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#53CBF4")
                    ds.isUnderlineText = true
                }
            }).append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#53CBF4")).setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#53CBF4")
                    ds.isUnderlineText = true
                }
            }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()

        findViewById<TextView>(id.tv_cancel).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                // Only notifies the callback; unlike the agree button, this leaves the dialog on
                // screen.
                mCallBack!!.onDelay()
            }
        })

        findViewById<TextView>(id.tv_agree).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: View?) {
                mCallBack!!.onAgree()
                // Dismissed only after onAgree has returned.
                dismiss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(2131427452)
        // Outside touches are ignored, so the user has to answer with the buttons or the back key.
        setCanceledOnTouchOutside(false)
        // ColorDrawable(0) is fully transparent, which removes the default dialog background. The
        // next line makes the width fill the parent and the height wrap the content.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    /**
     * Returns true for every key without calling super, so the dialog's own key handling never
     * runs. The back key also finishes the owner activity, which closes the whole screen and not
     * just the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ownerActivity != null) {
                ownerActivity!!.finish()
            }
        }
        return true
    }

    interface AgreementCallBack {
        fun onAgree()

        fun onDelay()
    }

    fun setCallBack(mCallBack: AgreementCallBack?) {
        this.mCallBack = mCallBack
    }

     /**
      * Both methods open a page through WebHelper with a page key, a title and the same final
      * argument 1.
      */
     object Helper {
        fun showAgreement(context: Context) {
            val channel = ChannelUtil.getChannel(context)
            channel.contains("lm")
            WebHelper.showAgreement(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            val channel = ChannelUtil.getChannel(context)
            channel.contains("lm")
            WebHelper.showAgreement(context, "privacy_agreement", "隐私协议", 1)
        }
    }

    companion object {

        /**
         * When activity is null, result stays null and nothing is created or shown. Otherwise the
         * callback and owner activity are set before show(); the buttons rely on the callback and
         * onKeyDown on the owner.
         */
        fun showAgreementDialog(activity: Activity?, back:AgreementCallBack?) {
            var result: AgreementDialog? = null

            if (activity != null) {
                result = AgreementDialog(activity)
            }

            if (result != null) {
                result.setCallBack(back)
                result.setOwnerActivity(activity!!)
                result.show()
            }
        }
    }

}
