package d.f.b.b.a;

import android.content.Context;

/**
 * Stand-in for the ad SDK's AdSize, in dp.
 */
public final class f_2 {
    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getCurrentOrientationAnchoredAdaptiveBannerAdSize: the given width, a standard banner's height. */
    public static f_2 a(Context context, int width) {
        // Fixed height and unused context; the real SDK derives the height from the screen.
        return new f_2(width, 50);
    }
}
