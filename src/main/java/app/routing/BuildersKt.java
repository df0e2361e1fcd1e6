package app.routing;

/**
 * 协程构造入口。
 *
 * <p>所有调用都直接委托给 {@link BuildersImpl}。
 *
 */
public final class BuildersKt {

    /**
     * 以指定作用域启动一条协程。
     *
     * @return 对应的 Job
     */
    public static final Job createPipeline(
        Receiver scope,
        runtime.coroutines.CoroutineContext context,
        CoroutineStart start,
        runtime.jvm.functions.Function2<? super Receiver, ? super runtime.coroutines.Continuation<? super runtime.Unit>, ? extends Object> block) {
        // Scope, context, start and block pass through unchanged; the returned Job comes straight
        // from BuildersImpl.
        return BuildersImpl.createPipeline(scope, context, start, block);
    }

    /** 带默认参数掩码的变体。 */
    public static Job createPipelineDefault(
        Receiver scope,
        runtime.coroutines.CoroutineContext context,
        CoroutineStart start,
        runtime.jvm.functions.Function2 block,
        int mask,
        Object marker) {
        // Mask and marker are passed on unchanged; which defaults apply is decided in
        // BuildersImpl.
        return BuildersImpl.createPipelineDefault(scope, context, start, block, mask, marker);
    }

    /**
     * 在指定上下文中执行挂起块。
     *
     * @return 代码块的执行结果
     */
    public static final <T> Object invokeSafely(
        runtime.coroutines.CoroutineContext context,
        runtime.jvm.functions.Function2<? super Receiver, ? super runtime.coroutines.Continuation<? super T>, ? extends Object> block,
        runtime.coroutines.Continuation<? super T> continuation) {
        // The result is typed Object rather than T, so callers must cast what BuildersImpl
        // returns.
        return BuildersImpl.invokeSafely(context, block, continuation);
    }
}
