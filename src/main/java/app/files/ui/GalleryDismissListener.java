/*
 * Handles the NO button of the gallery delete dialog by closing it without touching the selection.
 */
package app.files.ui;

import android.content.DialogInterface;

public class GalleryDismissListener implements DialogInterface.OnClickListener {

    public GalleryDismissListener(GalleryFragment fragment)
    {

    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
