package app.routing;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * 请求辅助模块。
 *
 * <p>该对象是 {@link JobKt} 的静态门面：所有调用都直接委托给它。
 *
 */
public final class RequestFacade {

    /**
     * Every method forwards its arguments unchanged and returns what JobKt returns, so
     * behavior changes belong there.
     */
    public static final CompletableJob wrapRequest(Job job) {
        return JobKt.Job(job);
    }

    /** 带默认参数掩码的变体。 */
    public static CompletableJob wrapRequestDefault(Job job, int mask, Object marker) {
        return JobKt.Job(job);
    }

    public static final void cancelWith(kotlin.coroutines.CoroutineContext context, CancellationException cause) {
        JobKt.cancel(context, cause);
    }

    /** 带默认参数掩码的变体。 */
    public static void cancelWithDefault(kotlin.coroutines.CoroutineContext context, CancellationException cause, int mask, Object marker) {
        // Java cannot call the synthetic cancel$default, so mask and marker go unused.
        JobKt.cancel(context, cause);
    }

    public static final void cancelAll(kotlin.coroutines.CoroutineContext context) {
        JobKt.cancelChildren(context, null);
    }

    public static final void release(Job job) {
        JobKt.cancelChildren(job, null);
    }
}
