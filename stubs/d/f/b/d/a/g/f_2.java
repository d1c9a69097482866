package d.f.b.d.a.g;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play in-app review's ReviewManager: its service connection {@link #a} (without
 * the Play Store, see {@link j}) and the handler results come back on.
 */
public final class f_2 {
    public final j a;
    public final Handler b = new Handler(Looper.getMainLooper());

    public f_2(j service) {
        this.a = service;
    }
}
