/*
 * Implements c_2 with a method a that ignores its status; the constructor keeps nothing.
 */
package app.connect;

import com.sollanix.gofiles.View.TransferActivity;

/**
 * Empty initialization callback.
 */
public class EmptyAdCallback implements d.f.b.b.a.v.c_2 {
    public EmptyAdCallback(TransferActivity activity) {
    }

    @Override
    public void a(d.f.b.b.a.v.b_2 status) {
    }
}
