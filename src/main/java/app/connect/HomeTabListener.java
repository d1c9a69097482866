package app.connect;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

public class HomeTabListener implements TabLayout.d_2 {
    public final HomeFragment activity;

    public HomeTabListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        // Keeps selectedTab in step with the tab, which getCurrentFragment and the back handling
        // read.
        activity.selectedTab = tab.d;
        Log.i(HomeFragment.TAG, "onTabSelected: " + activity.selectedTab);
        activity.viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void a(TabLayout.g_2 tab) {

    }

    @Override
    public void b(TabLayout.g_2 tab) {

    }
}
