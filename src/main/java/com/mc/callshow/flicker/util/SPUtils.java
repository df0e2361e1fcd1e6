/*
 * Wraps one private SharedPreferences file per name; each getInstance call builds a new wrapper,
 * while Android hands back the same preferences object for the same name.
 */
package com.mc.callshow.flicker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mc.callshow.flicker.app.SDMyApplication;

/**
 * A SharedPreferences file by name; the default one is "spUtils".
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = SDMyApplication.Companion.getCONTEXT().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, boolean value) {
        // apply writes to disk in the background but updates memory at once, so a getBoolean right
        // after already sees the value.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
