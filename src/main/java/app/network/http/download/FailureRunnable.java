/*
 * Delivers a request-level failure on the main thread. A cancelled call ends with onComplete, and
 * any other failure with onError.
 */
package app.network.http.download;

import okhttp3.Call;

import java.io.IOException;

public class FailureRunnable implements Runnable {
    public final DownloadResponseCallback outer;
    public final Call call;
    public final IOException e;

    public FailureRunnable(DownloadResponseCallback outer, Call call, IOException e) {
        this.outer = outer;
        this.call = call;
        this.e = e;
    }

    @Override
    public void run() {
        // cancel() sets this flag, which separates an intended stop from a real error.
        if (call.isCanceled()) {
            outer.callback.onComplete();
        } else {
            outer.callback.onError(e.toString());
        }
    }
}
