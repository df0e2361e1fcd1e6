package app.logging.scope;

import org.koin.core.definition.Kind;

/**
 * {@link Kind} 枚举的序号映射表。
 *
 */
public final class ScopeSwitchMap {
    /**
     * Single, Factory and Scoped map to 1, 2 and 3; unlisted kinds read as 0.
     */
    public static final int[] $SwitchMap$vendor$logging$model$scope$Kind = new int[Kind.values().length];

    static {
        $SwitchMap$vendor$logging$model$scope$Kind[Kind.Singleton.ordinal()] = 1;
        $SwitchMap$vendor$logging$model$scope$Kind[Kind.Factory.ordinal()] = 2;
        $SwitchMap$vendor$logging$model$scope$Kind[Kind.Scoped.ordinal()] = 3;
    }
}
