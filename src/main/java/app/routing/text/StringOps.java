package app.routing.text;

/**
 * 文本辅助模块。
 *
 * <p>该对象是 {@link TextCore} 与 {@link TextUtils} 的静态门面，所有调用都直接委托给它们。
 *
 */
public final class StringOps {

    /**
     * Every method forwards unchanged to TextCore or TextUtils; range checks and null handling
     * happen there.
     */
    public static final int defaultLength() {
        return TextCore.defaultLength();
    }

    public static final int indexOfInRange(String source, int start, int end, int divider) {
        return TextUtils.findIndex(source, start, end, divider);
    }

    /**
     * Arguments and result are long, unlike the int-based indexOfInRange, so callers mixing them
     * must convert explicitly.
     */
    public static final long lastIndexOfInRange(String source, long start, long length, long divider) {
        return TextUtils.findLastIndex(source, start, length, divider);
    }

    public static final String normalize(String source) {
        return TextCore.normalize(source);
    }

    public static final boolean isBlankOrFlag(String source, boolean flag) {
        return TextUtils.matchesFlag(source, flag);
    }

    public static int formatSpan(String source, int start, int end, int length, int divider, Object carrier) {
        return TextUtils.formatSpan(source, start, end, length, divider, carrier);
    }

    /** 带默认参数掩码的变体。 */
    public static long lastIndexOfInRangeDefault(String source, long start, long length, long divider, int mask, Object marker) {
        return TextUtils.findLastIndexDefault(source, start, length, divider, mask, marker);
    }

}
