/*
 * Wraps a response body so that reading it reports progress. contentLength and contentType pass
 * straight through to the wrapped body. source() wraps the real source once in a ProgressSource
 * and buffers it. That source posts a ProgressRunnable on this body's main-looper handler for each
 * read.
 */
package app.network.http.download;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    //实际的待包装响应体
    public final ResponseBody responseBody;
    //进度回调接口
    public final DownloadCallback callback;
    //包装完成的BufferedSource
    public BufferedSource bufferedSource;
    /**
     * Uses the main looper, the same queue as DownloadManager's handler, so progress and result
     * posts keep their order.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public ProgressResponseBody(ResponseBody responseBody, DownloadCallback callback) {
        this.responseBody = responseBody;
        this.callback = callback;
    }

    /**
     * Static accessors through which ProgressSource and ProgressRunnable reach this body's fields.
     */
    public static ResponseBody getResponseBody(ProgressResponseBody body) {
        return body.responseBody;
    }

    public static DownloadCallback getCallback(ProgressResponseBody body) {
        return body.callback;
    }

    public static Handler getHandler(ProgressResponseBody body) {
        return body.handler;
    }

    /**
     * 重写调用实际的响应体的contentLength
     */
    @Override
    public long contentLength() {
        // Per OkHttp, this is -1 when the server sent no length, and that value is passed on as
        // the total in onProgress.
        return responseBody.contentLength();
    }

    /**
     * 重写调用实际的响应体的contentType
     */
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * 包装
     */
    public final Source wrapSource(Source source) {

        return new ProgressSource(this, source);
    }

    /**
     * 重写进行包装:source
     */
    @Override
    public BufferedSource source() {
        // Created lazily and cached, so repeated calls share one ProgressSource and one running
        // byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

}
