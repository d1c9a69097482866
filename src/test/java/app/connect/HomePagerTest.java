/*
 * Checks that MainActivity's home screen has six tabs and six pager pages. Selecting each tab must
 * move the ViewPager to the same index and make getCurrentFragment return the list fragment class
 * expected there. It reads HomeFragment's fields directly after idling the main looper.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.files.ui.FileListFragment;
import app.files.ui.FileManagerFragment;
import app.files.ui.FilesFragment;
import app.files.ui.GalleryFragment;
import app.files.ui.SecondFileListFragment;
import app.files.ui.VideoListFragment;

import com.sollanix.gofiles.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePagerTest {

    @Test
    public void theSixTabsShowTheirListsInOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = main.homeFragment;
        Class<?>[] lists = {FileListFragment.class, GalleryFragment.class, SecondFileListFragment.class,
                FilesFragment.class, VideoListFragment.class, FileManagerFragment.class};
        assertEquals(lists.length, home.tabLayout.getTabCount());
        assertEquals(lists.length, home.pagerAdapter.getCount());
        // Walking from the last tab down means every select() changes the current tab, even tab 0,
        // which is reached from tab 1.
        for (int tab = lists.length - 1; tab >= 0; tab--) {
            home.tabLayout.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, home.viewPager.getCurrentItem());
            assertEquals(lists[tab], home.getCurrentFragment().getClass());
        }
    }
}
