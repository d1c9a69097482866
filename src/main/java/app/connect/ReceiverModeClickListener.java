/*
 * Receiver button handler. It clears sendMode before calling discoverPeers, so the flag already
 * holds the chosen role when discovery starts.
 */
package app.connect;

import android.view.View;

public final class ReceiverModeClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public ReceiverModeClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment homeFragment = this.fragment;
        homeFragment.sendMode = false;
        homeFragment.discoverPeers();
    }
}
