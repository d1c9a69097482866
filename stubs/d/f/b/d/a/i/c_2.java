package d.f.b.d.a.i;

/**
 * Stand-in for Play's OnSuccessListener.
 */
public interface c_2 {
    /** onSuccess */
    void a(Object result);
}
