/*
 * Helpers for loopback transfer tests. reset clears static transfer state and points the client at
 * 127.0.0.1. startReceiver brings up DownloadListener and waits for its server socket. await and
 * awaitDone poll with a time bound while running the main looper, so AsyncTask callbacks are
 * delivered. bytes and write make patterned files of a given size, and reset must run before
 * startReceiver so the thread pool and host are set when tasks start.
 */
package app.filetype;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import app.model.SenderReceiverModel;
import app.store.TransferManager;
import app.store.TransferStore;

import com.sollanix.gofiles.Utils.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared set-up for the loopback transfer tests: both phones live in this one process. */
public final class TransferTestSupport {

    /**
     * Holds only static helpers; no instances are made.
     */
    private TransferTestSupport() {
    }

    /** Clears the app's transfer state; sender and receiver tasks get their own threads. */
    public static void reset() {
        // On two phones each side has its own serial AsyncTask queue; here they share one.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        // Dropping the singletons and zeroing the byte counters gives each test fresh totals.
        TransferManager.instance = null;
        TransferStore.instance = null;
        TransferState.serverHost = "127.0.0.1";
        TransferState.sentBytes = 0;
        TransferState.receivedBytes = 0;
    }

    /** Starts DownloadListener the way WifiDirectViewModel does and waits until it listens. */
    public static ServiceController<DownloadListener> startReceiver() {
        // startCommand(0, 1) passes flags 0 and start id 1; the polled serverSocket becomes
        // non-null once the service is listening.
        ServiceController<DownloadListener> controller = Robolectric.buildService(
                DownloadListener.class, new Intent().putExtra("status", "START")).create().startCommand(0, 1);
        await(() -> controller.get().serverSocket != null);
        return controller;
    }

    public static File goFiles(String folder) {
        // Builds the path of a named subfolder under the app's fixed folder in external storage;
        // nothing is created here.
        return new File(Environment.getExternalStorageDirectory(), "GoFiles/" + folder);
    }

    /** Waits (bounded) until every entry left "(waiting)"/"(Running)", running the main looper. */
    public static void awaitDone(List<SenderReceiverModel> entries, int count) {
        await(() -> {
            // Fewer entries than expected means a transfer has not registered yet, so the wait
            // continues.
            if (entries.size() < count) return false;
            for (SenderReceiverModel e : entries) {
                if (e.status.equals("(waiting)") || e.status.equals("(Running)")) return false;
            }
            return true;
        });
        // a task that ended with a status of its own still posts onPostExecute: let it run
        for (int i = 0; i < 5; i++) idleAfter(20);
    }

    /**
     * Checks the condition first, then sleeps 20 ms and idles the main looper until it holds;
     * after 15 seconds assertTrue fails the test.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleAfter(20);
        }
    }

    /**
     * Sleeping before idling gives worker threads time to post their results, which the idle then
     * runs.
     */
    private static void idleAfter(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills length bytes with i * 31 + seed cut to a byte; for seed 7, byte 4 is 131, which is
     * stored as -125.
     */
    public static byte[] bytes(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) data[i] = (byte) (i * 31 + seed);
        return data;
    }

    /**
     * Creates any missing parent folders and overwrites an existing file.
     */
    public static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
