/*
 * Drives the first three pages of the home screen's pager inside a real MainActivity under
 * Robolectric. Each test seeds apps or media files, opens its tab with openTab and waits with
 * await until the loading flag drops and the rows appear. It then checks the sort menus, search,
 * tap and select-all selection, and delete. Media rows come from FakeMediaStore, which reset
 * registers under MediaStore's authority, and the files behind those rows live in the
 * TemporaryFolder, so sizes and deletes are real. Selection is read through shared static state
 * (the action mode in TransferState.serviceHandle and TransferManager's pending entries), so reset
 * must clear these singletons before every test.
 */
package app.files.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.connect.HomeFragment;
import app.filetype.TransferState;
import app.model.ApkPackage;
import app.model.StorageFile;
import app.store.DeviceStore;
import app.store.FileRepository;
import app.store.ScanStore;
import app.store.TransferManager;
import app.video.viewmodel.ImageViewModel;

import com.sollanix.gofiles.MainActivity;
import com.sollanix.gofiles.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The apps, images and videos tabs, each as HomeFragment's pager hosts it in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTabsTest {

    /**
     * Each test gets a fresh folder, which file() relies on because TemporaryFolder.newFile throws
     * when the name already exists.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void reset() {
        // The app keeps these stores as static singletons; dropping them makes each test build its
        // own instead of inheriting selections and lists from an earlier test.
        TransferManager.instance = null;
        TransferState.serviceHandle = null;
        FileRepository.instance = null;
        ScanStore.instance = null;
        DeviceStore.instance = null;
        // rows is static, so it is emptied before the provider is registered; otherwise files from
        // earlier tests would still be listed.
        FakeMediaStore.rows.clear();
        // Registering the fake under MediaStore.AUTHORITY routes the app's media queries and
        // deletes to FakeMediaStore.
        Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void appsTab() throws Exception {
        // Sizes and times are chosen so that every order differs: by name Alpha, Beta, Gamma; by
        // size 300/200/100 Beta, Gamma, Alpha; by time 3/2/1 Alpha, Gamma, Beta.
        installApp("Beta", 300, 1);
        installApp("Alpha", 100, 3);
        installApp("Gamma", 200, 2);
        FileListFragment f = openTab(0, FileListFragment.class);
        // The list loads off the main thread, so the test polls until both the loading flag and
        // the row count settle before checking the order.
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.adapter.getItemCount() == 3);
        assertEquals(asList("Alpha", "Beta", "Gamma"), appNames(f.adapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.bySize90));
        assertEquals(asList("Beta", "Gamma", "Alpha"), appNames(f.adapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.byDateNew));
        assertEquals(asList("Alpha", "Gamma", "Beta"), appNames(f.adapter.items));
        // The expected result shows that the filter ignores case, since "ga" matches only "Gamma".
        f.searchView.setQuery("ga", false);
        assertEquals(asList("Gamma"), appNames(f.adapter.items));
        // Clearing the query brings back all three rows in newest-first order, so below, positions
        // 0, 1 and 2 are Alpha, Gamma and Beta.
        f.searchView.setQuery("", false);

        // Tapping Gamma and then Alpha starts the action mode, whose title counts the selection.
        click(f.recyclerView, 1);
        click(f.recyclerView, 0);
        assertEquals("2 Selected", TransferState.serviceHandle.getTitle());
        click(f.recyclerView, 1); // tapped off: it leaves the pending list
        assertEquals("1 Selected", TransferState.serviceHandle.getTitle());
        assertEquals(asList("Alpha.apk"), pendingNames());
        // Select all adds the remaining rows in the order they are shown, which is why the pending
        // list reads Alpha, Gamma, Beta.
        f.actionCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.selectAllMenuItem));
        assertEquals("3 Selected", TransferState.serviceHandle.getTitle());
        assertEquals(asList("Alpha.apk", "Gamma.apk", "Beta.apk"), pendingNames());
        // A second select all, with everything already chosen, clears the selection and ends the
        // action mode.
        f.actionCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.selectAllMenuItem));
        assertNull(TransferState.serviceHandle);
        assertTrue(pendingNames().isEmpty());

        // Position 2 is Beta; delete on an app shows a count toast and closes the action mode,
        // while the list keeps all three rows.
        click(f.recyclerView, 2);
        f.actionCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.deleteMenuItem));
        assertEquals("Delete: 1", ShadowToast.getTextOfLatestToast());
        assertNull(TransferState.serviceHandle);
        assertEquals(3, f.adapter.getItemCount());
    }

    @Test
    public void imagesTab() throws Exception {
        // Newest first gives b (3), c (2), a (1); two Camera files and one Download file give the
        // bucket counts checked below.
        File a = media("images", "Camera", "a.jpg", 300, 1);
        File b = media("images", "Camera", "b.jpg", 100, 3);
        media("images", "Download", "c.jpg", 200, 2);
        GalleryFragment f = openTab(1, GalleryFragment.class);
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.adapter.getItemCount() == 3);
        assertEquals(asList("b.jpg", "c.jpg", "a.jpg"), names(f.adapter.items));
        // The first entry counts all three images and each bucket entry counts only its own rows;
        // the second entry's folder holds none of the test files.
        assertEquals(asList("Gallery - (3)", "GoFiles - (0)", "Camera - (2)", "Download - (1)"), f.viewModel.bucketNames);

        // Spinner position 2 is the Camera entry, which starts a new load filtered to that bucket,
        // hence the second wait for two rows.
        f.spinner.setSelection(2);
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.adapter.getItemCount() == 2);
        assertEquals("Camera", f.selectedBucket);
        f.onOptionsItemSelected(new RoboMenuItem(R.id.bySize90));
        assertEquals(asList("a.jpg", "b.jpg"), names(f.adapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.byDateNew));
        assertEquals(asList("b.jpg", "a.jpg"), names(f.adapter.items));

        // Clicking the checkbox, not the row, is what starts the action mode with one item here.
        RecyclerView.ViewHolder row = holder(f.recyclerView, 0);
        ((app.browser.adapter.ImageGridAdapter.ImageGridViewHolder) row).checkBox.performClick();
        assertEquals("1 Selected", TransferState.serviceHandle.getTitle());
        f.actionModeCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.selectAllMenuItem));
        assertEquals("2 Selected", TransferState.serviceHandle.getTitle());
        assertEquals(asList("b.jpg", "a.jpg"), pendingNames());

        // Delete asks first; confirmDelete presses the positive button, after which both Camera
        // files are gone and the counts drop to Gallery 1 and Camera 0.
        f.actionModeCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.deleteMenuItem));
        confirmDelete();
        assertFalse(a.exists() || b.exists());
        await(() -> f.adapter.getItemCount() == 0);
        assertEquals(asList("Gallery - (1)", "GoFiles - (0)", "Camera - (0)", "Download - (1)"), f.viewModel.bucketNames);
        assertNull(TransferState.serviceHandle);
        assertTrue(pendingNames().isEmpty());

        // Two bucket loads overlap and the one chosen first ends last: the later choice is shown.
        ImageViewModel.ImageLoader camera = f.viewModel.new ImageLoader("Camera");
        ImageViewModel.ImageLoader download = f.viewModel.new ImageLoader("Download");
        // Download is created second but runs first; showing c.jpg means that Camera's empty
        // result, which arrives last, is not applied.
        download.run();
        camera.run();
        idle();
        assertEquals(asList("c.jpg"), names(f.viewModel.images.getValue()));
    }

    @Test
    public void videosTab() throws Exception {
        // Newest first gives movie (3), cat (2), clip (1); size ascending gives movie (100), cat
        // (200), clip (300).
        File clip = media("video", "Movies", "clip.mp4", 300, 1);
        File movie = media("video", "Movies", "movie.mp4", 100, 3);
        File cat = media("video", "Movies", "cat.mp4", 200, 2);
        SecondFileListFragment f = openTab(2, SecondFileListFragment.class);
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.adapter.getItemCount() == 3);
        assertEquals(asList("movie.mp4", "cat.mp4", "clip.mp4"), names(f.adapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.byNameAZ));
        assertEquals(asList("cat.mp4", "clip.mp4", "movie.mp4"), names(f.adapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.bySize09));
        assertEquals(asList("movie.mp4", "cat.mp4", "clip.mp4"), names(f.adapter.items));
        // Position 1 is cat in size order; one tap starts the action mode so that select all can
        // be tried from it.
        click(f.recyclerView, 1);
        f.actionCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.selectAllMenuItem));
        assertEquals("3 Selected", TransferState.serviceHandle.getTitle());
        f.actionCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.selectAllMenuItem));
        assertNull(TransferState.serviceHandle);

        // Positions 1 and 2 are cat and clip, which are deleted below, while movie at position 0
        // stays.
        click(f.recyclerView, 1);
        click(f.recyclerView, 2);
        assertEquals("2 Selected", TransferState.serviceHandle.getTitle());
        assertEquals(asList("cat.mp4", "clip.mp4"), pendingNames());
        f.actionCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.deleteMenuItem));
        confirmDelete();
        assertFalse(cat.exists() || clip.exists());
        assertTrue(movie.exists());
        assertEquals(asList("movie.mp4"), names(f.adapter.items));
        assertNull(TransferState.serviceHandle);
        assertTrue(pendingNames().isEmpty());
        // The name is free again because cat.mp4 was deleted, so newFile can recreate it and a new
        // media row is added.
        media("video", "Movies", "cat.mp4", 200, 2);
        // Keeps a reference to the list object currently shown, taken before a reload is run
        // directly on the test thread.
        List<StorageFile> shown = f.viewModel.videos.getValue();
        // The loader leaves the shown list to the main thread, which reads it for the screen.
        f.viewModel.new LoadVideosTask().run();
        // The held list still reads only movie.mp4, so the load did not change the list the screen
        // already holds.
        assertEquals(asList("movie.mp4"), names(shown));
        // A refresh reloads through the fragment and picks up the recreated cat.mp4, giving two
        // rows.
        f.onRefresh();
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.adapter.getItemCount() == 2);
        // "c" matches cat.mp4 but not movie.mp4.
        f.searchView.setQuery("c", false);
        assertEquals(asList("cat.mp4"), names(f.adapter.items));
    }

    /**
     * Builds a fresh MainActivity, waits for HomeFragment and its pager, and moves the pager to
     * the tab. It then polls the pager's child fragments until one of the wanted type has a view.
     * found may collect the same fragment more than once across polls; only the first entry is
     * returned.
     */
    static <F extends Fragment> F openTab(int tab, Class<F> type) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.homeFragment != null && activity.homeFragment.viewPager != null);
        HomeFragment home = activity.homeFragment;
        home.viewPager.setCurrentItem(tab);
        List<F> found = new ArrayList<>();
        await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found.add(type.cast(f));
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /**
     * Registers an installed package whose source paths point at a real file, so the apps tab
     * reads its size and time from that file; the package name is "test." plus the lowercased
     * label.
     */
    private void installApp(String label, int size, long modified) throws Exception {
        File apk = file(label + ".apk", size, modified);
        PackageInfo info = new PackageInfo();
        info.packageName = "test." + label.toLowerCase();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.name = info.packageName + ".App";
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private File media(String table, String bucket, String name, int size, long modified) throws Exception {
        File f = file(name, size, modified);
        FakeMediaStore.rows.add(new String[] {table, bucket, f.getPath()});
        return f;
    }

    /**
     * Writes size zero bytes and then sets the time: modified 1 becomes 1,000,000 ms, which
     * FakeMediaStore reports as 1000 seconds.
     */
    private File file(String name, int size, long modified) throws Exception {
        File f = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(modified * 1000_000L);
        return f;
    }

    /**
     * Takes the most recent dialog, presses its positive button and idles, so the delete has run
     * before the next check.
     */
    static void confirmDelete() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void click(RecyclerView list, int position) {
        holder(list, position).itemView.performClick();
        idle();
    }

    /**
     * Scrolling and then idling makes the RecyclerView lay out and bind the row;
     * findViewHolderForAdapterPosition returns null for a row that is not laid out.
     */
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static List<String> appNames(List<ApkPackage> apps) {
        List<String> names = new ArrayList<>();
        for (ApkPackage app : apps) names.add(app.appName);
        return names;
    }

    static List<String> names(List<StorageFile> files) {
        List<String> names = new ArrayList<>();
        for (StorageFile file : files) names.add(file.name);
        return names;
    }

    /**
     * Reads the names of the entries waiting in the shared TransferManager, which is where a
     * selection is recorded.
     */
    static List<String> pendingNames() {
        return names(TransferManager.getInstance().pendingEntries);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper before each check and sleeping 10 ms
     * between checks so background loaders can progress; on timeout assertTrue fails the test.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** MediaStore's rows for the test's files (table, bucket, path); a delete removes the file. */
    public static class FakeMediaStore extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_display_name", "_size", "_data",
                    "date_modified", "bucket_display_name"});
            List<String[]> found = new ArrayList<>();
            for (String[] row : rows) {
                if (row[0].equals(uri.getPathSegments().get(1)) && (selection == null || row[1].equals(args[0]))) {
                    found.add(row);
                }
            }
            // Any sort order is treated as newest first by file time, whatever its text says.
            if (sortOrder != null) found.sort((x, y) -> Long.compare(new File(y[2]).lastModified(), new File(x[2]).lastModified()));
            for (String[] row : found) {
                File f = new File(row[2]);
                // _id is the 1-based row position, and date_modified is the file time in seconds
                // (milliseconds divided by 1000).
                cursor.addRow(new Object[] {cursor.getCount() + 1, f.getName(), f.length(), f.getPath(), f.lastModified() / 1000, row[1]});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            int count = 0;
            for (String[] row : new ArrayList<>(rows)) {
                if (row[2].equals(args[0]) && new File(row[2]).delete()) {
                    rows.remove(row);
                    count++;
                }
            }
            return count;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
