/*
 * Hands callers fixed one-element iterators of coroutine service implementations, built directly
 * by constructor rather than discovered, with construction failures reported as
 * ServiceConfigurationError the way ServiceLoader reports provider errors.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Fixed service iterators used in place of ServiceLoader lookups.
 */
public final class CoroutineServiceLoaders {

    /**
     * Each call builds a new handler and a new iterator; nothing is cached.
     */
    public static Iterator<CoroutineExceptionHandler> loadExceptionHandlers() {
        try {
            return Arrays.asList(
                    new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}
            ).iterator();
        } catch (Throwable throwable) {
            // Any Throwable thrown during construction, Errors included, is rethrown with its
            // message and kept as the cause.
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }

    /**
     * Follows the same pattern with a single new dispatcher factory per call.
     */
    public static Iterator<MainDispatcherFactory> loadMainDispatcherFactories() {
        try {
            return Arrays.asList(
                    new MainDispatcherFactory[]{new AndroidDispatcherFactory()}
            ).iterator();
        } catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }
}
