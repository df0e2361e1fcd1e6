/*
 * Stand-in for Umeng's analytics events (com.umeng.analytics.MobclickAgent): the SDK is not
 * served. Events are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("MobclickAgent", "page mode " + mode);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
