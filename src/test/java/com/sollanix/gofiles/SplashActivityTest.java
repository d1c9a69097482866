/*
 * Checks SplashActivity's launch paths. With both permissions granted it shows the version and,
 * from a background thread, starts MainActivity on the home fragment. Share intents put the paths
 * of their files on TransferManager's pending queue and set TransferState active. A denied
 * location permission leaves a message on the splash. A test content provider plays the apps that
 * share files, resolving or failing the "_data" lookup depending on the URI's path, and the static
 * queue state is cleared around every test because the singletons outlive each activity.
 */
package com.sollanix.gofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.connect.HomeFragment;
import app.filetype.TransferState;
import app.model.StorageFile;
import app.store.TransferManager;

import com.sollanix.gofiles.View.SplashActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Answers a content URI's "_data" column with the path after "/path". */
    public static class SharedFilesProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/strict")) {
                throw new IllegalArgumentException("Invalid column _data"); // a provider with no such column
            }
            boolean named = uri.getPath().startsWith("/named"); // one that leaves the unknown column out
            MatrixCursor cursor = new MatrixCursor(new String[] {named ? "_display_name" : "_data"});
            cursor.addRow(new Object[] {uri.getPath().startsWith("/path") ? uri.getPath().substring("/path".length()) : null});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Registers the temporary folder as an external storage directory in Robolectric's
        // environment for this test.
        ShadowEnvironment.addExternalDir(folder.getRoot().getPath());
        clearQueue();
    }

    @After
    public void clearQueue() {
        TransferManager.getInstance().pendingEntries.clear();
        TransferState.active = false;
    }

    static void grant(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
    }

    /** Runs the splash until its launch thread starts the next activity (bounded wait). */
    static Intent launch(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v1.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // The next activity is started off the main thread, so real time is polled every 50 ms for
        // up to ten seconds; on timeout null is returned and the caller's check fails.
        long deadline = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        return next;
    }

    @Test
    public void startGoesOnToMainActivityWithHomeFragment() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Feeding the splash's intent to MainActivity shows the fragment container starting on
        // HomeFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = main.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void shareIntentsQueueTheirFiles() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(SharedFilesProvider.class, "shared");
        List<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.mp3", "c.txt"}) {
            File file = folder.newFile(name);
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(name);
            }
            paths.add(file.getPath());
            uris.add(Uri.parse("content://shared/path" + file.getPath()));
        }
        // Items without a file path are left out.
        ArrayList<Uri> shared = new ArrayList<>(Arrays.asList(uris.get(0), Uri.parse("content://shared/named/d.txt"),
                Uri.parse("content://shared/blank"), Uri.parse("content://shared/strict"), uris.get(1)));
        // Of the five items only a.jpg and b.mp3 resolve to paths; the named, blank and strict
        // URIs are skipped without stopping the launch.
        Intent many = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
        assertEquals(MainActivity.class.getName(), launch(many).getComponent().getClassName());
        Intent one = new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uris.get(2));
        // The queue is not cleared between the two launches, so the single share's c.txt is
        // appended after the first two.
        assertEquals(MainActivity.class.getName(), launch(one).getComponent().getClassName());

        List<String> queued = new ArrayList<>();
        for (StorageFile entry : TransferManager.getInstance().pendingEntries) {
            queued.add(entry.path);
        }
        // Queue order follows the share order: a.jpg, b.mp3, then c.txt.
        assertEquals(paths, queued);
        assertTrue(TransferState.active);
    }

    @Test
    public void refusedLocationPermissionShowsTheMessageAndStays() {
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Not yet allowed: the all-files access screen is asked for first, then the location.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK from that screen makes the splash go on to ask for
        // ACCESS_FINE_LOCATION alone.
        shadowOf(splash).receiveResult(settings, SplashActivity.RESULT_OK, null);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));

        splash.onRequestPermissionsResult(101, new String[0], new int[0]); // a dismissed dialog: no results
        // An empty result under request code 101 must be handled without failing; the denial
        // delivered under 102 is what shows the message.
        splash.onRequestPermissionsResult(102, asked, new int[] {PackageManager.PERMISSION_DENIED});
        TextView message = splash.findViewById(R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Allow all required permission", message.getText().toString());
    }
}
