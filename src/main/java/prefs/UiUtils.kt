/*
 * Holds small view, resource and toast helpers as Kotlin extensions, and UiUtils exposes them as
 * plain calls taking the target as an argument. The ad helpers run the given callback at once.
 */
package prefs

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.mc.callshow.flicker.app.SDMyApplication
import com.mc.callshow.flicker.util.ThreadUtils

// UI 点击扩展
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        // The listener gets a plain View, but it is the same view the listener was set on, so the
        // cast to T holds.
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    }
}

// 资源获取扩展
fun Context.color(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun View.color(colorRes: Int): Int {
    return context.color(colorRes)
}

// 广告加载扩展：仅执行回调
fun Activity.loadGGIn(callback: (() -> Unit)?) {
    callback?.invoke()
}

fun Activity.loadGGRew(callback: (() -> Unit)?) {
    callback?.invoke()
}

fun Activity.loadGGVideo(callback: (() -> Unit)?) {
    callback?.invoke()
}

// 从主题属性解析资源 ID
fun TypedValue.resourceId(
    attrRes: Int,
    theme: Resources.Theme
): Int {
    // This fills the receiver TypedValue, following references to the final value, and the method
    // then returns its resourceId.
    theme.resolveAttribute(attrRes, this, true)
    return resourceId
}

fun showToast(str: String) {
    ThreadUtils.runOnUiThread {
        // Uses the application-wide SDMyApplication.CONTEXT, so callers need no Activity.
        Toast.makeText(SDMyApplication.CONTEXT, str, Toast.LENGTH_LONG).show()
    }
}

/**
 * The helpers above under the names the screens call them by.
 */
object UiUtils {

    fun loadInterstitialAd(activity: Activity, callback: () -> Unit) = activity.loadGGIn(callback)

    fun loadVideoAd(activity: Activity, callback: () -> Unit) = activity.loadGGVideo(callback)

    fun setOnClick(view: View, block: (View) -> Unit) = view.click(block)

    /**
     * The package-qualified name targets the top-level showToast, not this member, which would
     * otherwise call itself.
     */
    fun showToast(str: String) = prefs.showToast(str)
}
