/*
 * Callback of type a for a Void result; when invoked it calls f() on the task it receives and
 * takes no other step.
 */
package app.browser;

import androidx.annotation.NonNull;

import com.sollanix.gofiles.MainActivity;

import d.f.b.d.a.i.a;
import d.f.b.d.a.i.r;

public class ReviewRequestListener implements a<Void> {

    public ReviewRequestListener(MainActivity activity) {
    }

    @Override
    public void a(@NonNull r<Void> task) {
        task.f();
    }
}
