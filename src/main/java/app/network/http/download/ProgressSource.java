package app.network.http.download;

import extends_.class__2;
import extends_.else__2;
import extends_.public_;

import java.io.IOException;

/**
 * Counts bytes as they pass through and posts one ProgressRunnable per read.
 */
public class ProgressSource extends else__2 {
	public final ProgressResponseBody outer;
	public long totalBytes = 0;//当前读取字节数

	public ProgressSource(ProgressResponseBody outer, public_ delegate) {
		super(delegate);
		this.outer=outer;
	}

	@Override
	public long return__2(class__2 sink, long byteCount) throws IOException {
			long bytesRead = super.return__2(sink, byteCount);
			// End of stream (-1) adds nothing, so totalBytes stays at the sum of real reads.
			totalBytes += bytesRead != -1 ? bytesRead : 0;
			ProgressResponseBody.getHandler(outer).post(new ProgressRunnable(this, bytesRead));
			return bytesRead;
	}


}
