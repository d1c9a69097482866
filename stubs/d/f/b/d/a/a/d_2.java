package d.f.b.d.a.a;

import d.f.b.d.a.i.r;

/**
 * Stand-in for Play in-app update's component holder (one update component a process) and the
 * task helper that makes a failed task.
 */
public final class d_2 {
    /** The process's update component, built on first use. */
    public static e_2 a_4;

    private d_2() {
    }

    /** Checks that the module a component is built from is given. */
    public static void V(Object module, Class<?> type) {
        if (module == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    /** A task that has failed with the given exception. */
    public static <T> r<T> O(Exception exception) {
        return r.forException(exception);
    }
}
