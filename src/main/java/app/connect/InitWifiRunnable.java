/*
 * Prepares a HomeFragment for Wi-Fi Direct. On the first run for a view model, it binds the view
 * model to the shared FlagHolder visibility flag. It then fetches the Wi-Fi and Wi-Fi P2P system
 * services and opens a P2P channel on the main looper. Finally, it registers a
 * WifiBroadcastReceiver for four P2P broadcasts. Results go into the fragment's fields and the
 * view model, and LayoutSetupRunnable later reads manager, channel and profileVisible from them.
 */
package app.connect;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.store.FlagHolder;
import app.video.viewmodel.WifiDirectViewModel;
import app.wifi.WifiBroadcastReceiver;

public final class InitWifiRunnable implements Runnable {

    public final HomeFragment fragment;

    public InitWifiRunnable(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void run() {
        HomeFragment homeFragment = this.fragment;
        WifiDirectViewModel viewModel = homeFragment.viewModel;
        // lazily bind the view model to the shared visibility flag
        if (viewModel.profileVisible == null) {
            Log.i(WifiDirectViewModel.TAG, "initViewModel");
            if (FlagHolder.instance == null) {
                FlagHolder.instance = new FlagHolder();
            }
            FlagHolder flagHolder = FlagHolder.instance;
            viewModel.repository = flagHolder;
            (flagHolder.visibleFlag = new MutableLiveData<>()).postValue(Boolean.FALSE);
            viewModel.profileVisible = flagHolder.visibleFlag;
        }
        // Taken from the application context, so the manager does not hold on to the activity.
        homeFragment.wifiManager = (WifiManager) homeFragment.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The null listener means no callback is made if the framework drops the channel.
        homeFragment.wifiP2pChannel = (homeFragment.wifiP2pManager = (WifiP2pManager) homeFragment.getActivity().getSystemService(Context.WIFI_P2P_SERVICE))
                .initialize(homeFragment.getActivity(), Looper.getMainLooper(), null);
        // The receiver takes wifiP2pManager and channel, so it must be built after initialize.
        // It drops any earlier group through the view model, which needs both as well.
        viewModel.manager = homeFragment.wifiP2pManager;
        viewModel.channel = homeFragment.wifiP2pChannel;
        homeFragment.wifiReceiver = new WifiBroadcastReceiver(homeFragment.wifiP2pManager, homeFragment.wifiP2pChannel, homeFragment);
        (homeFragment.intentFilter = new IntentFilter()).addAction("android.net.wifi.p2p.STATE_CHANGED");
        homeFragment.intentFilter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
        homeFragment.intentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
        homeFragment.intentFilter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
        homeFragment.getActivity().registerReceiver(homeFragment.wifiReceiver, homeFragment.intentFilter);
    }
}
