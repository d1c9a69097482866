package d.f.b.d.a.g;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;

import d.f.b.d.a.i.r;

/**
 * Stand-in for Play in-app review's ReviewManager on a phone without the Play Store: the
 * review-info request fails, so the review flow is never offered.
 */
public final class f_2 {
    public f_2(Context context) {
    }

    public r<ReviewInfo> requestReviewFlow() {
        return r.forException(new IllegalStateException("Play Store app is either not installed or not the official version"));
    }

    /** Completes at once: the review flow's outcome is never reported. */
    public r<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return r.forResult(null);
    }
}
