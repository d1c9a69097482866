package com.google.android.play.core.review;

/**
 * Stand-in for Play in-app review's ReviewInfo, the token that launches the review flow. The
 * review stand-in never hands one out (no Play Store).
 */
public final class ReviewInfo {
}
