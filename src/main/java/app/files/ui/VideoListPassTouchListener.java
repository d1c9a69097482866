/*
 * Returns false for each touch, letting the view's normal handling proceed; the constructor
 * argument is ignored.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class VideoListPassTouchListener implements View.OnTouchListener{
    public VideoListPassTouchListener(VideoListFragment videoListFragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
