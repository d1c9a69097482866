/*
 * Touch listener that returns false, so touches reach the view's normal handling; the constructor
 * ignores its argument.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class AllowGalleryTouchListener implements View.OnTouchListener {

    public AllowGalleryTouchListener(GalleryFragment listener)
    {
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
