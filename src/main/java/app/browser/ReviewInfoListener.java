/*
 * Callback of type a for a ReviewInfo result that writes into shared MainActivity state: when
 * task.f() is true the value from task.e() becomes activity.reviewInfo, otherwise the message of
 * task.d() is logged under MainActivity.TAG.
 */
package app.browser;

import android.util.Log;

import androidx.annotation.NonNull;

import com.sollanix.gofiles.MainActivity;
import com.google.android.play.core.review.ReviewInfo;

import d.f.b.d.a.i.a;
import d.f.b.d.a.i.r;

public class ReviewInfoListener implements a<ReviewInfo> {

    public final MainActivity activity;

    public ReviewInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(@NonNull r<ReviewInfo> task) {
        if (task.f()) {
            activity.reviewInfo = task.e();
        } else {
            Log.e(MainActivity.TAG, "initReviewInfo-Error: " + task.d().getMessage());
        }
    }
}
