/*
 * Exercises three of the home tabs end to end over Robolectric's external storage. The audio tab
 * at position 3 lists files from a fake media store, the documents tab at 4 finds document files
 * on storage itself, and the files tab at 5 browses folders with a breadcrumb. Each test writes
 * real files with chosen sizes and times, waits for loading to end, and then checks sorting,
 * search, selection through the action mode, and deletion. The shared helpers come from
 * HomeListTabsTest, and every static store is nulled before each test.
 */
package app.files.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.files.ui.HomeListTabsTest.await;
import static app.files.ui.HomeListTabsTest.click;
import static app.files.ui.HomeListTabsTest.confirmDelete;
import static app.files.ui.HomeListTabsTest.holder;
import static app.files.ui.HomeListTabsTest.idle;
import static app.files.ui.HomeListTabsTest.names;
import static app.files.ui.HomeListTabsTest.openTab;
import static app.files.ui.HomeListTabsTest.pendingNames;

import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filetype.TransferState;
import app.store.DirectoryScanner;
import app.store.SelectionStore;
import app.store.TaskStore;
import app.store.TransferManager;

import com.sollanix.gofiles.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The audio, documents and files tabs, each as HomeFragment's pager hosts it in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeFileTabsTest {

    /**
     * Robolectric's external storage root; file() writes every test file under it.
     */
    File storage = Environment.getExternalStorageDirectory();

    @Before
    public void reset() {
        // These singletons and TransferState fields are static and outlive a test, so each is
        // reset before the next MainActivity is built.
        TransferManager.instance = null;
        TransferState.serviceHandle = null;
        TransferState.currentPath = TransferState.storageRoot;
        SelectionStore.instance = null;
        DirectoryScanner.instance = null;
        TaskStore.instance = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeListTabsTest.FakeMediaStore.rows.clear();
        // Registers FakeMediaStore under the MediaStore authority, so media queries read the rows
        // that each test adds.
        Robolectric.buildContentProvider(HomeListTabsTest.FakeMediaStore.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void audioTab() throws Exception {
        // Sizes 300, 100 and 200 bytes with times 1, 3 and 2 give each sort a different order.
        File a = file("Music/a.mp3", 300, 1);
        File b = file("Music/b.mp3", 100, 3);
        File c = file("Music/c.ogg", 200, 2);
        // Rows are added for exactly these three files, so the audio tab should list three items.
        for (File f : asList(a, b, c)) HomeListTabsTest.FakeMediaStore.rows.add(new String[] {"audio", "Music", f.getPath()});
        FilesFragment f = openTab(3, FilesFragment.class);
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.adapter.getItemCount() == 3);
        // The initial order is oldest first: a (1), c (2), b (3).
        assertEquals(asList("a.mp3", "c.ogg", "b.mp3"), names(f.adapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.byNameZA));
        assertEquals(asList("c.ogg", "b.mp3", "a.mp3"), names(f.adapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.bySize09));
        // Size ascending: b at 100, c at 200, a at 300.
        assertEquals(asList("b.mp3", "c.ogg", "a.mp3"), names(f.adapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.byDateNew));
        // Newest first is b (3), c (2), a (1), the same as by size in this data.
        assertEquals(asList("b.mp3", "c.ogg", "a.mp3"), names(f.adapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.byDateOld));
        assertEquals(asList("a.mp3", "c.ogg", "b.mp3"), names(f.adapter.items));
        // Clicking a row while no action mode is open starts one with that row selected.
        click(f.recyclerView, 1);
        assertEquals("1 Selected", TransferState.serviceHandle.getTitle());
        f.actionModeCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.selectAllMenuItem));
        assertEquals("3 Selected", TransferState.serviceHandle.getTitle());
        assertEquals(asList("a.mp3", "c.ogg", "b.mp3"), pendingNames());
        // A second select-all while everything is selected clears the selection and closes the
        // action mode, which nulls serviceHandle.
        f.actionModeCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.selectAllMenuItem));
        assertNull(TransferState.serviceHandle);
        assertTrue(pendingNames().isEmpty());

        click(f.recyclerView, 0);
        click(f.recyclerView, 2);
        // In oldest-first order rows 0 and 2 are a.mp3 and b.mp3.
        f.actionModeCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.deleteMenuItem));
        confirmDelete();
        assertFalse(a.exists() || b.exists());
        assertEquals(asList("c.ogg"), names(f.adapter.items));
        assertNull(TransferState.serviceHandle);
        click(f.recyclerView, 0);
        assertEquals(asList("c.ogg"), pendingNames());
        // Search ignores case: "OG" matches c.ogg, while "mp" matches nothing once both mp3 files
        // are deleted.
        f.searchView.setQuery("OG", false);
        assertEquals(asList("c.ogg"), names(f.adapter.items));
        f.searchView.setQuery("mp", false);
        assertTrue(f.adapter.items.isEmpty());
    }

    @Test
    public void documentsTab() throws Exception {
        // The upper-case extension still counts as a document.
        File report = file("Docs/report.PDF", 300, 1);
        File notes = file("notes.txt", 100, 3);
        file("Work/Drafts/b.docx", 200, 2);
        // Android/data is skipped and an mp3 is not a document, so three of the five files are
        // listed.
        file("Android/data/skipped.pdf", 50, 4);
        file("song.mp3", 50, 4);
        VideoListFragment f = openTab(4, VideoListFragment.class);
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.videoAdapter.getItemCount() == 3);
        // The first order is by name, A to Z: b.docx, notes.txt, report.PDF.
        assertEquals(asList("b.docx", "notes.txt", "report.PDF"), names(f.videoAdapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.bySize90));
        // Size descending: report at 300, b at 200, notes at 100.
        assertEquals(asList("report.PDF", "b.docx", "notes.txt"), names(f.videoAdapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.byDateOld));
        // Oldest first: report (1), b (2), notes (3).
        assertEquals(asList("report.PDF", "b.docx", "notes.txt"), names(f.videoAdapter.items));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.byNameZA));
        // Z to A: report, notes, b.
        assertEquals(asList("report.PDF", "notes.txt", "b.docx"), names(f.videoAdapter.items));

        click(f.recyclerView, 0);
        f.actionModeCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.selectAllMenuItem));
        assertEquals("3 Selected", TransferState.serviceHandle.getTitle());
        f.actionModeCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.selectAllMenuItem));
        assertNull(TransferState.serviceHandle);

        click(f.recyclerView, 0);
        click(f.recyclerView, 1);
        assertEquals("2 Selected", TransferState.serviceHandle.getTitle());
        assertEquals(asList("report.PDF", "notes.txt"), pendingNames());
        f.actionModeCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.deleteMenuItem));
        confirmDelete();
        assertFalse(report.exists() || notes.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("b.docx"), names(f.videoAdapter.items));
        // Writes report.PDF again; after onRefresh the list is in name order again, b.docx then
        // report.PDF, not the Z to A order chosen earlier.
        file("Docs/report.PDF", 300, 1);
        f.onRefresh();
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.videoAdapter.getItemCount() == 2);
        assertEquals(asList("b.docx", "report.PDF"), names(f.videoAdapter.items));
        f.searchView.setQuery("RE", false);
        assertEquals(asList("report.PDF"), names(f.videoAdapter.items));
    }

    @Test
    public void filesTab() throws Exception {
        File x = file("Music/x.mp3", 100, 2);
        file("Music/y.txt", 300, 1);
        file("top.txt", 10, 1);
        FileManagerFragment f = openTab(5, FileManagerFragment.class);
        // The tab opens at the top level with one row, the storage entry, whose checkbox is
        // invisible.
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.fileAdapter.getItemCount() == 1);
        assertEquals(asList("storage"), crumbs(f));
        assertEquals(View.INVISIBLE, ((RecyclerView.ViewHolder) holder(f.recyclerView, 0)).itemView.findViewById(R.id.itemCheckBox).getVisibility());

        String music = new File(storage, "Music").getPath();
        // Tapping a folder row loads its listing; load waits until currentPath and the row count
        // both match.
        load(f, () -> holder(f.recyclerView, 0).itemView.performClick(), storage.getPath(), 2);
        assertEquals(asList("Music", "top.txt"), names(f.fileAdapter.items));
        load(f, () -> holder(f.recyclerView, 0).itemView.performClick(), music, 2);
        assertEquals(asList("x.mp3", "y.txt"), names(f.fileAdapter.items));
        List<String> crumbs = crumbs(f);
        assertEquals("> Music", crumbs.get(crumbs.size() - 1));
        // Size descending: y at 300, x at 100.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.bySize90));
        assertEquals(asList("y.txt", "x.mp3"), names(f.fileAdapter.items));
        // Newest first: x (2) before y (1).
        f.onOptionsItemSelected(new RoboMenuItem(R.id.byDateNew));
        assertEquals(asList("x.mp3", "y.txt"), names(f.fileAdapter.items));

        click(f.recyclerView, 0);
        assertEquals("1 Selected", TransferState.serviceHandle.getTitle());
        assertEquals(asList("x.mp3"), pendingNames());
        f.actionModeCallback.onActionItemClicked(TransferState.serviceHandle, new RoboMenuItem(R.id.deleteMenuItem));
        confirmDelete();
        assertFalse(x.exists());
        assertEquals(asList("y.txt"), names(f.fileAdapter.items));
        assertNull(TransferState.serviceHandle);

        // Back goes up from Music to the storage root, which still lists Music and top.txt.
        load(f, () -> f.requireActivity().getOnBackPressedDispatcher().onBackPressed(), storage.getPath(), 2);
        load(f, () -> holder(f.recyclerView, 0).itemView.performClick(), music, 1);
        // The crumb second from the end is the parent folder, so tapping it goes from Music back
        // to the storage root.
        load(f, () -> holder(f.folderRecyclerView, crumbs(f).size() - 2).itemView.performClick(), storage.getPath(), 2);
        // onRefresh lands on /storage with a single row, the same top level the tab opened on.
        load(f, f::onRefresh, "/storage", 1);
        assertEquals(asList("storage"), crumbs(f));
    }

    @Test
    public void breadcrumbGoesBackToTheTappedFolder() throws Exception {
        // A folder name with spaces and brackets, plus one more level below it, checks that a
        // crumb maps back to the right path.
        file("Photos (old)/2019/a.jpg", 10, 1);
        String photos = new File(storage, "Photos (old)").getPath();
        FileManagerFragment f = openTab(5, FileManagerFragment.class);
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()) && f.fileAdapter.getItemCount() == 1);
        load(f, () -> holder(f.recyclerView, 0).itemView.performClick(), storage.getPath(), 1);
        load(f, () -> holder(f.recyclerView, 0).itemView.performClick(), photos, 1);
        load(f, () -> holder(f.recyclerView, 0).itemView.performClick(), photos + "/2019", 1);
        // From Photos (old)/2019, the second-to-last crumb is the parent folder.
        assertEquals("> Photos (old)", crumbs(f).get(crumbs(f).size() - 2));
        load(f, () -> holder(f.folderRecyclerView, crumbs(f).size() - 2).itemView.performClick(), photos, 1);
    }

    @Test
    public void breadcrumbNamesTheInternalVolume() {
        FileManagerFragment f = openTab(5, FileManagerFragment.class);
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue()));
        // Set directly without a listing; in this path the emulated/0 part shows as internal.
        TransferState.currentPath = "/storage/emulated/0/DCIM/Camera";
        assertEquals(asList("storage", "internal", "DCIM", "Camera"), f.viewModel.getPathSegments());
    }

    /** Runs a step that lists a folder on the loader's thread, then waits for the listing. */
    private static void load(FileManagerFragment f, Runnable step, String path, int rows) {
        // Waiting on all three conditions together keeps the previous folder's finished listing
        // from passing as the new one.
        step.run();
        await(() -> Boolean.FALSE.equals(f.viewModel.loading.getValue())
                && path.equals(TransferState.currentPath) && f.fileAdapter.getItemCount() == rows);
    }

    private File file(String path, int size, long modified) throws Exception {
        File f = new File(storage, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // Times are given in units of 1000 s: 1 becomes 1,000,000 ms after the epoch and 3 becomes
        // 3,000,000 ms.
        f.setLastModified(modified * 1000_000L);
        return f;
    }

    private static List<String> crumbs(FileManagerFragment f) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < f.folderAdapter.getItemCount(); i++) {
            // Each crumb row's itemView is itself the TextView that shows the crumb.
            shown.add(((TextView) holder(f.folderRecyclerView, i).itemView).getText().toString());
        }
        return shown;
    }
}
