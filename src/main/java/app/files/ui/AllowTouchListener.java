/*
 * Touch listener that returns false, so list touches pass through; the fragment argument is
 * unused.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class AllowTouchListener implements View.OnTouchListener {

    public AllowTouchListener(FilesFragment listener)
    {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

}
