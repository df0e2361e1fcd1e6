/*
 * Table indexed by Kind ordinal and filled once at class load: Singleton gives 1, Factory 2,
 * Scoped 3, and any other Kind stays 0.
 */
package app.logging.scope;

import org.koin.core.definition.Kind;

/**
 * {@link Kind} 枚举的序号映射表。
 *
 */
public final class ScopeSwitchMap {
    public static final int[] $SwitchMap$org$koin$core$definition$Kind = new int[Kind.values().length];

    static {
        $SwitchMap$org$koin$core$definition$Kind[Kind.Singleton.ordinal()] = 1;
        $SwitchMap$org$koin$core$definition$Kind[Kind.Factory.ordinal()] = 2;
        $SwitchMap$org$koin$core$definition$Kind[Kind.Scoped.ordinal()] = 3;
    }
}
