package helper.view.color

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ColorUtils {

    /** Paints the view's background with the colour resource [colorRes]. */
    fun setBackgroundColor(view: View, @ColorRes colorRes: Int) {
        view.setBackgroundColor(ContextCompat.getColor(view.context, colorRes))
    }
}
