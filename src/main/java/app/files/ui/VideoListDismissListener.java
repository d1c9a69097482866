/*
 * Closes the dialog when its button is pressed; the VideoListFragment passed in is never used.
 */
package app.files.ui;

import android.content.DialogInterface;

public class VideoListDismissListener implements DialogInterface.OnClickListener{
    public VideoListDismissListener(VideoListFragment videoListFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
