package d.f.b.d.a.i;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play's Task: the stand-ins answer at once, so a task is complete when it is made,
 * with a result or an exception. Listeners run on the given executor, by default the main thread.
 */
public final class r<T> {
    private final T result;
    private final Exception exception;

    private r(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> r<T> forResult(T result) {
        return new r<>(result, null);
    }

    public static <T> r<T> forException(Exception exception) {
        return new r<>(null, exception);
    }

    /** addOnCompleteListener */
    public r<T> a(final a<T> listener) {
        e_2.a.execute(() -> listener.a(this));
        return this;
    }

    /** addOnFailureListener */
    public r<T> b(Executor executor, final b_2 listener) {
        if (exception != null) {
            executor.execute(() -> listener.b(exception));
        }
        return this;
    }

    /** addOnSuccessListener */
    public r<T> c(Executor executor, final c_2 listener) {
        if (exception == null) {
            executor.execute(() -> listener.a(result));
        }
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
        return exception == null;
    }
}
