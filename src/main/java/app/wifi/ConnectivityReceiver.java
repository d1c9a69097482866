/*
 * Broadcast handler that turns a connectivity change into an update check on the MainActivity it
 * was built with, but only when an active network reports itself connected.
 */
package app.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollanix.gofiles.MainActivity;

/**
 * Registered by MainActivity for connectivity changes: once the phone is online again, it runs
 * the activity's silent update check, which needs the network.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public ConnectivityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so losing the network
        // triggers nothing.
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            activity.checkForUpdate(false);
        }
    }
}
