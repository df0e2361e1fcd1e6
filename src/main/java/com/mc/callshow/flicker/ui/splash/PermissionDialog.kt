/*
 * Shows a full-screen, half-transparent dialog that describes one permission chosen by code: "0"
 * for the device permission and "1" for storage. show() and dismiss() are overridden so that each
 * instance records a dismissal for its code. After that, later show() calls do nothing. A code
 * other than "0" or "1" is never shown at all.
 */
package com.mc.callshow.flicker.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView
import com.mc.callshow.flicker.R.id

class PermissionDialog constructor(context: Context, private var code: String?) : Dialog(context) {

    /**
     * Only the flag that matches code is ever read or set; the other one stays false.
     */
    private var isDeviceDismissed = false
    private var isStorageDismissed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427526)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ownerActivity != null) {
                ownerActivity!!.finish()
            }
        }
        // Every key is consumed. The back key also finishes the owner activity when one has been
        // set.
        return true
    }

    private fun initView() {
        when (code) {
            "0" -> {
                findViewById<TextView>(id.tv_permission_name).text = "设备权限"
                findViewById<TextView>(id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
            }
            "1" -> {
                findViewById<TextView>(id.tv_permission_name).text = "存储权限"
                findViewById<TextView>(id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
            }

        }
    }


    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + code)
        when (code) {
            "0" -> {
                if (!isDeviceDismissed) {
                    super.show()
                    // The texts are set after super.show(), because the first show runs onCreate
                    // and only then does the layout exist for findViewById.
                    initView()
                }
            }
            "1" -> {
                if (!isStorageDismissed) {
                    super.show()
                    initView()
                }
            }
        }
    }


    /**
     * The flag is set before super.dismiss(), even if the dialog was never shown, so a later
     * show() for the same code is skipped.
     */
    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code)
        when (code) {
            "0" -> {
                isDeviceDismissed = true
            }
            "1" -> {
                isStorageDismissed = true
            }
        }
        super.dismiss()
    }


}
