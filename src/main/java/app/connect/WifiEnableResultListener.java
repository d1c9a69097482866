/*
 * Receives the result of the activity launched to turn Wi-Fi on. On RESULT_OK it checks the actual
 * Wi-Fi state. If Wi-Fi is enabled it starts peer discovery; otherwise it counts one more attempt
 * in discoverAttempts. Any other result code is ignored.
 */
package app.connect;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class WifiEnableResultListener implements ActivityResultCallback<ActivityResult> {

    public final HomeFragment fragment;

    public WifiEnableResultListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        HomeFragment homeFragment = this.fragment;
        int resultCode = result.getResultCode();
        // -1 is RESULT_OK
        if (resultCode == Activity.RESULT_OK) {
            Intent data = result.getData();
            String tag = HomeFragment.TAG;
            // An OK result may come without an intent.
            Log.i(tag, "intent result: " + data);
            // An OK result alone does not show Wi-Fi is on, so the state is read from the manager.
            if (homeFragment.wifiManager.isWifiEnabled()) {
                Log.i(tag, "onActivityResult: true");
                homeFragment.discoverPeers();
            } else {
                homeFragment.discoverAttempts++;
            }
        }
    }
}
