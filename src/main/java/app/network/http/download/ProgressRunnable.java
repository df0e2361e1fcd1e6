/*
 * Runs on the main thread and forwards one read's progress to the user callback.
 */
package app.network.http.download;

public class ProgressRunnable implements Runnable {
	public final ProgressSource progressSource;
	public final long bytesRead;

	public ProgressRunnable(ProgressSource progressSource, long bytesRead) {
		this.progressSource=progressSource;
		this.bytesRead=bytesRead;
	}

	@Override
	public void run() {
		// Reports the running total read by the time this runs, which may include later reads,
		// together with the body's content length. done is true only for the end-of-stream read,
		// where bytesRead is -1.
		ProgressResponseBody.getCallback(progressSource.outer).onProgress(
				progressSource.totalBytes,
				ProgressResponseBody.getResponseBody(progressSource.outer).contentLength(),
				bytesRead == -1);
	}
}
