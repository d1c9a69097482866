/*
 * Handles the "no" answer of the hotspot dialog by doing nothing, so the dialog just closes.
 */
package app.connect;

import android.content.DialogInterface;

public class HotspotCancelListener implements DialogInterface.OnClickListener{

    public HotspotCancelListener(ConnectPcFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
