/*
 * Gives an id for this device: the system's ANDROID_ID, or, failing that, one random UUID kept in
 * MMKV so that every later call answers the same id.
 */
package com.mc.callshow.flicker.util;

import android.provider.Settings;
import android.text.TextUtils;

import com.mc.callshow.flicker.app.SDMyApplication;

import java.util.UUID;

public class DeviceUtils {

    /** ANDROID_ID, or where there is none a random id kept for later calls. */
    public static String getUniqueDeviceId() {
        String id = Settings.Secure.getString(SDMyApplication.Companion.getCONTEXT().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // MmkvUtil.getString returns "" for a key never written, so on a first run with no
            // ANDROID_ID this falls through to a new UUID.
            id = MmkvUtil.getString("device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                MmkvUtil.set("device_id", id);
            }
        }
        return id;
    }
}
