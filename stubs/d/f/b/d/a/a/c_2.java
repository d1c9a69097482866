package d.f.b.d.a.a;

/**
 * Stand-in for Play in-app update's AppUpdateOptions.
 */
public final class c_2 {
    /** appUpdateType: 0 = flexible, 1 = immediate. */
    public final int type;

    private c_2(int type) {
        this.type = type;
    }

    /** defaultOptions */
    public static c_2 c(int appUpdateType) {
        return new c_2(appUpdateType);
    }
}
