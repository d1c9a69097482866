/*
 * Callback for a Wi-Fi Direct connect request that reports success or failure to the user in a
 * short toast naming the target device.
 */
package app.video.viewmodel;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.widget.Toast;

public class ConnectListener implements WifiP2pManager.ActionListener {

    public final WifiP2pDevice device;

    public final WifiDirectViewModel viewModel;

    public ConnectListener(WifiDirectViewModel viewModel, WifiP2pDevice device) {
        this.viewModel = viewModel;
        this.device = device;
    }

    @Override
    public void onSuccess() {
        Toast.makeText(viewModel.getApplication(), "connected to " + device.deviceName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int i) {
        // The framework's failure reason code is passed in but not shown.
        Toast.makeText(viewModel.getApplication(), "Failed to connect " + device.deviceName, Toast.LENGTH_SHORT).show();
    }
}
