/*
 * Reads and writes single values in MMKV's default instance, which is fetched again on each call;
 * the typed set overloads pair with the typed getters, and a missing key reads back as false or 0.
 */
package com.mc.callshow.flicker.util;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store on MMKV; a missing string reads as "".
 */
public class MmkvUtil {

    public static void set(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void set(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void set(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void set(String key, long value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static String getString(String key) {
        // The "" default lets callers such as DeviceUtils and the history classes test with
        // TextUtils.isEmpty rather than check for null.
        return MMKV.defaultMMKV().decodeString(key, "");
    }

    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key, false);
    }

    public static int getInt(String key) {
        return MMKV.defaultMMKV().decodeInt(key, 0);
    }
}
