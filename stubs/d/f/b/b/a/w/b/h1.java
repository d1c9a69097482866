package d.f.b.b.a.w.b;

import android.util.Log;

/**
 * Stand-in for the ad SDK's internal logger.
 */
public final class h1 {
    private h1() {
    }

    /** Logs an error with its cause. */
    public static void l(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
