/*
 * Builds and caches one object per module class, creating the dependencies a module lists before
 * the module itself. A single process-wide locator is created lazily in getInstance. All of
 * resolve runs under the same static lock, so the cache is only touched by one thread at a time.
 * The lock is reentrant, so the recursive calls for dependencies do not block. The visiting set
 * holds the modules currently being built and turns a dependency cycle into an exception.
 */
package app.di;

import android.content.Context;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServiceLocator {

    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed locator
     * published by another thread.
     */
    public static volatile ServiceLocator instance;
    public static final Object lock = new Object();

    public final Context appContext;
    public final Map<Class<?>, Object> instances;
    public final Set<Class<? extends Module<?>>> registeredModules;

    public ServiceLocator(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived locator
        // does not hold an activity.
        appContext = context.getApplicationContext();
        registeredModules = new HashSet<>();
        instances = new HashMap<>();
    }

    /**
     * Only the first call's context is used; later calls return the existing locator and ignore
     * the argument.
     */
    public static ServiceLocator getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceLocator(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param moduleClass the module class that we want to resolve
     * @param visiting for cycle detection
     * @return the service
     */
    @SuppressWarnings("unchecked")
    public <T> T resolve(Class<? extends Module<?>> moduleClass, Set<Class<?>> visiting) {
        synchronized (lock) {
            final boolean traceEnabled = Trace.isEnabled();

            Object instance;
            try {
                if (traceEnabled) {
                    Trace.beginSection(moduleClass.getSimpleName());
                }

                // Example: A lists B and B lists A. Resolving A adds A to visiting, then resolving
                // B adds B and asks for A again while visiting holds {A, B}, so this check throws.
                if (visiting.contains(moduleClass)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", moduleClass.getName());
                    throw new IllegalStateException(message);
                }
                if (instances.containsKey(moduleClass)) {
                    instance = instances.get(moduleClass);
                } else {

                    visiting.add(moduleClass);

                    try {
                        Module<?> module = (Module<?>) moduleClass.getDeclaredConstructor().newInstance();

                        List<Class<?>> dependencies = module.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<?> dependency : dependencies) {
                                // Each uncached dependency is resolved first so it is in instances
                                // before this module's create runs.
                                if (!instances.containsKey(dependency)) {
                                    resolve((Class<? extends Module<?>>) dependency, visiting);
                                }
                            }
                        }

                        instance = module.create(appContext);

                        visiting.remove(moduleClass);
                        instances.put(moduleClass, instance);

                    } catch (Throwable t) {
                        // Any failure while constructing the module, resolving dependencies or
                        // creating the object is rethrown wrapped, including one already wrapped
                        // by a nested resolve.
                        throw new InitializationException(t);
                    }

                }
            } finally {
                Trace.endSection();
            }

            return (T) instance;
        }
    }

}
