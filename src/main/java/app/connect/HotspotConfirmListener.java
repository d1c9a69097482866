/*
 * Dialog button handler that takes the user from ConnectPcFragment's dialog to the system
 * tethering screen, started through that fragment.
 */
package app.connect;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the phone's hotspot (tethering) settings, so the user can start a hotspot for the PC.
 */
public class HotspotConfirmListener implements DialogInterface.OnClickListener{

    public final ConnectPcFragment fragment;

    public HotspotConfirmListener(ConnectPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        // The intent names one Settings class directly rather than an action, so it resolves only
        // where the Settings package has that class.
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        fragment.startActivity(intent);
    }
}
