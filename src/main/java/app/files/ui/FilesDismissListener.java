/*
 * Handles the NO button of the delete dialog by closing it and leaving the selection unchanged.
 */
package app.files.ui;

import android.content.DialogInterface;

public class FilesDismissListener implements DialogInterface.OnClickListener {

    public FilesDismissListener(FilesFragment fragment)
    {

    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
