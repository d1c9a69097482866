package d.f.b.b.a.v;

/**
 * Stand-in for the ad SDK's OnInitializationCompleteListener.
 */
public interface c_2 {
    /** onInitializationComplete */
    void a(b_2 status);
}
