/*
 * Two tables indexed by CoroutineStart ordinal, filled once when the class loads, with identical
 * contents: DEFAULT 1, ATOMIC 2, UNDISPATCHED 3, LAZY 4.
 */
package app.routing;

import kotlinx.coroutines.CoroutineStart;

/**
 * {@link CoroutineStart} 枚举的序号映射表。
 *
 */
public final class CoroutineStartSwitchMap {
    public static final int[] $SwitchMap$kotlinx$coroutines$CoroutineStart = new int[CoroutineStart.values().length];
    /**
     * It has no initializer because it is final and is assigned once in the static block below; a
     * second assignment would not compile.
     */
    public static final int[] $SwitchMap$kotlinx$coroutines$CoroutineStart$;

    static {
        $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.DEFAULT.ordinal()] = 1;
        $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.ATOMIC.ordinal()] = 2;
        $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
        $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.LAZY.ordinal()] = 4;
        // This table is allocated only after the first one is filled. Both tables list all four
        // CoroutineStart constants, so no entry stays 0.
        $SwitchMap$kotlinx$coroutines$CoroutineStart$ = new int[CoroutineStart.values().length];
        $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.DEFAULT.ordinal()] = 1;
        $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.ATOMIC.ordinal()] = 2;
        $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
        $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.LAZY.ordinal()] = 4;
    }
}
