/*
 * Sets the status text of the HomeFragment owning the given ServerThread to the timeout error
 * string. It touches a view, so it must run on the main thread.
 */
package app.connect;

import com.sollanix.gofiles.R;

public final class TimeoutErrorRunnable implements Runnable {
    public final HomeFragment.ServerThread holder;

    public TimeoutErrorRunnable(HomeFragment.ServerThread serverThread) {
        this.holder = serverThread;
    }

    @Override
    public final void run() {
        HomeFragment.ServerThread serverThread = this.holder;
        serverThread.homeFragment.statusText.setText(R.string.timeout_error);
    }
}
