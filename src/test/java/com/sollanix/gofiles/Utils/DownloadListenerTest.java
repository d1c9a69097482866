package com.sollanix.gofiles.Utils;

import static app.filetype.TransferTestSupport.await;
import static app.filetype.TransferTestSupport.awaitDone;
import static app.filetype.TransferTestSupport.bytes;
import static app.filetype.TransferTestSupport.goFiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import app.filetype.TransferTestSupport;
import app.store.TransferStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Receiving: a plain socket plays the sending phone against the running DownloadListener. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListenerTest {
    private ServiceController<DownloadListener> receiver;

    @Before
    public void setUp() {
        TransferTestSupport.reset();
        receiver = TransferTestSupport.startReceiver();
    }

    @After
    public void tearDown() {
        receiver.destroy();
    }

    private static Socket connect(String header) throws IOException {
        Socket socket = new Socket("127.0.0.1", 33424);
        // writeUTF sends a two-byte length and then the header in modified UTF-8.
        new DataOutputStream(socket.getOutputStream()).writeUTF(header);
        return socket;
    }

    @Test
    public void receivesIntoTheTypeFolderInTheForegroundAndStopsOnStop() throws Exception {
        DownloadListener service = receiver.get();
        // The service runs in the foreground with a notification on the "gofiles_channel" channel,
        // which it also creates.
        assertEquals("gofiles_channel", shadowOf(service).getLastForegroundNotification().getChannelId());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("gofiles_channel"));

        byte[] song = bytes(100_000, 7);
        try (Socket s = connect("song.mp3:100000:false")) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            assertEquals(0L, in.readLong()); // nothing held yet: no resume offset
            s.getOutputStream().write(song);
            // Waiting inside the try keeps the socket open until the receiver's task list reaches
            // one.
            awaitDone(TransferStore.instance.tasks, 1);
        }
        assertEquals("(success)", TransferStore.instance.tasks.get(0).status);
        assertArrayEquals(song, Files.readAllBytes(new File(goFiles("Audio"), "song.mp3").toPath()));

        // A STOP extra delivered through startCommand makes the service stop itself.
        receiver.withIntent(new Intent().putExtra("status", "STOP")).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        receiver.destroy();
        // the listening port is free again for the next START
        await(() -> {
            // Binding succeeds only once the service has closed its listening socket; the await
            // retries until then.
            try (ServerSocket again = new ServerSocket(33424)) {
                return true;
            } catch (IOException busy) {
                return false;
            }
        });
    }

    @Test
    public void aBrokenOrMalformedHeaderEndsOnlyItsOwnConnection() throws Exception {
        // No size fields, a non-numeric size, and null, which means no header at all.
        for (String header : new String[]{"song.mp3", "song.mp3:ten:false", null}) {
            try (Socket s = header == null ? new Socket("127.0.0.1", 33424) : connect(header)) {
                s.setSoTimeout(5000);
                s.shutdownOutput(); // a peer that is gone before its header is complete
                // -1 shows the receiver closed this connection without sending an offset; the
                // valid transfer that follows proves the listener kept accepting.
                assertEquals(-1, s.getInputStream().read());
            }
        }
        try (Socket s = connect("note.txt:2:false")) {
            assertEquals(0L, new DataInputStream(s.getInputStream()).readLong());
            s.getOutputStream().write(new byte[]{4, 2});
            awaitDone(TransferStore.instance.tasks, 1);
        }
        assertEquals("(success)", TransferStore.instance.tasks.get(0).status);
    }

    @Test
    public void refusesNamesThatClimbOutOfTheGoFilesFolder() throws Exception {
        File escaped = new File(Environment.getExternalStorageDirectory(), "escape.txt");
        try (Socket s = connect("../../escape.txt:3:false")) {
            assertEquals(-1, s.getInputStream().read()); // closed without an offset
        }
        assertFalse(escaped.exists());
        // The refused header leaves neither a file at the external storage root nor a task record.
        assertEquals(0, TransferStore.instance.tasks.size());

        try (Socket s = connect("tree:3:true")) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            // A folder entry count of 1, then an entry path climbing three levels, then its three
            // bytes.
            out.writeInt(1);
            out.writeUTF("file:/../../../escape.txt:3");
            out.write(new byte[]{1, 2, 3});
            awaitDone(TransferStore.instance.tasks, 1);
        }
        // The folder transfer is recorded as "(error)" and writes the file neither at the storage
        // root nor directly in the GoFiles base folder.
        assertEquals("(error)", TransferStore.instance.tasks.get(0).status);
        assertFalse(escaped.exists());
        assertFalse(new File(goFiles(""), "escape.txt").exists());
    }
}
