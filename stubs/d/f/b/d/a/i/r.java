package d.f.b.d.a.i;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play's Task: complete when made (forResult, forException), or pending until
 * {@link #h} sets its result. Listeners added before completion run once it completes; they run
 * on the given executor, by default the main thread.
 */
public final class r<T> {
    private T result;
    private Exception exception;
    private boolean complete;
    private final List<Runnable> pending = new ArrayList<>();

    /** A pending task. */
    public r() {
    }

    public static <T> r<T> forResult(T result) {
        r<T> task = new r<>();
        task.h(result);
        return task;
    }

    public static <T> r<T> forException(Exception exception) {
        r<T> task = new r<>();
        task.exception = exception;
        task.finish();
        return task;
    }

    /** setResult */
    public void h(T result) {
        this.result = result;
        finish();
    }

    private void finish() {
        List<Runnable> listeners;
        synchronized (this) {
            complete = true;
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    private void whenComplete(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                pending.add(listener);
                return;
            }
        }
        listener.run();
    }

    /** addOnCompleteListener */
    public r<T> a(final a<T> listener) {
        whenComplete(() -> e_2.a.execute(() -> listener.a(this)));
        return this;
    }

    /** addOnFailureListener */
    public r<T> b(Executor executor, final b_2 listener) {
        whenComplete(() -> {
            if (exception != null) {
                executor.execute(() -> listener.b(exception));
            }
        });
        return this;
    }

    /** addOnSuccessListener */
    public r<T> c(Executor executor, final c_2 listener) {
        whenComplete(() -> {
            if (exception == null) {
                executor.execute(() -> listener.a(result));
            }
        });
        return this;
    }

    /** getException */
    public Exception d() {
        return exception;
    }

    /** getResult */
    public T e() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** isSuccessful */
    public boolean f() {
        return complete && exception == null;
    }
}
