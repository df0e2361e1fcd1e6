/*
 * Tells the user where to enable a missing permission and offers a shortcut to this app's system
 * settings page. A type of 1 selects the SMS wording. The default 0, like every other value,
 * selects the storage wording. Both texts are built with SpanUtils around the app name. The sure
 * button opens the app details screen and then dismisses, while cancel only dismisses.
 */
package com.mc.callshow.flicker.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView

import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.util.SpanUtils

import prefs.UiUtils

/**
 * @desc: 外部跳转去权限对话框
 */
class SDLDPermissionWarningDialog(private val activity: Activity, private var type: Int = 0) :
    SDLDBaseDialog(activity) {
    override fun getContentViewId(): Int {
        return R.layout.dialog_permission_set
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    /**
     * Returns a full width scale of 1.
     */
    override fun setWidthScale(): Float {
        return 1f
    }

    override fun init() {
        if (type == 1) {//短信权限
            SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【信息】> 启用发送短信 ")
                .create()
        } else {
            SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【权限】>【存储】中启用储存权限 ")
                .create()
        }
        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_sure)) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package scheme with this app's own package name opens its details page rather
            // than the general settings list.
            val uri: Uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            // startActivity runs before dismiss, so the dialog closes only after the settings
            // screen has been requested.
            activity.startActivity(intent)
            dismiss()
        }
        UiUtils.setOnClick(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

}
