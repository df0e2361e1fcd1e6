package com.mc.callshow.flicker.ui.translate

import android.content.Context
import android.os.Environment
import java.io.File

object SDFileUtilSup {

    /**
     * A file of the given name among the app's own pictures, which need no storage permission.
     */
    fun getSaveFile(ctx: Context, name: String): File {
        val dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(ctx.filesDir, "pictures")
        dir.mkdirs()
        return File(dir, name)
    }
}
