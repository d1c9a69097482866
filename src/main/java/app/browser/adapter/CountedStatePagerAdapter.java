/*
 * Pager adapter whose page count is fixed at construction: position 1 gets a FileBrowserFragment
 * and every other position a FileListFragment2, built anew on each getItem call, which the
 * state-saving base class may repeat after dropping an off-screen page.
 */
package app.browser.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.files.ui.FileBrowserFragment;
import app.files.ui.FileListFragment2;

public class CountedStatePagerAdapter extends FragmentStatePagerAdapter {
    public int count;

    public CountedStatePagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return new FileBrowserFragment();
        }
        return new FileListFragment2();
    }
}
