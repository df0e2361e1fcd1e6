/*
 * Receives a download's lifecycle events; every method is invoked on the main thread through a
 * main-looper Handler.
 */
package app.network.http.download;

public abstract class DownloadCallback {
    public abstract void onStart();

    public abstract void onProgress(long currentBytes, long totalBytes, boolean done);

    public abstract void onSuccess(String path);

    public abstract void onError(String error);

    public abstract void onComplete();
}
