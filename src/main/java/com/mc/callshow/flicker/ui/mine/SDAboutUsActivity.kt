/*
 * An about screen. It pads the top bar below the status bar and calls StatusBarUtil.darkMode with
 * true. It shows a fixed title and the app version name prefixed with "V" (for example "V1.2"),
 * sets the MMKV flag "isFirst4" to true, and closes when the back icon is tapped.
 */
package com.mc.callshow.flicker.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mc.callshow.flicker.R
import com.mc.callshow.flicker.ui.base.SDBaseActivity
import com.mc.callshow.flicker.util.AppUtils
import com.mc.callshow.flicker.util.MmkvUtil
import com.mc.callshow.flicker.util.StatusBarUtil

class SDAboutUsActivity : SDBaseActivity() {
    override fun setLayoutId(): Int {
        return 2131427359
    }

    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<TextView>(R.id.tv_version).text = "V" + AppUtils.getAppVersionName()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The flag is written as true every time this runs, and the other screens in this package
        // write the same key.
        MmkvUtil.set("isFirst4", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }


}
