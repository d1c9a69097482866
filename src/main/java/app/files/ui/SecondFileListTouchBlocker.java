/*
 * Consumes every touch on its view by returning true, so the list ignores input while loading is
 * shown.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class SecondFileListTouchBlocker implements View.OnTouchListener {
    public SecondFileListTouchBlocker(SecondFileListFragment secondFileListFragment) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
