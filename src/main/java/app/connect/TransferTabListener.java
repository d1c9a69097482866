/*
 * Moves TransferActivity's ViewPager to each selected tab's position; unselect and reselect events
 * are ignored, and unlike the home screen's listener it stores nothing.
 */
package app.connect;

import com.sollanix.gofiles.View.TransferActivity;
import com.google.android.material.tabs.TabLayout;

public class TransferTabListener implements TabLayout.OnTabSelectedListener {

    public final TransferActivity activity;

    public TransferTabListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
