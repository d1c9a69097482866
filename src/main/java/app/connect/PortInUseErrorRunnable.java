/*
 * Shows the port-in-use error string in the status text of the HomeFragment owning the given
 * ServerThread. It touches a view, so it must run on the main thread.
 */
package app.connect;

import com.sollanix.gofiles.R;

public final class PortInUseErrorRunnable implements Runnable {
    public final HomeFragment.ServerThread holder;

    public PortInUseErrorRunnable(HomeFragment.ServerThread serverThread) {
        this.holder = serverThread;
    }

    @Override
    public final void run() {
        HomeFragment.ServerThread serverThread = this.holder;
        serverThread.homeFragment.statusText.setText(R.string.port_use_already_error);
    }
}
