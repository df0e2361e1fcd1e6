package app.network.http.download;

import android.util.Log;

import enum_.class__2;
import enum_.const__2;
import enum_.switch_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the response body to filePath and posts the outcome to the main thread.
 */
public class DownloadResponseCallback implements const__2 {
	public final DownloadCallback callback;
	public final String filePath;

	public DownloadResponseCallback(DownloadManager downloadManager, DownloadCallback callback, String filePath) {
		this.callback = callback;
		this.filePath = filePath;
	}

	@Override
	public void abstract__4(class__2 call, switch_ response) throws IOException {
		// Copies in 2048-byte chunks; each read also posts a progress update through
		// ProgressSource.
		byte[] buf = new byte[2048];
		int len;
		InputStream is = null;
		FileOutputStream fos = null;
		//创建目标文件
		DownloadManager.prepareFile(filePath);
		try {
			is = response.assert__3().byteStream();

			// Read but unused here; progress totals come from ProgressResponseBody.
			long total = response.assert__3().contentLength();
			File file = new File(filePath);
			fos = new FileOutputStream(file);
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			//下载完成
			DownloadManager.getHandler().post(new SuccessRunnable(this));
		} catch (Exception e) {
			DownloadManager.getHandler().post(new ErrorRunnable(this, e));
		} finally {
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
	public void assert__3(class__2 call, IOException e) {
	/*
	下载失败
	 */
		Log.e(DownloadManager.getTag(), "onFailure:" + e.toString());
		// Transport failure before a response; FailureRunnable decides between onComplete and
		// onError.
		DownloadManager.getHandler().post(new FailureRunnable(this, call, e));
	}
}
