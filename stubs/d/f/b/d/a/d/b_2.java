package d.f.b.d.a.d;

/**
 * Stand-in for Play in-app update's InstallStateUpdatedListener; it is handed an InstallState.
 */
public interface b_2 {
    /** onStateUpdate */
    void a(Object state);
}
