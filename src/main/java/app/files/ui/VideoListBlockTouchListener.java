/*
 * Returns true for every touch, consuming it so the view's own onTouchEvent never runs; the
 * constructor argument is unused.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class VideoListBlockTouchListener implements View.OnTouchListener{
    public VideoListBlockTouchListener(VideoListFragment videoListFragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
