/*
 * Makes the same sendFilesToFragment call as SendClickListener, wrapped as a Runnable so it can be
 * posted or run on a thread.
 */
package app.connect;

public final class StartDiscoveryRunnable implements Runnable {

    public final HomeFragment fragment;

    public StartDiscoveryRunnable(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void run() {
        String str = HomeFragment.TAG;
        this.fragment.sendFilesToFragment();
    }
}
