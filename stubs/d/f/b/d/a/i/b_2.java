package d.f.b.d.a.i;

/**
 * Stand-in for Play's OnFailureListener.
 */
public interface b_2 {
    /** onFailure */
    void b(Exception e);
}
