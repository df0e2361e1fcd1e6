/*
 * Checks that SDSetTingShowDialog takes its icon and message from the constructor's status (0
 * success, 1 failure), and that its sure view calls the listener and dismisses the dialog.
 */
package com.mc.callshow.flicker.dialog

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.mc.callshow.flicker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SDSetTingShowDialogTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Builds the dialog over a plain Activity and registers the listener before show(). The
     * default listener does nothing.
     */
    private fun shown(status: Int, onSure: () -> Unit = {}): SDSetTingShowDialog {
        val dialog = SDSetTingShowDialog(activity, status)
        dialog.setSureListener(object : SDSetTingShowDialog.Linstener {
            override fun onClick() = onSure()
        })
        dialog.show()
        return dialog
    }

    @Test
    fun successShowsItsIconAndTextAndSureCallsTheListener() {
        var sure = 0
        val dialog = shown(0) { sure++ }
        assertEquals("尊享奇妙来电", dialog.findViewById<TextView>(R.id.tv_status).text.toString())
        // createdFromResId ties the drawable to its mipmap resource, since Drawable instances have
        // no value equality.
        assertEquals(R.mipmap.icon_set_success, shadowOf(dialog.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId)

        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(1, sure)
        // Sure both calls back and closes the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun failureShowsThePermissionMessage() {
        val dialog = shown(1)
        assertEquals("未开通相应权限，设置失败", dialog.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals(R.mipmap.icon_set_fail, shadowOf(dialog.findViewById<ImageView>(R.id.iv_icon).drawable).createdFromResId)
    }
}
