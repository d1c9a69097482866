/*
 * Exercises ServiceLocator through small test modules: one whose create resolves its own
 * dependency, a two-module cycle, and one whose create throws. It checks that getInstance returns
 * one locator, that each module is created once and then cached, and that cycles and creation
 * errors come out as InitializationException with nothing cached. Each test either resets the
 * static instance or builds its own locator.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    /**
     * Counts StoreModule.create calls; it is reset before the caching test, so its value covers
     * that test alone.
     */
    static int storeCreations;

    public static class StoreModule implements Module<StringBuilder> {
        public StringBuilder create(Context context) {
            storeCreations++;
            // Seeded with the package name, so the client's string shows which object it received.
            return new StringBuilder(context.getPackageName());
        }
        public List<Class<?>> dependencies() {
            return Collections.emptyList();
        }
    }

    public static class ClientModule implements Module<String> {
        public String create(Context context) {
            // its dependency is already cached when create runs
            StringBuilder store = ServiceLocator.getInstance(context).resolve(StoreModule.class, new HashSet<>());
            return "client of " + store;
        }
        public List<Class<?>> dependencies() {
            return Arrays.asList(StoreModule.class);
        }
    }

    public static class CycleA implements Module<Object> {
        public Object create(Context context) {
            return new Object();
        }
        public List<Class<?>> dependencies() {
            return Arrays.asList(CycleB.class);
        }
    }

    /**
     * Reuses CycleA's create; its dependency points back to CycleA, which closes the loop A to B
     * to A.
     */
    public static class CycleB extends CycleA {
        public List<Class<?>> dependencies() {
            return Arrays.asList(CycleA.class);
        }
    }

    /**
     * Also reuses CycleA, but with no dependencies and a create that always throws.
     */
    public static class FailingModule extends CycleA {
        public Object create(Context context) {
            throw new IllegalArgumentException("no disk");
        }
        public List<Class<?>> dependencies() {
            return Collections.emptyList();
        }
    }

    @Test
    public void resolvesDependenciesOnceAndCaches() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.instance = null;
        storeCreations = 0;
        ServiceLocator locator = ServiceLocator.getInstance(context);
        String client = locator.resolve(ClientModule.class, new HashSet<>());
        // The Robolectric application's package name flows from StoreModule through ClientModule
        // into this string.
        assertEquals("client of com.sollanix.gofiles", client);
        assertSame(client, ServiceLocator.getInstance(context).resolve(ClientModule.class, new HashSet<>()));
        assertSame(locator, ServiceLocator.getInstance(context));
        // Two ClientModule lookups, plus the StoreModule lookup inside the first one, still
        // created the store only once.
        assertEquals(1, storeCreations);
    }

    @Test
    public void cycleAndFailingCreateThrowInitializationException() {
        ServiceLocator locator = new ServiceLocator(RuntimeEnvironment.getApplication());
        try {
            locator.resolve(CycleA.class, new HashSet<>());
            fail();
        } catch (InitializationException e) {
            // The cycle's IllegalStateException sits two causes deep, under one extra layer of
            // wrapping, and names CycleA, the class that was met a second time.
            Throwable cause = e.getCause().getCause();
            assertTrue(cause instanceof IllegalStateException);
            assertEquals("Cannot initialize " + CycleA.class.getName() + ". Cycle detected.", cause.getMessage());
        }
        try {
            locator.resolve(FailingModule.class, new HashSet<>());
            fail();
        } catch (InitializationException e) {
            // A failing create is wrapped once, so the direct cause is the module's own exception.
            assertEquals("no disk", e.getCause().getMessage());
        }
        // Neither failure left an entry behind, so nothing is cached for either module.
        assertTrue(locator.instances.isEmpty());
    }
}
