/*
 * Touch listener that consumes every event by returning true, so the view ignores touches; the
 * constructor argument is unused.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class BlockGalleryTouchListener implements View.OnTouchListener {

    public BlockGalleryTouchListener(GalleryFragment listener)
    {
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Block touch event
        return true;
    }

}
