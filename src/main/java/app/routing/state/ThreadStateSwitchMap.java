package app.routing.state;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

/**
 * {@link Scheduler.ThreadState} 枚举的序号映射表。
 *
 */
public final class ThreadStateSwitchMap {
    /**
     * Sized by values().length and indexed by ordinal; listed states map to 1 through 5, and any
     * state not listed reads as 0.
     */
    public static final int[] $SwitchMap$app$routing$state$Scheduler$ThreadState = new int[CoroutineScheduler.WorkerState.values().length];

    static {
        $SwitchMap$app$routing$state$Scheduler$ThreadState[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
        $SwitchMap$app$routing$state$Scheduler$ThreadState[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        $SwitchMap$app$routing$state$Scheduler$ThreadState[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$app$routing$state$Scheduler$ThreadState[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
        $SwitchMap$app$routing$state$Scheduler$ThreadState[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
