/*
 * Delivers a mid-transfer exception to the user callback on the main thread. A closed socket is
 * reported as onComplete, and any other exception as onError.
 */
package app.network.http.download;

import android.util.Log;

public class ErrorRunnable implements Runnable {
	public final DownloadResponseCallback downloadResponseCallback;
	public final Exception e;

	public ErrorRunnable(DownloadResponseCallback downloadResponseCallback, Exception e) {
		this.downloadResponseCallback=downloadResponseCallback;
		this.e=e;
	}

	@Override
	public void run() {
		Log.e(DownloadManager.getTag(), "onFailure:" + e.getMessage());
		// "Socket closed" is treated as an interrupted transfer rather than a failure.
		if ("Socket closed".equals(e.getMessage())) {
			downloadResponseCallback.callback.onComplete();
		} else {
			downloadResponseCallback.callback.onError(e.toString());
		}
	}
}
