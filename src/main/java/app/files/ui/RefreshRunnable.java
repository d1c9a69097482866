/*
 * Redraws FileListFragment2's list once a second while its polling flag is true, skips the redraw
 * when there are no tasks, and reposts itself each time.
 */
package app.files.ui;

public class RefreshRunnable implements Runnable {

    public final FileListFragment2 fragment;

    public RefreshRunnable(FileListFragment2 l_fragment) {
        fragment = l_fragment;
    }

    @Override
    public void run() {
        if (fragment.polling) {
            if ( fragment.fileStore.tasks.size() != 0) {
                fragment.adapter.notifyDataSetChanged();
            }
            fragment.handler.postDelayed(new RefreshRunnable(fragment), 1000);
        }
    }
}
