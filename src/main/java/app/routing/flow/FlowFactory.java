package app.routing.flow;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

/**
 * 数据流构建入口。
 *
 * <p>所有调用都直接委托给 {@link FlowKt}。
 *
 */
public final class FlowFactory {

    /**
     * 由挂起块创建一个数据流。
     *
     * <p>调用方可在 {@link FlowCollector} 上按序写出元素。
     */
    public static final <T> Flow<T> createFlow(
        Function2<? super FlowCollector<? super T>, ? super kotlin.coroutines.Continuation<? super Unit>, ? extends Object> block) {
        // No elements are written here; the block supplies them and FlowKt builds the flow.
        return FlowKt.flow(block);
    }
}
