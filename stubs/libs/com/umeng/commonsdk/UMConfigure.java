/*
 * Stand-in for Umeng's analytics SDK set-up (com.umeng.commonsdk.UMConfigure): the SDK is not
 * served. It only logs what the app asks of it.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static final String TAG = "UMConfigure";

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + channel);
    }

    public static void setProcessEvent(boolean enable) {
        Log.i(TAG, "setProcessEvent " + enable);
    }
}
