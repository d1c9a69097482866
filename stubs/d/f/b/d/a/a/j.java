package d.f.b.d.a.a;

import android.content.Context;

/**
 * Stand-in for Play in-app update's module: the context the update component is built for.
 */
public final class j {
    public final Context context;

    public j(Context context) {
        this.context = context;
    }
}
