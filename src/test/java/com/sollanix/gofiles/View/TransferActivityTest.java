/*
 * Checks TransferActivity's two list pages against transfer state: the sent page while a real send
 * runs, and the received page built from TransferStore entries. For sending, the test listens on
 * port 33424 itself and reads slowly, so the send stays running while the row's progress, status
 * and cancel button are checked. For receiving, a running row and a finished APK row are shown;
 * the Install button must fire a viewer intent through the app's provider, and the toolbar shows
 * the receive speed.
 */
package com.sollanix.gofiles.View;

import static app.filetype.TransferTestSupport.await;
import static app.filetype.TransferTestSupport.bytes;
import static app.filetype.TransferTestSupport.goFiles;
import static app.filetype.TransferTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ui.FileBrowserFragment;
import app.files.ui.FileListFragment2;
import app.filetype.TransferState;
import app.filetype.TransferTestSupport;
import app.model.SenderReceiverModel;
import app.model.StorageFile;
import app.store.TransferManager;
import app.store.TransferStore;

import com.sollanix.gofiles.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TransferTestSupport.reset();
    }

    /**
     * Finds the attached page of the given fragment class and returns its list; an AssertionError
     * means that page was never added.
     */
    private static RecyclerView list(TransferActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sentRowShowsProgressAndItsCancelButtonStopsTheSend() throws Exception {
        // 64 << 20 is 67,108,864 zero bytes, far more than the socket buffers hold, so the send
        // blocks while the slow peer holds off.
        File movie = write(tmp.newFile("movie.mp4"), new byte[64 << 20]);
        // A receiver that reads only when told to, so the send is still running on screen.
        try (ServerSocket slowPeer = new ServerSocket(33424)) {
            TransferManager manager = TransferManager.getInstance();
            manager.pendingEntries.add(new StorageFile("movie.mp4", movie.getPath(), movie.length(),
                    0L, R.drawable.ic_video, false));
            manager.send();
            Socket s = slowPeer.accept();
            DataInputStream in = new DataInputStream(s.getInputStream());
            // The header carries the name, the byte count and false for a file that is not a
            // folder; the offset 0 written next asks for the whole file.
            assertEquals("movie.mp4:67108864:false", in.readUTF());
            new DataOutputStream(s.getOutputStream()).writeLong(0);
            // Reading 2 << 20 = 2,097,152 bytes lets progress rise above zero before the screen is
            // built.
            in.readFully(new byte[2 << 20]);
            SenderReceiverModel task = manager.sentTasks.get(0);
            await(() -> task.progress > 0);
            Thread.sleep(300); // the sender now waits on full socket buffers

            TransferActivity activity = Robolectric.buildActivity(TransferActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("sender", 1)).setup().get();
            assertEquals(1, activity.viewPager.getCurrentItem());
            assertEquals(1, activity.tabLayout.getSelectedTabPosition());
            RecyclerView sent = list(activity, FileBrowserFragment.class);
            // Child 0 is the header, counting finished sends out of all of them (none of one yet);
            // the rows start at child 1.
            assertEquals("Sending: 0/1", text(sent.getChildAt(0), R.id.header_title));
            View row = sent.getChildAt(1);
            assertEquals("movie.mp4", text(row, R.id.itemFileName));
            assertEquals("(Running)", text(row, R.id.itemStatus));
            assertEquals(task.progress + " %", text(row, R.id.itemProgress));

            row.findViewById(R.id.itemCancelBtn).performClick();
            long received = 2 << 20;
            byte[] b = new byte[1 << 16];
            // received starts at the 2,097,152 bytes already read and adds the rest until the end
            // of the stream.
            for (int n; (n = in.read(b)) != -1; ) received += n; // ends when the sender closes
            // Fewer than 67,108,864 bytes arriving shows the cancel cut the send short.
            assertTrue(received < movie.length());
            // Waits until the task leaves "(Running)", or has reached 100, before the list is
            // checked.
            await(() -> !task.status.equals("(Running)") || task.progress == 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list refresh
            row = sent.getChildAt(1);
            assertEquals("(cancel)", text(row, R.id.itemStatus));
            assertEquals(View.GONE, row.findViewById(R.id.itemCancelBtn).getVisibility());
            // The same holder shows a finished row, then a running one again.
            RecyclerView.ViewHolder reused = sent.getChildViewHolder(row);
            task.status = "(success)";
            sent.getAdapter().bindViewHolder(reused, 1);
            // Rebinding with "(success)" hides the progress indicator and "(Running)" shows it
            // again, so bind sets the visibility both ways.
            assertEquals(View.GONE, row.findViewById(R.id.itemProgressIndicator).getVisibility());
            task.status = "(Running)";
            sent.getAdapter().bindViewHolder(reused, 1);
            assertEquals(View.VISIBLE, row.findViewById(R.id.itemProgressIndicator).getVisibility());
        }
    }

    @Test
    public void receivedRowsShowProgressAndStatusTheSpeedAndInstallAFinishedApk() throws Exception {
        // A ten-byte file in the Apk folder gives the finished row a real file to hand to the
        // installer.
        File apk = write(new File(goFiles("Apk"), "tool.apk"), bytes(10, 1));
        // A fresh TransferStore is installed, and the list is built from its two tasks: a running
        // clip at 40 and a finished APK.
        TransferStore.instance = new TransferStore();
        TransferStore.instance.tasks.add(new SenderReceiverModel("clip.mp4", "1 MB", 1 << 20,
                new File(goFiles("Video"), "clip.mp4").getPath(), "0", "(Running)", false, 40, R.drawable.ic_video));
        TransferStore.instance.tasks.add(new SenderReceiverModel("tool.apk", "10 B", 10,
                apk.getPath(), "0", "(success)", false, 100, R.drawable.ic_apps));
        // Registers an activity with a VIEW filter for the APK MIME type, so the install intent
        // has an activity to resolve to.
        ComponentName installer = new ComponentName("com.example.installer", "com.example.installer.Install");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, filter);

        TransferActivity activity = Robolectric.buildActivity(TransferActivity.class).setup().get();
        // Without the "sender" extra the activity opens on tab 0, the received page held by
        // FileListFragment2.
        assertEquals(0, activity.viewPager.getCurrentItem());
        RecyclerView received = list(activity, FileListFragment2.class);
        assertEquals("Receiving: 1/2", text(received.getChildAt(0), R.id.header_title));
        assertEquals("(Running)", text(received.getChildAt(1), R.id.itemStatus));
        assertEquals("40 %", text(received.getChildAt(1), R.id.itemProgress));
        View apkRow = received.getChildAt(2);
        assertEquals(View.VISIBLE, apkRow.findViewById(R.id.playBtn).getVisibility());
        assertEquals("Install", text(apkRow, R.id.playBtn));
        // A finished row's holder reused for a running one shows progress and no open button.
        RecyclerView.ViewHolder reused = received.getChildViewHolder(apkRow);
        // Binding the APK row's holder to the running task at position 1 must hide the button and
        // show progress; it is bound back to position 2 before the click.
        received.getAdapter().bindViewHolder(reused, 1);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.playBtn).getVisibility());
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.itemProgressIndicator).getVisibility());
        received.getAdapter().bindViewHolder(reused, 2);

        apkRow.findViewById(R.id.playBtn).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.sollanix.gofiles.provider", install.getData().getAuthority());
        // The install intent carries the APK MIME type, a content URI under the app's provider
        // authority and a read grant for the receiving app.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        TransferState.receivedBytes = 2_500_000; // bytes moved during the next second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 2,500,000 bytes over the one-second tick show as 2.5, one unit per million bytes.
        assertEquals("2.5 mbps", activity.toolbar.getSubtitle().toString());
    }
}
