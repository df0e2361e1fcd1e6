/*
 * Shows a full-width window anchored to the bottom of the screen that plays a frame animation from
 * its layout. onCreate starts the animation and keeps it in drawable, and onDestroy then stops it.
 */
package com.mc.callshow.flicker.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.mc.callshow.flicker.R

class SDUsageDialogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427451)

        window.setGravity(Gravity.BOTTOM)
        val attr: WindowManager.LayoutParams =window.getAttributes()
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setAttributes(attr)

        val ivAnim = findViewById<ImageView>(R.id.iv_usage_anim)

        // The cast throws if the image view's drawable is not an AnimationDrawable, so the layout
        // must supply one.
        drawable = ivAnim.drawable as AnimationDrawable
        drawable?.start()

    }

    var drawable: AnimationDrawable?= null

    override fun onDestroy() {
        super.onDestroy()

        // stop is called only while the animation is still running.
        if(drawable!=null && (drawable?.isRunning == true)){
            drawable?.stop()
        }

    }
}
