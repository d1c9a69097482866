/*
 * Closes the dialog when its button is pressed; the fragment passed to the constructor is never
 * used.
 */
package app.files.ui;

import android.content.DialogInterface;

public class FileListDismissListener implements DialogInterface.OnClickListener{
    public FileListDismissListener(FileManagerFragment fileManagerFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
