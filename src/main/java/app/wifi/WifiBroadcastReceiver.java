/*
 * Turns Wi-Fi Direct broadcasts into calls on a HomeFragment. A state change shows a toast, and a
 * peer change asks the manager for the peer list. A connection change asks for connection info
 * only when connected. A change to this device's details marks the host's view model as not
 * connected. manager, channel and host are stored as given and used on every broadcast.
 */
package app.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.connect.HomeFragment;
import app.filetype.TransferState;

public class WifiBroadcastReceiver extends BroadcastReceiver {
    public WifiP2pManager manager;
    public WifiP2pManager.Channel channel;
    /**
     * The host receives every result through its viewModel and listeners; its viewModel must be
     * set before construction, because the constructor may call it.
     */
    public HomeFragment host;

    public WifiBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, HomeFragment host) {
        this.manager = manager;
        this.channel = channel;
        this.host = host;

        // Any earlier group is dropped at construction, but only while no server host is known.
        if (TransferState.serverHost == null) {
            host.viewModel.disconnect();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {


        String action = intent.getAction();


        switch (action) {
            case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION://checks wifi is enabled or not
                // A missing extra reads as -1 and falls through to Wifi OFF, as does any state
                // other than enabled.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                String s = "Wifi OFF";
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {//WIFI turned ON

                    s = "Wifi ON";
                }
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                break;

            case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION://returns nearby peers list

                if (manager != null) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        System.out.println("checked");

                    }
                    // Runs whatever the permission check returns; the peer list arrives later on
                    // host.peerListListener.
                    manager.requestPeers(channel, host.peerListListener);
                }

                break;

            case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION://responsible for connection info about connected peer

                if (manager != null) {
                    NetworkInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                    // Only a connected state asks for connection info, which is delivered to
                    // host.connectionInfoListener; a disconnect is not acted on here.
                    if (info.isConnected()) {

                        manager.requestConnectionInfo(channel, host.connectionInfoListener);
                    }
                }
                break;

            case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION://current device information changed (its name...)
                Log.i("Broadcast", "onReceive: wifi device changed");
                // Any change to this device's own details marks the host's view model as not
                // connected.
                host.viewModel.setConnected(false);

                break;
        }

    }
}
