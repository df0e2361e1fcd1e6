package app.network.http.download;

import android.os.Handler;
import android.os.Looper;

import enum_.protected_;
import enum_.synchronized_;

import extends_.continue__2;
import extends_.for__2;
import extends_.public_;

public class ProgressResponseBody extends synchronized_ {

    //实际的待包装响应体
    public final synchronized_ responseBody;
    //进度回调接口
    public final DownloadCallback callback;
    //包装完成的BufferedSource
    public continue__2 bufferedSource;
    /**
     * Progress is posted to the main thread, so callbacks may touch UI.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public ProgressResponseBody(synchronized_ responseBody, DownloadCallback callback) {
        this.responseBody = responseBody;
        this.callback = callback;
    }

    /**
     * Static accessors let ProgressSource and ProgressRunnable reach this body's fields.
     */
    public static synchronized_ getResponseBody(ProgressResponseBody body) {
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
        return responseBody.contentLength();
    }

    /**
     * 重写调用实际的响应体的contentType
     */
    @Override
    public protected_ contentType() {
        return responseBody.contentType();
    }

    /**
     * 包装
     */
    public final public_ wrapSource(public_ source) {

        return new ProgressSource(this, source);
    }

    /**
     * 重写进行包装:source
     */
    @Override
    public continue__2 source() {
        // Builds the wrapped source once and caches it, so all reads share one counter and
        // progress is never counted twice.
        if (bufferedSource == null) {
            bufferedSource = for__2.case__4(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

}
