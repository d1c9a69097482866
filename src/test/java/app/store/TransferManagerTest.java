/*
 * Sends real files over loopback from the TransferManager singleton to a DownloadListener service
 * started for each test, then compares the bytes and status strings on both sides. The send helper
 * queues StorageFile entries on pendingEntries, calls send(), and blocks until the sender's
 * sentTasks and the receiver's TransferStore.instance.tasks both reach the sent count. The tests
 * cover a file plus a folder tree, a socket that never connected, and resuming a partly received
 * file.
 */
package app.store;

import static app.filetype.TransferTestSupport.awaitDone;
import static app.filetype.TransferTestSupport.bytes;
import static app.filetype.TransferTestSupport.goFiles;
import static app.filetype.TransferTestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.filetype.FileSenderTask;
import app.filetype.FileTypeUtil;
import app.filetype.TransferTestSupport;
import app.model.SenderReceiverModel;
import app.model.StorageFile;

import com.sollanix.gofiles.R;
import com.sollanix.gofiles.Utils.DownloadListener;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Sending: TransferManager to a DownloadListener on the same host, over loopback. */
@RunWith(RobolectricTestRunner.class)
public class TransferManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServiceController<DownloadListener> receiver;

    @Before
    public void setUp() {
        // Shared singletons are reset and a fresh receiver is started before each test; tearDown
        // destroys it so the next test can start its own.
        TransferTestSupport.reset();
        receiver = TransferTestSupport.startReceiver();
    }

    @After
    public void tearDown() {
        receiver.destroy();
    }

    private TransferManager send(File... files) {
        TransferManager manager = TransferManager.getInstance();
        for (File f : files) {
            manager.pendingEntries.add(new StorageFile(f.getName(), f.getPath(), f.length(),
                    f.lastModified(), R.drawable.ic_file, f.isDirectory()));
        }
        manager.send();
        awaitDone(manager.sentTasks, manager.sentTasks.size());
        // The receiver's list is awaited with the sender's task count, since the tests then read
        // what the receiver wrote.
        awaitDone(TransferStore.instance.tasks, manager.sentTasks.size());
        return manager;
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void sendsAFileAndAFolderTreeByteForByteIntoTheirGoFilesFolders() throws Exception {
        File pdf = write(tmp.newFile("report.pdf"), bytes(200_000, 1));
        File tree = tmp.newFolder("tree");
        write(new File(tree, "top.bin"), bytes(70_001, 2));
        write(new File(tree, "sub/deep.txt"), bytes(5, 3));
        write(new File(tree, "sub/more/last.bin"), bytes(90_000, 4));

        TransferManager manager = send(pdf, tree);

        // A lone file lands in its type folder (Document for a .pdf), and a directory lands under
        // Folder with its inner paths kept.
        assertArrayEquals(read(pdf), read(new File(goFiles("Document"), "report.pdf")));
        File got = new File(goFiles("Folder"), "tree");
        for (String rel : new String[]{"top.bin", "sub/deep.txt", "sub/more/last.bin"}) {
            assertArrayEquals(rel, read(new File(tree, rel)), read(new File(got, rel)));
        }
        for (SenderReceiverModel m : manager.sentTasks) assertEquals("(success)", m.status);
        for (SenderReceiverModel m : TransferStore.instance.tasks) assertEquals("(success)", m.status);
        // a folder's header carries the size of its whole tree
        assertEquals(FileTypeUtil.formatSize(160_006L), manager.sentTasks.get(1).fileSize);
        // Index 1 is the tree, queued second; its size is 70_001 + 5 + 90_000 = 160_006 bytes on
        // both sides.
        assertEquals(FileTypeUtil.formatSize(160_006L), TransferStore.instance.tasks.get(1).fileSize);
    }

    @Test
    public void aSocketWithoutStreamsEndsTheSendAsAnErrorAndIsClosed() {
        Socket unconnected = new Socket();
        SenderReceiverModel entry = new SenderReceiverModel("a.txt", "3 B", 3, "/none/a.txt", "0", "(waiting)", false, 0, R.drawable.ic_file);
        // The unconnected socket has no streams, so the task, run directly on the test thread,
        // must end with "(error)" and close the socket itself.
        new FileSenderTask(unconnected, entry, 3).doInBackground();
        assertEquals("(error)", entry.status);
        assertTrue(unconnected.isClosed());
    }

    @Test
    public void resumeSendsOnlyTheMissingBytesAndACompleteFileIsAlreadyExits() throws Exception {
        byte[] data = bytes(150_000, 5);
        File clip = write(tmp.newFile("clip.mp4"), data);
        // The receiver already holds 40000 bytes, zeros here, so a re-sent head would show.
        File target = write(new File(goFiles("Video"), "clip.mp4"), new byte[40_000]);

        // The receiver answers with the 40000 bytes it holds, so only bytes 40000 to 149999 travel
        // and the zero head stays untouched.
        send(clip);
        byte[] got = read(target);
        assertEquals(data.length, got.length);
        assertArrayEquals(new byte[40_000], Arrays.copyOfRange(got, 0, 40_000));
        assertArrayEquals(Arrays.copyOfRange(data, 40_000, data.length), Arrays.copyOfRange(got, 40_000, data.length));
        assertEquals("(success)", TransferStore.instance.tasks.get(0).status);

        // Sending the now complete file again records "(AlreadyExits)" as the second task on both
        // sides and leaves the target unchanged.
        send(clip);
        assertEquals("(AlreadyExits)", TransferStore.instance.tasks.get(1).status);
        assertEquals("(AlreadyExits)", TransferManager.getInstance().sentTasks.get(1).status);
        assertArrayEquals(got, read(target));
    }
}
