/*
 * Static pass-throughs to Okio that open sinks and sources over files, streams and sockets, and
 * wrap them in buffered forms. The class holds no state, so calls may come in any order. The usual
 * path is to open a raw Sink or Source here, then pass it to bufferWriter or unwrapChannel for
 * buffered writes and reads.
 */
package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * IO 辅助模块。
 *
 * <p>该对象是 {@link Okio} 的对外门面，所有调用都直接委托给它。
 *
 */
public final class IoFacade {

    /**
     * Declares FileNotFoundException, so callers must handle a target that cannot be opened; append
     * is passed on as given.
     */
    public static final Sink openWriter(File target, boolean append) throws java.io.FileNotFoundException {
        return Okio.sink(target, append);
    }

    /** 带默认参数掩码的变体。 */
    public static Sink openWriterDefault(File target, boolean append, int mask, Object marker) throws FileNotFoundException {
        // mask and marker are never read, so this behaves exactly like openWriter with the same
        // target and append flag.
        return Okio.sink(target, append);
    }

    public static final Sink fileWriter(File file) throws FileNotFoundException {
        // Opens the file without append, so its existing contents are replaced.
        return Okio.sink(file);
    }

    public static final Sink newDefaultChannel() {
        // The returned sink accepts and discards every byte written to it.
        return Okio.blackhole();
    }

    public static final BufferedSink bufferWriter(Sink stream) {
        return Okio.buffer(stream);
    }

    public static final BufferedSource unwrapChannel(Source source) {
        return Okio.buffer(source);
    }

    /**
     * Takes only AssertionError; the verdict comes entirely from Okio.isAndroidGetsocknameError.
     */
    public static final boolean isFatal(AssertionError e) {
        return Okio.isAndroidGetsocknameError(e);
    }

    public static final Sink streamWriter(OutputStream stream) {
        return Okio.sink(stream);
    }

    public static final Sink socketWriter(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    public static final Source fileReader(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    public static final Source streamReader(InputStream stream) {
        return Okio.source(stream);
    }

    public static final Source socketReader(Socket socket) throws IOException {
        return Okio.source(socket);
    }
}
