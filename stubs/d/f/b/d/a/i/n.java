package d.f.b.d.a.i;

/**
 * Stand-in for Play's TaskCompletionSource: {@link #a} is a pending task that whoever holds this
 * completes.
 */
public final class n {
    public final r a = new r();
}
