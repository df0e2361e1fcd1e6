package com.mc.callshow.flicker

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * The start (README), not a test (`mvn test` leaves it out): with the stand-in server running, it
 * launches the manifest's launcher activity as a phone would, lets the app run for six seconds
 * (starting each activity it opens), then writes the screen to target/screens/start.png and the
 * resumed activity's name to target/screens/start.txt and the console.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private fun launch(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()

    @Test
    fun start() {
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        // the providers of the manifest, which a phone creates at the start and Robolectric does not
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.distinctBy { it.name }
            .forEach { Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it) }
        var screen = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val next = shadowOf(app).nextStartedActivity ?: return@repeat
            screen.pause().stop()
            if (screen.get().isFinishing) screen.destroy()
            screen = launch(next)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val activity = screen.get()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        // a dialog it shows (the agreement, on a first run) is drawn over the dimmed screen
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            canvas.drawColor(0x99000000.toInt())
            canvas.translate((decor.width - it.width) / 2f, (decor.height - it.height) / 2f)
            it.draw(canvas)
        }
        val out = File("target/screens").apply { mkdirs() }
        File(out, "start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "start.txt").writeText(activity.javaClass.name + "\n")
        println("resumed: " + activity.javaClass.name)
    }
}
