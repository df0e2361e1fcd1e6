/*
 * Sends each request with the shared header map added, then reads the whole response body into a
 * string, checks whether it parses as a JSON object, and returns a copy of the response carrying
 * that string as a new body.
 */
package com.mc.callshow.flicker.api;

import android.os.Build;

import androidx.annotation.RequiresApi;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用请求头
 */
public class SDHttpCommonInterceptor implements Interceptor {
    public static String TAG = "okhttp";

    public SDHttpCommonInterceptor(Map<String, Object> headMap) {
        this.headMap = headMap;
    }

    public Map<String, Object> headMap = null;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response HttpResponse = chain.proceed(SDRequestHeaderHelper.getCommonHeaders(chain.request(),headMap).build());
        String response = "";
        if (HttpResponse != null) {

            ResponseBody responseBody = HttpResponse.body();
            if (responseBody != null) {
                // string() consumes and closes the body stream, which is why a fresh body is built
                // from the text below.
                response = responseBody.string();
                try {
                    // 仅校验响应内容是否为合法 JSON
                    new JSONObject(response);
                } catch (JSONException e) {
                    // Text that is not a JSON object is only logged and is still passed on
                    // unchanged.
                    e.printStackTrace();

                }

            }
        }
        Response.Builder builder = HttpResponse.newBuilder();
        builder.body(ResponseBody.create(null, response));
        return builder.build();
    }

}
