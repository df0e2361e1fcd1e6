package app.network.http.download;

import enum_.class__2;

import java.io.IOException;

public class FailureRunnable implements Runnable {
    public final DownloadResponseCallback outer;
    public final class__2 call;
    public final IOException e;

    public FailureRunnable(DownloadResponseCallback outer, class__2 call, IOException e) {
        this.outer = outer;
        this.call = call;
        this.e = e;
    }

    @Override
    public void run() {
        // A cancelled call reports onComplete instead of onError.
        if (call.case__4()) {
            outer.callback.onComplete();
        } else {
            outer.callback.onError(e.toString());
        }
    }
}
