/*
 * Switches HomeFragment between its mode buttons and its profile panel when the shared visibility
 * flag changes. On true, it stops the search animation, hides buttonLayout (8 is View.GONE), shows
 * rootLayout (0 is View.VISIBLE) and handles shared data. On false, it shows the buttons and hides
 * the panel. A null value fails when unboxed.
 */
package app.connect;

import android.util.Log;

import androidx.lifecycle.Observer;

public final class ProfileVisibilityObserver implements Observer<Object> {
    public final HomeFragment fragment;

    public ProfileVisibilityObserver(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment homeFragment = this.fragment;
        Boolean bool = (Boolean) obj;
        Log.i(HomeFragment.TAG, "*** Observer:" + bool);
        if (bool.booleanValue()) {
            Log.i(HomeFragment.TAG, "*** profile visible ***");
            homeFragment.animationView.cancelAnimation();
            homeFragment.buttonLayout.setVisibility(8);
            homeFragment.rootLayout.setVisibility(0);
            homeFragment.handleSharedData();
            return;
        }
        Log.i(HomeFragment.TAG, "*** profile GONE ***");
        homeFragment.buttonLayout.setVisibility(0);
        homeFragment.rootLayout.setVisibility(8);
    }
}
