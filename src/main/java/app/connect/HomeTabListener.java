/*
 * Keeps HomeFragment's tab and pager in step: each selected position is stored in selectedTab,
 * which getCurrentFragment and back handling read, and shown in the ViewPager.
 */
package app.connect;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

public class HomeTabListener implements TabLayout.OnTabSelectedListener {
    public final HomeFragment activity;

    public HomeTabListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.selectedTab = tab.getPosition();
        Log.i(HomeFragment.TAG, "onTabSelected: " + activity.selectedTab);
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
