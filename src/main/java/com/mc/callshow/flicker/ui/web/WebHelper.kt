package com.mc.callshow.flicker.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the web screens: [showWeb] a page in SDH5Activity, [showAgreement] an agreement page in
 * SDUserActivity by its key.
 */
object WebHelper {

    fun showWeb(context: Context, url: String?, title: String?) {
        start(context, Intent(context, SDH5Activity::class.java).putExtra("url", url).putExtra("title", title))
    }

    /** type 1 loads the URL stored under key, fetching the agreement config only if there is none; 0 fetches it first. */
    fun showAgreement(context: Context, key: String, title: String, type: Int = 0) {
        start(context, Intent(context, SDUserActivity::class.java).putExtra("url", key).putExtra("title", title).putExtra("type", type))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** Set on SDH5Activity through setWebLoadCallBack; the page calls nothing on it. */
    interface WebLoadCallBack
}
