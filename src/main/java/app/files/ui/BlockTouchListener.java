/*
 * Touch listener that returns true for every event, consuming touches so the list cannot react.
 */
package app.files.ui;

import android.view.MotionEvent;
import android.view.View;

public class BlockTouchListener implements View.OnTouchListener {

    public BlockTouchListener(FilesFragment listener)
    {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }

}
