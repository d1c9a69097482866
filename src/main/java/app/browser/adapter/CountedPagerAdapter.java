/*
 * Supplies the home screen's pager pages: count, fixed at construction, is the number of pages,
 * and getItem builds a new fragment for a position.
 */
package app.browser.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.files.ui.FileListFragment;
import app.files.ui.FileManagerFragment;
import app.files.ui.FilesFragment;
import app.files.ui.GalleryFragment;
import app.files.ui.SecondFileListFragment;
import app.files.ui.VideoListFragment;

public class CountedPagerAdapter extends FragmentPagerAdapter {
    public int count;

    public CountedPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * One fragment per home tab, in the tab order: apps, images, videos, audio, documents, files.
     */
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps created fragments in the FragmentManager and calls this only
        // when a position has none yet; any position from 5 up gets a FileManagerFragment.
        switch (position) {
            case 0:
                return new FileListFragment();
            case 1:
                return new GalleryFragment();
            case 2:
                return new SecondFileListFragment();
            case 3:
                return new FilesFragment();
            case 4:
                return new VideoListFragment();
            default:
                return new FileManagerFragment();
        }
    }
}
