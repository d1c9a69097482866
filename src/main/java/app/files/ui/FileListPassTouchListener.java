/*
 * Returns false for every touch, so the view's normal touch handling still runs; the constructor
 * ignores its argument.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class FileListPassTouchListener implements View.OnTouchListener {
    public FileListPassTouchListener(FileManagerFragment fileManagerFragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
