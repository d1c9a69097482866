package c.q;

import android.content.Context;

import d.f.b.b.a.v.b_2;
import d.f.b.b.a.v.c_2;

/**
 * Stand-in for the ad SDK's entry point (MobileAds): there is no ad service here, so
 * initialization finishes at once and calls its listener back right away.
 */
public final class a {
    private a() {
    }

    /** initialize(context, listener) */
    public static void w(Context context, c_2 listener) {
        // Calls back at once, unlike the real SDK's later callback.
        listener.a(new b_2());
    }
}
