/*
 * Copies a request into a builder, appending one header per map entry using the value's
 * toString(), and keeps the original method and body.
 */
package com.mc.callshow.flicker.api;

import android.os.Build;

import androidx.annotation.RequiresApi;

import okhttp3.Request;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SDRequestHeaderHelper {

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Request.Builder getCommonHeaders(Request request, Map<String, Object> headMap) {
        if (request == null) return null;
        Request.Builder builder = request.newBuilder();

        if (headMap != null && headMap.size() > 0) {
            Set<String> strings = headMap.keySet();
            for (String key : strings) {
                // addHeader appends rather than replaces, so a name already on the request ends up
                // with two values; a null value makes requireNonNull throw NullPointerException.
                builder.addHeader(key, Objects.requireNonNull(headMap.get(key)).toString());
            }
        }
        builder.method(request.method(), request.body());
        return builder;
    }

}
