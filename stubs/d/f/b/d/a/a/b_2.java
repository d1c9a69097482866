package d.f.b.d.a.a;

import android.app.Activity;
import android.content.IntentSender;

import java.util.ArrayList;
import java.util.List;

import d.f.b.d.a.i.r;

/**
 * Stand-in for Play in-app update's AppUpdateManager: it answers "no update available", so no
 * update flow starts, nothing downloads and no install state is ever reported.
 */
public final class b_2 {
    public final List<d.f.b.d.a.d.b_2> listeners = new ArrayList<>();

    /** completeUpdate: fails, as nothing was downloaded. */
    public r<Void> a() {
        return r.forException(new IllegalStateException("No downloaded update to install"));
    }

    /** getAppUpdateInfo */
    public r<a> b() {
        // Always no update with no intent, so callers never reach an update flow.
        return r.forResult(new a(1, null));
    }

    /** registerListener */
    public void c(d.f.b.d.a.d.b_2 listener) {
        // Stored listeners are never notified in this stub.
        listeners.add(listener);
    }

    /** startUpdateFlowForResult: false, the info allows no update flow. */
    public boolean d(a info, int appUpdateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Returns false without touching the activity or sending any intent.
        return false;
    }

    /** unregisterListener */
    public void e(d.f.b.d.a.d.b_2 listener) {
        listeners.remove(listener);
    }
}
