package d.f.b.d.a.e;

import android.util.Log;

/**
 * Stand-in for Play's internal logger with a tag.
 */
public final class f_2 {
    private final String tag;

    public f_2(String tag) {
        this.tag = tag;
    }

    /** Debug message, formatted with its arguments. */
    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    /** Error message, formatted with its arguments. */
    public void b(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
