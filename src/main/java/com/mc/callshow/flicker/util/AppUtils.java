package com.mc.callshow.flicker.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.mc.callshow.flicker.app.SDMyApplication;

import java.io.File;

public class AppUtils {

    public static String getAppVersionName() {
        Context context = SDMyApplication.Companion.getCONTEXT();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A file of that name in the shared Pictures folder, or null with no external storage. */
    public static File getSaveSdFile(Context context, String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, name);
    }
}
