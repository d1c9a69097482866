/*
 * Tracks a Wi-Fi Direct session for transfers. disconnect asks the P2P manager to remove the
 * group, and on success setConnected(false) runs. setConnected publishes visibility through the
 * FlagHolder and sends START or STOP to the DownloadListener foreground service. Clearing the
 * model disconnects. manager, channel and repository are assigned elsewhere and must be set before
 * these calls.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.filetype.TransferState;
import app.store.FlagHolder;

import com.sollanix.gofiles.Utils.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class WifiDirectViewModel extends AndroidViewModel {

    public static final String TAG = "d.d.a.p.c";

    public LiveData<Boolean> profileVisible;

    public WifiP2pManager manager;
    public WifiP2pManager.Channel channel;
    public FlagHolder repository;

    public List<WifiP2pDevice> devices = new ArrayList<>();
    public String[] deviceNames;
    public WifiP2pDevice[] deviceArray;

    public WifiDirectViewModel(Application application) {
        super(application);
    }

    @Override
    public void onCleared() {
        Log.i(TAG, "Model is removed");
        disconnect();
    }

    /**
     * Errors thrown while making the request, including a null manager or channel, are only
     * logged. A refused removal is also only logged, and state is left as it was.
     */
    public void disconnect() {
        try {
            manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    setConnected(false);
                    Log.i(TAG, "*** removed ***");
                }

                @Override
                public void onFailure(int reason) {
                    Log.i(TAG, "*** failed to remove device ***");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
        }
    }

    /**
     * Uses postValue, so it can be called from the P2P callback thread.
     */
    public void setConnected(boolean connected) {
        Log.i(TAG, "connection:" + connected);
        repository.visibleFlag.postValue(connected);

        Intent intent;
        if (connected) {
            intent = new Intent(getApplication(), DownloadListener.class);
            intent.putExtra("status", "START");
        } else {
            // STOP goes out only while a server host is recorded, and the host is cleared at once,
            // so a second disconnect sends nothing.
            if (TransferState.serverHost == null)
                return;
            TransferState.serverHost = null;
            intent = new Intent(getApplication(), DownloadListener.class);
            intent.putExtra("status", "STOP");
        }
        ContextCompat.startForegroundService(getApplication(), intent);
    }
}
