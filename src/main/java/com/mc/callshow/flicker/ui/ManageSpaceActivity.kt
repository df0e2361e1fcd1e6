/*
 * Supplies only a layout number to SDBaseActivity; its view and data setup steps do nothing.
 */
package com.mc.callshow.flicker.ui

import android.os.Bundle

import com.mc.callshow.flicker.ui.base.SDBaseActivity

class ManageSpaceActivity : SDBaseActivity() {

    override fun setLayoutId(): Int {
        return 2131427367
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
    }
}
