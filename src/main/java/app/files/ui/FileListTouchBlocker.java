/*
 * Consumes every touch on the view it is attached to by returning true, so the list ignores input
 * while loading is shown.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class FileListTouchBlocker implements View.OnTouchListener {
    public FileListTouchBlocker(FileListFragment fileListFragment) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
