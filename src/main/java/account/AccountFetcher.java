/*
 * Fetches account credentials on a new background thread by posting {"appSource": ...} as JSON,
 * requiring HTTP 200, decoding the response's "data" string with ResultParser.decode and parsing
 * the result as a JSON array. Each array entry goes to one AccountInfoCallback method chosen by
 * its "atype". Every callback, including error(), runs on that worker thread and not on the main
 * thread. Any exception along the way ends the loop and leads to error().
 */
package account;

import android.util.Log;

import codec.response.parser.ResultParser;
import com.mc.callshow.flicker.api.SDCommonRetrofitClient;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountFetcher {
    /**
     * A null appSource fails the Kotlin null check on the caller's thread, before any thread
     * starts; the callback may be null, and then results are simply dropped.
     */
    public static final void fetchAccountInfo(final String appSource, boolean useTestHost, String baseDomain, final AccountInfoCallback accountInfoCallback) {
        Intrinsics.checkNotNullParameter(appSource, "appSource");

        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    String url = "";
                    if (useTestHost) {
                        //测试域名
                        StringBuilder sb = new StringBuilder();
                        sb.append("https://t-api.");
                        sb.append(baseDomain);
                        url = sb.toString();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("https://api.");
                        sb.append(baseDomain);
                        url = sb.toString();
                    }
                    //拼接url
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(url);
                    urlBuilder.append(".com/account/acc/as");
                    // The request is posted to the address returned by host("account"), not to the
                    // string built above.
                    String requestUrl = SDCommonRetrofitClient.host("account");
                    JSONObject params = new JSONObject();
                    params.put("appSource", appSource);

                    OkHttpClient client = new OkHttpClient();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.addHeader("Content-Type", "application/json");
                    requestBuilder.url(requestUrl);
                    RequestBody.Companion requestBodyCompanion = RequestBody.Companion;
                    MediaType.Companion mediaTypeCompanion = MediaType.Companion;
                    String paramsJson = params.toString();
                    Intrinsics.checkNotNullExpressionValue(paramsJson, "paramObject.toString()");
                    requestBuilder.post(requestBodyCompanion.create(mediaTypeCompanion.get("application/json; charset=utf-8"), paramsJson));
                    // execute() blocks until the response arrives, which is why the work runs on
                    // its own thread rather than the caller's.
                    Response response = client.newCall(requestBuilder.build()).execute();
                    // Any code other than 200, including other 2xx codes, is thrown as a failure
                    // and ends in error() through the catch below.
                    if (response.code() != 200) {
                        response.close();
                        throw new IllegalStateException("HTTP " + response.code());
                    }
                    ResponseBody responseBody = response.body();
                    // A missing body throws here and is reported through error().
                    Intrinsics.checkNotNull(responseBody);
                    String responseText = responseBody.string();

                    JSONObject result = new JSONObject(responseText);
                    // "data" holds an encoded string that must decode to a JSON array; a missing
                    // "data" key or text that doesn't decode to an array throws.
                    String decoded = ResultParser.decode(result.getString("data"));
                    JSONArray items = new JSONArray(decoded);
                    int length = items.length();

                    // A missing "ak", "sk" or "appKey" throws mid-loop, so callbacks for earlier
                    // entries have already fired when error() is called; duplicate atype entries
                    // call the same method again.
                    for (int i = 0; i < length; i++) {
                        JSONObject item = items.getJSONObject(i);
                        String type = item.getString("atype");
                        if (type != null) {
                            // atype values other than "1" to "4" are skipped without any callback.
                            switch (type) {
                                case "1":
                                    if (accountInfoCallback != null) {
                                        accountInfoCallback.zijieInfro(item.getString("ak"), item.getString("sk"));
                                    }
                                    break;
                                case "2":
                                    //百度
                                    if (accountInfoCallback != null) {
                                        accountInfoCallback.baiduInfro(item.getString("ak"), item.getString("sk"));
                                    }
                                    break;
                                case "3":
                                    //callshow
                                    if (accountInfoCallback != null) {
                                        accountInfoCallback.callshowInfro(item.getString("appKey"));
                                    }
                                    break;
                                case "4":
                                    if (accountInfoCallback != null) {
                                        accountInfoCallback.jishuInfro(item.getString("appKey"));
                                    }

                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    //失败回调
                    Log.e("dst:" , "request error " + e.getMessage() );

                    // error() carries no details; the exception message only reaches the log.
                    if (accountInfoCallback != null) {
                        accountInfoCallback.error();
                    }
                }
            }
        }).start();
    }

}
