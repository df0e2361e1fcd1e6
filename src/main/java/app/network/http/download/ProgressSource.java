/*
 * Counts the bytes that flow through the wrapped source and posts a progress runnable after every
 * read, including the final end-of-stream read.
 */
package app.network.http.download;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

public class ProgressSource extends ForwardingSource {
	public final ProgressResponseBody outer;
	public long totalBytes = 0;//当前读取字节数

	public ProgressSource(ProgressResponseBody outer, Source delegate) {
		super(delegate);
		this.outer=outer;
	}

	@Override
	public long read(Buffer sink, long byteCount) throws IOException {
			long bytesRead = super.read(sink, byteCount);
			// End of stream returns -1, which must not be added; e.g. reads of 2048, 1000, then -1
			// leave 3048.
			totalBytes += bytesRead != -1 ? bytesRead : 0;
			ProgressResponseBody.getHandler(outer).post(new ProgressRunnable(this, bytesRead));
			return bytesRead;
	}


}
