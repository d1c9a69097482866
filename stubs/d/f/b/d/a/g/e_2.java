package d.f.b.d.a.g;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import d.f.b.d.a.i.n;

/**
 * Stand-in for Play in-app review's result receiver: when the review dialog reports back, the
 * review flow's task completes.
 */
public final class e_2 extends ResultReceiver {
    private final n completion;

    public e_2(Handler handler, n completion) {
        super(handler);
        this.completion = completion;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        completion.a.h(null);
    }
}
