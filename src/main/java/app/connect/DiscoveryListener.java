/*
 * Handles the answer to a Wi-Fi Direct peer discovery request started by
 * HomeFragment.discoverPeers, updating the fragment's animation and status text.
 */
package app.connect;

import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.sollanix.gofiles.R;

public class DiscoveryListener implements WifiP2pManager.ActionListener {
    public final HomeFragment activity;

    public DiscoveryListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // In send mode the searching animation plays while peers are looked for; otherwise the
        // hotspot animation plays while a sender is awaited.
        if (activity.sendMode) {
            // Animation
            activity.animationView.setAnimation(R.raw.wifi);

            activity.statusText.setText(R.string.Searching);
        }
        else {
            activity.animationView.setAnimation(R.raw.hotspot);
            activity.statusText.setText(R.string.Waiting_For_Sender);
        }
        activity.animationView.playAnimation();
    }

    /**
     * Unable to discover devices. Log the failure reason and
     * change status text.
     */
    @Override
    public void onFailure(int i) {
        activity.statusText.setText("failed! Try Again...");
        activity.animationView.cancelAnimation();
        // i is the framework's failure reason code, appended to the log unchanged.
        Log.i(HomeFragment.TAG, "discovery: failed" + i);
    }
}
