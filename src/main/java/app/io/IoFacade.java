package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * IO 辅助模块。
 *
 * <p>该对象是 {@link IoImpl} 与 {@link ChannelFactory} 的对外门面，所有调用都直接委托给它们。
 *
 */
public final class IoFacade {

    /**
     * Declares FileNotFoundException, so callers must handle a target that cannot be opened; split
     * is passed on as given.
     */
    public static final IoStream openWriter(File target, boolean split) throws java.io.FileNotFoundException {
        return IoImpl.openWriter(target, split);
    }

    /** 带默认参数掩码的变体。 */
    public static IoStream openWriterDefault(File target, boolean split, int mask, Object marker) throws FileNotFoundException {
        return IoImpl.openWriterDefault(target, split, mask, marker);
    }

    public static final IoStream fileWriter(File file) throws FileNotFoundException {
        return IoImpl.fileWriter(file);
    }

    /**
     * Declares no checked exception, unlike the file and socket writers.
     */
    public static final IoStream newDefaultChannel() {
        return ChannelFactory.createDefault();
    }

    public static final BufferedIoStream bufferWriter(IoStream stream) {
        return ChannelFactory.bufferWriter(stream);
    }

    public static final IoSource unwrapChannel(WrappedChannel scopeController) {
        return ChannelFactory.unwrap(scopeController);
    }

    /**
     * Takes only AssertionError; the verdict comes entirely from IoImpl.isFatal.
     */
    public static final boolean isFatal(AssertionError e) {
        return IoImpl.isFatal(e);
    }

    public static final IoStream streamWriter(OutputStream stream) {
        return IoImpl.streamWriter(stream);
    }

    /**
     * Socket variants declare the broader IOException rather than FileNotFoundException, so any
     * socket IO failure reaches the caller.
     */
    public static final IoStream socketWriter(Socket socket) throws IOException {
        return IoImpl.socketWriter(socket);
    }

    public static final WrappedChannel fileReader(File file) throws FileNotFoundException {
        return IoImpl.fileReader(file);
    }

    public static final WrappedChannel streamReader(InputStream stream) {
        return IoImpl.streamReader(stream);
    }

    public static final WrappedChannel socketReader(Socket socket) throws IOException {
        return IoImpl.socketReader(socket);
    }
}
