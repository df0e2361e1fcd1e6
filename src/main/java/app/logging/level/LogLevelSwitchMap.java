/*
 * Table indexed by Level ordinal and filled once when the class loads: DEBUG gives 1, INFO 2,
 * ERROR 3, and any other level stays 0.
 */
package app.logging.level;

import org.koin.core.logger.Level;

/**
 * 日志级别枚举的序号映射表。
 *
 */
public final class LogLevelSwitchMap {
    public static final int[] $SwitchMap$org$koin$core$logger$Level = new int[Level.values().length];

    static {
        $SwitchMap$org$koin$core$logger$Level[Level.DEBUG.ordinal()] = 1;
        $SwitchMap$org$koin$core$logger$Level[Level.INFO.ordinal()] = 2;
        $SwitchMap$org$koin$core$logger$Level[Level.ERROR.ordinal()] = 3;
    }
}
