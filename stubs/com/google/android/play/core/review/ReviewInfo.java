package com.google.android.play.core.review;

import android.app.PendingIntent;

/**
 * Stand-in for Play in-app review's ReviewInfo, the token that launches the review flow. The
 * review stand-in never hands one out (no Play Store).
 */
public final class ReviewInfo {
    private final PendingIntent confirmationIntent;
    private final boolean noOp;

    public ReviewInfo(PendingIntent confirmationIntent, boolean noOp) {
        this.confirmationIntent = confirmationIntent;
        this.noOp = noOp;
    }

    /** The intent the review dialog confirms with. */
    public PendingIntent a() {
        return confirmationIntent;
    }

    /** True when the flow must show nothing and complete at once. */
    public boolean b() {
        return noOp;
    }
}
