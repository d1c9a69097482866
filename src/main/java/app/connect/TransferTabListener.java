package app.connect;

import com.sollanix.gofiles.View.TransferActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Moves the transfer pager to the selected tab; unselect and reselect events do nothing.
 */
public class TransferTabListener implements TabLayout.d_2 {

    public final TransferActivity activity;

    public TransferTabListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        activity.viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void a(TabLayout.g_2 tab) {

    }

    @Override
    public void b(TabLayout.g_2 tab) {

    }
}
