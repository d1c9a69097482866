package d.f.b.d.a.a;

/**
 * Stand-in for Play in-app update's component: it provides one update manager (see {@link b_2},
 * which answers "no update available").
 */
public final class e_2 {
    public final j module;
    /** The manager's provider. */
    public final Provider f = new Provider();

    public e_2(j module) {
        // The provider builds its manager without this module's context.
        this.module = module;
    }

    /** Creates the manager on the first call and returns the same one afterwards. */
    public static final class Provider {
        private b_2 manager;

        public synchronized Object zza() {
            if (manager == null) {
                manager = new b_2();
            }
            return manager;
        }
    }
}
