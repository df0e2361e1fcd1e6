/*
 * Receives the HTTP outcome on OkHttp's worker thread. On a response it streams the body into
 * filePath and then posts SuccessRunnable, or ErrorRunnable if anything throws. On a transport
 * failure it posts FailureRunnable instead, so every user callback runs on the main thread.
 */
package app.network.http.download;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadResponseCallback implements Callback {
	public final DownloadCallback callback;
	public final String filePath;

	public DownloadResponseCallback(DownloadManager downloadManager, DownloadCallback callback, String filePath) {
		this.callback = callback;
		this.filePath = filePath;
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		// Each read pulls through ProgressSource, so each chunk of up to 2048 bytes triggers one
		// progress post.
		byte[] buf = new byte[2048];
		int len;
		InputStream is = null;
		FileOutputStream fos = null;
		//创建目标文件
		DownloadManager.prepareFile(filePath);
		// prepareFile has already created the parent directories and an empty file, so the stream
		// below can open the path.
		try {
			is = response.body().byteStream();

			File file = new File(filePath);
			fos = new FileOutputStream(file);
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			// Flushes before success is posted, so the data is written by the time onSuccess runs.
			fos.flush();
			//下载完成
			DownloadManager.getHandler().post(new SuccessRunnable(this));
		} catch (Exception e) {
			// Any exception lands here, including one thrown when cancel closes the socket
			// mid-transfer.
			DownloadManager.getHandler().post(new ErrorRunnable(this, e));
		} finally {
			// Closing the input stream also releases the response body; errors on close are
			// ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

	}

	@Override
	public void onFailure(Call call, IOException e) {
	/*
	下载失败
	 */
		Log.e(DownloadManager.getTag(), "onFailure:" + e.toString());
		// Called when no usable response arrived, including when the call was cancelled.
		DownloadManager.getHandler().post(new FailureRunnable(this, call, e));
	}
}
