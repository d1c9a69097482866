package d.f.b.d.a.a;

import android.app.PendingIntent;

/**
 * Stand-in for Play in-app update's AppUpdateInfo.
 */
public final class a {
    /** updateAvailability: 1 = no update available, 2 = update available. */
    public final int a;
    private final PendingIntent updateIntent;

    public a(int updateAvailability, PendingIntent updateIntent) {
        this.a = updateAvailability;
        this.updateIntent = updateIntent;
    }

    /** The intent that starts the update flow of the given options, or null when none is allowed. */
    public PendingIntent a(c_2 options) {
        // The options are ignored, unlike the real check of the update type.
        return updateIntent;
    }
}
