/*
 * Click listener that, on any click of its view, calls a() on the appUpdateManager held by the
 * MainActivity passed to its constructor.
 */
package app.browser;

import android.view.View;

import com.sollanix.gofiles.MainActivity;

public class ReviewButtonListener implements View.OnClickListener {

    public final MainActivity activity;

    public ReviewButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.appUpdateManager.a();
    }
}
