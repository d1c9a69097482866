package d.f.b.d.a.a;

import android.content.Context;

/**
 * Stand-in for Play in-app update's AppUpdateManagerFactory.
 */
public final class d_2 {
    private d_2() {
    }

    public static b_2 create(Context context) {
        return new b_2();
    }
}
