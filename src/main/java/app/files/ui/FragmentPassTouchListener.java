/*
 * Returns false for every touch, so the view handles events as usual; the FileListFragment
 * argument is unused.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class FragmentPassTouchListener implements View.OnTouchListener{
    public FragmentPassTouchListener(FileListFragment fileListFragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
