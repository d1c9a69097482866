package d.f.b.d.a.g;

/**
 * Stand-in for Play in-app review's ReviewException, with its error code (-1: no Play Store).
 */
public final class a extends Exception {
    public final int errorCode;

    public a(int errorCode) {
        super("Review error code " + errorCode);
        this.errorCode = errorCode;
    }
}
