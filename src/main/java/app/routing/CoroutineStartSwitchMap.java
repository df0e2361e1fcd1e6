package app.routing;

import kotlinx.coroutines.CoroutineStart;

/**
 * {@link CoroutineStart} 枚举的序号映射表。
 *
 */
public final class CoroutineStartSwitchMap {
    /**
     * Indexed by ordinal, so reordering the enum is harmless; case numbers start at 1 because
     * constants without an entry read as 0.
     */
    public static final int[] $SwitchMap$app$routing$CoroutineStart = new int[CoroutineStart.values().length];
    public static final int[] $SwitchMap$app$routing$CoroutineStart$;

    static {
        $SwitchMap$app$routing$CoroutineStart[CoroutineStart.DEFAULT.ordinal()] = 1;
        $SwitchMap$app$routing$CoroutineStart[CoroutineStart.ATOMIC.ordinal()] = 2;
        $SwitchMap$app$routing$CoroutineStart[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
        $SwitchMap$app$routing$CoroutineStart[CoroutineStart.LAZY.ordinal()] = 4;
        // Filled the same way as the first table; a constant added to CoroutineStart must be
        // entered in both.
        $SwitchMap$app$routing$CoroutineStart$ = new int[CoroutineStart.values().length];
        $SwitchMap$app$routing$CoroutineStart$[CoroutineStart.DEFAULT.ordinal()] = 1;
        $SwitchMap$app$routing$CoroutineStart$[CoroutineStart.ATOMIC.ordinal()] = 2;
        $SwitchMap$app$routing$CoroutineStart$[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
        $SwitchMap$app$routing$CoroutineStart$[CoroutineStart.LAZY.ordinal()] = 4;
    }
}
