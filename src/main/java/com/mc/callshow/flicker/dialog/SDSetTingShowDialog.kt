/*
 * A result dialog that cannot be cancelled, showing whether a setting took effect. Status 0 shows
 * one icon and message. Any other status shows a different icon and a message that the needed
 * permission is not granted and setting failed. onCreate sets the content, blocks outside-touch
 * and back dismissal, then fills the views. The confirm button is therefore the only way out, and
 * it calls the listener before closing.
 */
package com.mc.callshow.flicker.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mc.callshow.flicker.R

class SDSetTingShowDialog : Dialog, View.OnClickListener {

    interface Linstener {
        fun onClick()
    }

    private val activity: Activity
    private val status: Int

    constructor(activity: Activity, status: Int = 0) : super(activity, 2131755531) {
        this.activity = activity
        this.status = status
    }

    private var mLinstener: Linstener? = null

    private fun initView() {
        if (status == 0) {
            this.findViewById<ImageView>(R.id.iv_icon).setImageResource(2131493073)
            (this.findViewById<TextView>(R.id.tv_status)).setText("尊享奇妙来电")
        } else {
            this.findViewById<ImageView>(R.id.iv_icon).setImageResource(2131493070)
            (this.findViewById<TextView>(R.id.tv_status)).setText("未开通相应权限，设置失败")
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)


    }

    /**
     * initView must run after setContentView, since findViewById can only find the icon, text and
     * button once the content view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427460)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }

    /**
     * Only the confirm button is registered with this listener, so any click here counts as
     * confirm.
     */
    override fun onClick(v: View?) {
        mLinstener?.onClick()
        dismiss()
    }

    fun setSureListener(linstener: Linstener?) {
        this.mLinstener = linstener
    }
}
