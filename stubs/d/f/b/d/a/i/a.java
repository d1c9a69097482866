package d.f.b.d.a.i;

/**
 * Stand-in for Play's OnCompleteListener.
 */
public interface a<T> {
    /** onComplete */
    void a(r<T> task);
}
