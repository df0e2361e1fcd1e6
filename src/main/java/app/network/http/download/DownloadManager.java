/*
 * Configures one HTTP GET download per instance and starts it asynchronously. The setters fill
 * this instance's RequestModel; download and then execute read it back, build a fresh OkHttp
 * client whose network interceptor wraps the response body to report progress, post onStart,
 * record the Call in the shared static tasks map under the tag, and enqueue it with a
 * DownloadResponseCallback that writes the file. cancel finds calls by tag in that same map.
 * Results reach the caller through Handlers bound to the main looper.
 */
package app.network.http.download;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds and starts one download per instance; setters return the manager they were called on, so
 * start each chain with getInstance.
 */
public class DownloadManager {
    /**
     * Used when download receives a null callback, so later code can call every method without
     * null checks.
     */
    public DownloadCallback emptyCallback = new DownloadCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(long currentBytes, long totalBytes, boolean done) {

        }

        @Override
        public void onSuccess(String path) {

        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onComplete() {

        }
    };
    public static final String TAG = "assert";
    /**
     * Holds whichever manager getInstance created most recently.
     */
    public static DownloadManager INSTANCE;
    /**
     * Per-instance settings; execute reads them when the download starts.
     */
    public RequestModel request = new RequestModel();
    /**
     * Shared by all instances and keyed by tag. execute adds entries and only cancel removes them,
     * so reusing a tag replaces the earlier Call and cancel then reaches only the latest one.
     */
    public static HashMap<Object, Call> tasks = new HashMap<>();
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static String getTag() {
        return TAG;
    }

    public static Handler getHandler() {
        return handler;
    }

    //新建文件
    public static void prepareFile(String filePath) {
        createFile(filePath);
    }

    /**
     * Does nothing for an unknown tag, and any exception is swallowed.
     */
    public static void cancel(Object tag) {
        try {
            if (tasks != null && tasks.size() > 0 && tasks.containsKey(tag)) {
                Call call = tasks.get(tag);
                if (call != null) {
                    // Cancels only when isCanceled() is false, then drops the entry either way.
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                    tasks.remove(tag);
                }
            }
        } catch (Exception e) {

        }
    }

    //新建文件
    public static void createFile(String filePath) {
        // Parent is the path up to and including the last slash, e.g. "/data/a/b.apk" gives
        // "/data/a/".
        File parentDir = new File(filePath.substring(0, filePath.lastIndexOf("/") + 1));
        File file = new File(filePath);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // An existing file is left alone here; the FileOutputStream opened later truncates it.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new builder on each call, so each download gets its own client and interceptor.
     */
    @NonNull
    public static OkHttpClient.Builder buildClient() {
        X509TrustManager x509TrustManager = null;
        SSLContext sslContext = null;
        try {
            // platform trust store instead of accepting every certificate
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager from the default factory, initialized with a null
            // KeyStore, which selects the platform's default trust store.
            x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            // No key managers are supplied, so the client presents no certificate of its own.
            sslContext.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each timeout is 30 * 1000 ms, which is 30 seconds.
        builder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        builder.sslSocketFactory(sslSocketFactory, x509TrustManager);
        builder.hostnameVerifier(hostnameVerifier);
        return builder;
    }

    /**
     * Each call replaces INSTANCE with a new manager; a chain begun earlier keeps its own.
     */
    public static DownloadManager getInstance() {
        INSTANCE = new DownloadManager();
        return INSTANCE;
    }

    public DownloadManager setTag(Object tag) {
        request.setTag(tag);
        return this;
    }

    public DownloadManager setFilePath(String filePath) {
        request.setFilePath(filePath);
        return this;
    }

    public DownloadManager setUrl(String url) {
        request.setUrl(url);
        return this;
    }

    /**
     * Stores the callback first because execute takes it back out of the request model.
     */
    public void download(DownloadCallback callback) {
        if (callback == null) {
            callback = emptyCallback;
        }
        request.setCallback(callback);
        execute();
    }

    public final void execute() {
        if (request == null) {
            throw new NullPointerException("OkhttpRequestModel初始化失败");
        }
        final String url = request.getUrl();
        Object tag = request.getTag();
        // Without an explicit tag the URL is the key, so cancel(url) then works, and two downloads
        // of the same URL share one entry.
        if (tag == null) {
            tag = url;
        }
        Map<String, String> headers = request.getHeaders();
        final String filePath = request.getFilePath();
        final DownloadCallback callback = request.getCallback();
        OkHttpClient.Builder builder = buildClient();
        Request.Builder builderRequest = new Request.Builder();
        builderRequest.url(url);
        // Headers are added only when the map is non-null and non-empty.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                builderRequest.addHeader(key, headers.get(key));
            }
        }
        // A network interceptor wraps the raw body, so each read in DownloadResponseCallback
        // passes through ProgressSource and posts a progress update.
        builder.addNetworkInterceptor(new Interceptor() {

            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                Response.Builder builder = originalResponse.newBuilder();
                builder.body(new ProgressResponseBody(originalResponse.body(), callback));
                return builder.build();
            }
        });
        // Posted before the call is enqueued; the main looper runs posts in order, so onStart
        // comes before any progress or result callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        OkHttpClient httpClient = builder.build();
        builderRequest.get();
        Call call = httpClient.newCall(builderRequest.build());
        // Registered before enqueue so cancel can find the call as soon as it is running.
        tasks.put(tag, call);
        // OkHttp runs the callback on its own worker thread, and the file is written there, off
        // the main thread.
        call.enqueue(new DownloadResponseCallback(this, callback, filePath));
    }
}
