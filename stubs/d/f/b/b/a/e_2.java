package d.f.b.b.a;

/**
 * Stand-in for the ad SDK's AdRequest, built from its Builder {@link a}; it carries no options.
 */
public final class e_2 {
    public e_2(a builder) {
    }

    /** AdRequest.Builder */
    public static final class a {
    }
}
