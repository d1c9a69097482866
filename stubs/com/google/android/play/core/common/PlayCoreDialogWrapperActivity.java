package com.google.android.play.core.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Play's dialog activity that shows the in-app review. There is no Play Store here,
 * so it shows nothing and closes at once.
 */
public class PlayCoreDialogWrapperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads no intent extras and reports no result, unlike Play's activity.
        finish();
    }
}
