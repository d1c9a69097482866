/*
 * Dismisses the dialog on click; the constructor accepts a SecondFileListFragment but never stores
 * it.
 */
package app.files.ui;

import android.content.DialogInterface;

public class VideoDismissListener implements DialogInterface.OnClickListener{
    public VideoDismissListener(SecondFileListFragment secondFileListFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
