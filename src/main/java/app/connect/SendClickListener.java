/*
 * Forwards a tap on the send button to HomeFragment.sendFilesToFragment, whichever view was
 * tapped.
 */
package app.connect;

import android.view.View;

public final class SendClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public SendClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.sendFilesToFragment();
    }
}
