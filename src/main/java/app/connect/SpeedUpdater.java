package app.connect;

import android.util.Log;

import app.filetype.TransferState;

import com.sollanix.gofiles.View.TransferActivity;

import java.text.DecimalFormat;

/**
 * Periodically update the transfer speed shown in the toolbar.
 */
public class SpeedUpdater implements Runnable {
    public final TransferActivity activity;

    public SpeedUpdater(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Do if activity is visible
        if (activity.isResumed) {
            // Rescheduling happens only while resumed, so the chain stops once the activity pauses
            // and nothing here restarts it.
            Log.d(activity.TAG, "Old-Speed:" + activity.elapsedTime);

            // Calculate transfer rate
            activity.elapsedTime = (TransferState.receivedBytes + TransferState.sentBytes) - activity.elapsedTime;
            DecimalFormat decimalFormat = new DecimalFormat("##.##");
            activity.label = decimalFormat.format(activity.elapsedTime / 1000000f) + " mbps";
            // A negative difference, as when the counters drop, shows "0 mbps".
            if (activity.elapsedTime < 0L)
                activity.label = "0 mbps";

            // Update transfer rate label
            activity.toolbar.setSubtitle(activity.label);
            // Keeps the current total for the next tick's difference.
            activity.elapsedTime = (TransferState.receivedBytes + TransferState.sentBytes);

            // Update transfer rate every second
            activity.handler.postDelayed(new SpeedUpdater(activity), 1000);
        }
    }
}
