/*
 * Close button of the side view. It asks the fragment's view model to disconnect and leaves the
 * views unchanged.
 */
package app.connect;

import android.view.View;

public final class SideViewCloseListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public SideViewCloseListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.viewModel.disconnect();
    }
}
