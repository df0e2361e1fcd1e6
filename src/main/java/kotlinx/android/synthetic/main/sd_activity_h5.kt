/*
 * Gives the activity its WebView, looked up again at every read.
 */
package kotlinx.android.synthetic.main.sd_activity_h5

import android.app.Activity
import android.webkit.WebView
import com.mc.callshow.flicker.R

val Activity.webView: WebView get() = findViewById(R.id.webView)
