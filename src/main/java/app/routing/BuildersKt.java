package app.routing;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * 协程构造入口。
 *
 * <p>所有调用都直接委托给 {@link kotlinx.coroutines.BuildersKt}。
 *
 */
public final class BuildersKt {

    /**
     * 以指定作用域启动一条协程。
     *
     * @return 对应的 Job
     */
    public static final Job createPipeline(
        CoroutineScope scope,
        kotlin.coroutines.CoroutineContext context,
        CoroutineStart start,
        kotlin.jvm.functions.Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ? extends Object> block) {
        // Scope, context, start and block pass through unchanged; the returned Job comes straight
        // from kotlinx.coroutines.BuildersKt.
        return kotlinx.coroutines.BuildersKt.launch(scope, context, start, block);
    }

    /** 带默认参数掩码的变体。 */
    public static Job createPipelineDefault(
        CoroutineScope scope,
        kotlin.coroutines.CoroutineContext context,
        CoroutineStart start,
        kotlin.jvm.functions.Function2 block,
        int mask,
        Object marker) {
        // Java cannot call the synthetic launch$default, so mask and marker go unused and the
        // arguments are passed as given.
        return kotlinx.coroutines.BuildersKt.launch(scope, context, start, block);
    }

    /**
     * 在指定上下文中执行挂起块。
     *
     * @return 代码块的执行结果
     */
    public static final <T> Object invokeSafely(
        kotlin.coroutines.CoroutineContext context,
        kotlin.jvm.functions.Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> block,
        kotlin.coroutines.Continuation<? super T> continuation) {
        // The result is typed Object rather than T, so callers must cast what withContext
        // returns.
        return kotlinx.coroutines.BuildersKt.withContext(context, block, continuation);
    }
}
