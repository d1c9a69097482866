/*
 * Sets the status text of the HomeFragment owning the given ServerThread to the timeout error
 * string, as TimeoutErrorRunnable does. It must run on the main thread.
 */
package app.connect;

import com.sollanix.gofiles.R;

public final class TimeoutErrorTextRunnable implements Runnable {
    public final HomeFragment.ServerThread holder;

    public TimeoutErrorTextRunnable(HomeFragment.ServerThread serverThread) {
        this.holder = serverThread;
    }

    @Override
    public final void run() {
        HomeFragment.ServerThread serverThread = this.holder;
        serverThread.homeFragment.statusText.setText(R.string.timeout_error);
    }
}
