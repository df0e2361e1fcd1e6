/*
 * Delivers the finished download to the user callback on the main thread.
 */
package app.network.http.download;

public class SuccessRunnable implements Runnable {
	public final DownloadResponseCallback downloadResponseCallback;

	public SuccessRunnable(DownloadResponseCallback downloadResponseCallback) {
		this.downloadResponseCallback =downloadResponseCallback;
	}

	@Override
	public void run() {
		// Passes an empty string as the path argument, not filePath.
		downloadResponseCallback.callback.onSuccess("");
	}
}
