/*
 * A contact screen. Tapping the qqfz text copies a fixed plain-text value to the system clipboard
 * under the label "Label" and shows a short confirmation toast. The setup also pads the top bar
 * below the status bar, calls StatusBarUtil.darkMode with true, sets the MMKV flag "isFirst4" to
 * true, and closes the screen when the back icon is tapped.
 */
package com.mc.callshow.flicker.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import prefs.UiUtils
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.StatusBarUtil

class SDContactActivity : SDBaseActivity() {
    override fun setLayoutId(): Int {
        return 2131427362
    }

    override fun initData() {
        UiUtils.setOnClick(findViewById<TextView>(R.id.qqfz)) {
            val systemService = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("Label", "123456789")
            // setPrimaryClip replaces whatever the clipboard held before.
            systemService.setPrimaryClip(mClipData)
            // The toast is built with the application context rather than the activity.
            Toast.makeText(this@SDContactActivity.application, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_contact_top))
        StatusBarUtil.darkMode(this, true)
        MmkvUtil.set("isFirst4", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })
    }
}
