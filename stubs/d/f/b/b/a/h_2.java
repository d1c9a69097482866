package d.f.b.b.a;

import android.content.Context;

/**
 * Stand-in for the ad SDK's banner AdView: an empty view (see {@link j}).
 */
public final class h_2 extends j {
    public h_2(Context context) {
        super(context);
    }
}
