/*
 * Returns true for every touch, marking it consumed so the view's own onTouchEvent is skipped; the
 * constructor argument is unused.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class FileListBlockTouchListener implements View.OnTouchListener{
    public FileListBlockTouchListener(FileManagerFragment fileManagerFragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
