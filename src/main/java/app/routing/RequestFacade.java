package app.routing;

import java.util.concurrent.CancellationException;

/**
 * 请求辅助模块。
 *
 * <p>该对象是 {@link RequestUtils} 的静态门面：所有调用都直接委托给它。
 *
 */
public final class RequestFacade {

    /**
     * Every method forwards its arguments unchanged and returns what RequestUtils returns, so
     * behavior changes belong there.
     */
    public static final Request wrapRequest(Job job) {
        return RequestUtils.wrapRequest(job);
    }

    /** 带默认参数掩码的变体。 */
    public static Request wrapRequestDefault(Job job, int mask, Object marker) {
        return RequestUtils.wrapRequestDefault(job, mask, marker);
    }

    public static final void cancelWith(runtime.coroutines.CoroutineContext context, CancellationException cause) {
        RequestUtils.cancelWith(context, cause);
    }

    /** 带默认参数掩码的变体。 */
    public static void cancelWithDefault(runtime.coroutines.CoroutineContext context, CancellationException cause, int mask, Object marker) {
        // Mask and marker are forwarded as given; this facade never fills in defaults itself.
        RequestUtils.cancelWithDefault(context, cause, mask, marker);
    }

    public static final void cancelAll(runtime.coroutines.CoroutineContext context) {
        RequestUtils.cancelAll(context);
    }

    public static final void release(Job job) {
        RequestUtils.release(job);
    }
}
