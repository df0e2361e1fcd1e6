/*
 * Short and long toasts both go through show, which ThreadUtils runs at once when already on the
 * main thread and otherwise posts there.
 */
package com.mc.callshow.flicker.util;

import android.widget.Toast;

import com.mc.callshow.flicker.app.SDMyApplication;

/**
 * Toasts on the main thread with the application context.
 */
public class ToastUtils {

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(SDMyApplication.Companion.getCONTEXT(), text, duration).show());
    }
}
