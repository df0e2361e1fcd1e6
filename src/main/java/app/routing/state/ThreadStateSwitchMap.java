/*
 * Table indexed by WorkerState ordinal and filled once at class load, giving PARKING 1, BLOCKING
 * 2, CPU_ACQUIRED 3, DORMANT 4 and TERMINATED 5.
 */
package app.routing.state;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

/**
 * {@link CoroutineScheduler.WorkerState} 枚举的序号映射表。
 *
 */
public final class ThreadStateSwitchMap {
    /**
     * The array is sized by values().length, so a constant not listed below still gets a slot, and
     * that slot holds 0.
     */
    public static final int[] $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState = new int[CoroutineScheduler.WorkerState.values().length];

    static {
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
        $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
