package d.f.b.d.a.g;

import android.content.Context;

import d.f.b.d.a.i.n;

/**
 * Stand-in for Play in-app review's service connection on a phone without the Play Store: there
 * is no review service to bind, so {@link #a} stays null.
 */
public final class j {
    public static final d.f.b.d.a.e.f_2 c = new d.f.b.d.a.e.f_2("ReviewService");

    /** The bound review service; null without the Play Store. */
    public final Service a = null;
    /** The package asking for a review. */
    public final String b;

    public j(Context context) {
        this.b = context.getPackageName();
    }

    /** The review service's call: runs the request, which completes the given task. */
    public interface Service {
        void b(h_2 request, n completion);
    }
}
