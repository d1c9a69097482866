package app.connect;

import android.content.Intent;
import android.util.Log;

/**
 * Only an OK result is handled; other results are ignored.
 */
public final class WifiEnableResultListener implements c.a.e.b_2 {

    public final HomeFragment fragment;

    public WifiEnableResultListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void a(Object obj) {
        HomeFragment homeFragment = this.fragment;
        c.a.e.a result = (c.a.e.a) obj;
        int resultCode = result.n;
        homeFragment.l();
        // -1 is RESULT_OK
        if (resultCode == -1) {
            Intent data = result.o;
            String tag = HomeFragment.TAG;
            // An OK result must carry an intent, because data is dereferenced here.
            Log.i(tag, "intent result: " + data.toString());
            if (homeFragment.wifiManager.isWifiEnabled()) {
                Log.i(tag, "onActivityResult: true");
                homeFragment.discoverPeers();
            } else {
                homeFragment.wifiRequestCount++;
            }
        }
    }
}
