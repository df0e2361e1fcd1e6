/*
 * Static pass-throughs to SystemPropsKt with no state of their own. In most methods the argument
 * types pick which systemProp overload runs, while defaultLength returns getAVAILABLE_PROCESSORS
 * instead.
 */
package app.routing.text;

import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * 文本辅助模块。
 *
 * <p>该对象是 {@link SystemPropsKt} 的静态门面，所有调用都直接委托给它。
 *
 */
public final class StringOps {

    /**
     * Every method forwards unchanged to SystemPropsKt; range checks and null handling
     * happen there.
     */
    public static final int defaultLength() {
        return SystemPropsKt.getAVAILABLE_PROCESSORS();
    }

    public static final int indexOfInRange(String source, int start, int end, int divider) {
        return SystemPropsKt.systemProp(source, start, end, divider);
    }

    public static final long lastIndexOfInRange(String source, long start, long length, long divider) {
        return SystemPropsKt.systemProp(source, start, length, divider);
    }

    public static final String normalize(String source) {
        return SystemPropsKt.systemProp(source);
    }

    public static final boolean isBlankOrFlag(String source, boolean flag) {
        return SystemPropsKt.systemProp(source, flag);
    }

    public static int formatSpan(String source, int start, int end, int length, int divider, Object carrier) {
        // Only source, start, end and length reach systemProp. divider and carrier are never read,
        // so two calls that differ only in those return the same value.
        return SystemPropsKt.systemProp(source, start, end, length);
    }

    /** 带默认参数掩码的变体。 */
    public static long lastIndexOfInRangeDefault(String source, long start, long length, long divider, int mask, Object marker) {
        // mask and marker are never read, so the result matches lastIndexOfInRange for the same
        // first four arguments.
        return SystemPropsKt.systemProp(source, start, length, divider);
    }

}
