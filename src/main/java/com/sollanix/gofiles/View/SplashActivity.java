/*
 * Shows the splash screen with the app version and makes sure storage and location permissions are
 * held before moving on. Below Android R it asks for location and both external-storage
 * permissions at once, under request 101. From R it first sends the user to the all-files-access
 * settings screen (100) and, once that is granted, asks for location (102). When everything is
 * granted, MainLaunchThread adds any files shared into the app to TransferManager's pending
 * entries, starts MainActivity and finishes this screen.
 */
package com.sollanix.gofiles.View;

import android.Manifest.permission;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.sollanix.gofiles.MainActivity;
import com.sollanix.gofiles.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.store.TransferManager;
import app.model.StorageFile;
import app.filetype.TransferState;

import java.io.File;
import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getName();

    public TextView messageView;
    public TextView versionView;
    public CircularProgressIndicator progressIndicator;
    public Handler handler;
    /**
     * Starts true and is cleared by the first denied result of request 101; nothing sets it back.
     */
    public boolean permissionsGranted = true;

    /**
     * Called on the main thread from the permission callbacks whenever a request ends denied; it
     * replaces the spinner with a prompt.
     */
    public final void showPermissionMessage() {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("Allow all required permission");
        progressIndicator.hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        messageView = findViewById(R.id.message);
        versionView = findViewById(R.id.version);
        progressIndicator = findViewById(R.id.progress_circular);
        // Created on the main thread, so posted work runs there after onCreate has returned and
        // the views are in place.
        handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Permitting everything on this thread lets disk and other blocking work run on
                // the main thread without StrictMode penalties.
                if (Build.VERSION.SDK_INT > 19) {
                    StrictMode.setThreadPolicy(
                            new StrictMode.ThreadPolicy.Builder().permitAll().build());
                }

                PackageInfo pInfo;
                try {
                    pInfo = getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
                    String version = pInfo.versionName;
                    versionView.setText("v" + version);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                boolean allPermissionGranted = isPermissionGranted();
                if (allPermissionGranted) {
                    // With everything already granted, no dialog is shown and the launch begins at
                    // once.
                    new MainLaunchThread().start();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            // From R, broad file access is granted only through this settings
                            // screen, and its outcome is read in onActivityResult under request
                            // code 100. If starting it throws, the error is only logged and the
                            // splash stays on screen.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                            startActivityForResult(intent, 100);
                        } catch (Exception e) {
                            Log.i(TAG, "requestPermissionError: ", e);
                        }
                    } else {
                        // Before R, all three permissions go in one dialog, and the answer comes
                        // back to onRequestPermissionsResult under 101.
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[] {
                                        permission.ACCESS_FINE_LOCATION,
                                        permission.READ_EXTERNAL_STORAGE,
                                        permission.WRITE_EXTERNAL_STORAGE },
                                101);
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 101) {
            // A dismissed dialog gives no results.
            if (grantResults.length == 0)
                return;
            Log.i(TAG, "ACCESS_FINE_LOCATION: " + grantResults[0]);
            Log.i(TAG, "READ_EXTERNAL_STORAGE: " + grantResults[1]);
            Log.i(TAG, "WRITE_EXTERNAL_STORAGE: " + grantResults[2]);
            if (grantResults.length > 0) {
                // One denial is enough: the flag is cleared, the prompt is shown, and MainActivity
                // is not started.
                for (int result: grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        showPermissionMessage();
                        break;
                    }
                }
                if (!permissionsGranted) return;
                new SplashActivity.MainLaunchThread().start();
            }
        }
        else if (requestCode == 102) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Allow permission for location access!", Toast.LENGTH_SHORT).show();
                    showPermissionMessage();
                    return;
                }
                new SplashActivity.MainLaunchThread().start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen's result code is ignored. The real grant is read back from
        // isExternalStorageManager, and only then is location requested.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    ActivityCompat.requestPermissions(this,
                            new String[] { permission.ACCESS_FINE_LOCATION },
                            102);
                }else {
                    Toast.makeText(SplashActivity.this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    showPermissionMessage();
                }
            }
        }
    }

    /**
     * Returns true only when every required permission is already held. Below R that means
     * location plus read and write external storage, and it stops at the first one missing. From R
     * it means location plus all-files access. The checkCallingPermission value is only logged.
     */
    private boolean isPermissionGranted () {
        int result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            for (String permission: new String[] { permission.ACCESS_FINE_LOCATION,
                    permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE }) {
                result = ContextCompat.checkSelfPermission(this, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "permission" + permission);
                    Log.i(TAG, "isPermissionGranted: "  + this.checkCallingPermission(permission) + " == " + PackageManager.PERMISSION_GRANTED);
                    return false;
                }
            }

        } else {
            result = ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "permission" + permission.ACCESS_FINE_LOCATION);
                Log.i(TAG, "isPermissionGranted: "  + this.checkCallingPermission(permission.ACCESS_FINE_LOCATION) + " == " + PackageManager.PERMISSION_GRANTED);
                return false;
            } else {
                return Environment.isExternalStorageManager();
            }
        }
        return true;
    }

    /**
     * Handles a multi-item share. Each stream URI is queried for its "_data" column, and only
     * items that resolve to an existing local file become pending entries, all with the music
     * icon. Items whose provider throws, returns no row or lacks the column are skipped without
     * notice.
     */
    public void addSharedFiles(Intent intent) {
        TransferManager transferManager = TransferManager.getInstance();
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (imageUris != null) {
            ContentResolver resolver = getContentResolver();
            for(Uri imageUri: imageUris) {
                Cursor cursor = null;
                try {
                    cursor = resolver.query(imageUri, new String[]{"_data"}, (String)null, (String[])null, (String)null);
                } catch (RuntimeException e) {
                    Log.i(TAG, "no file path for " + imageUri, e);
                }
                if (cursor != null) {
                    // A provider without a file path for the item leaves it out.
                    if (!cursor.moveToFirst() || cursor.getColumnIndex("_data") != 0 || cursor.isNull(0)) {
                        cursor.close();
                        continue;
                    }
                    cursor.moveToFirst();
                    String filePath = cursor.getString(0);
                    File file = new File(filePath);

                    // A path missing on disk is dropped silently, so the pending list can be
                    // shorter than the shared list.
                    if (file.exists()) {
                        StorageFile entry = new StorageFile(
                                file.getName(),
                                filePath,
                                file.length(),
                                file.lastModified(),
                                R.drawable.ic_music,
                                file.isDirectory());
                        transferManager.pendingEntries.add(entry);
                        Log.i(TAG, "filepath:" + filePath);
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * Single-item counterpart of addSharedFiles with the same lookup and skip rules, but the entry
     * gets the generic file icon. It is static and takes the activity to reach its content
     * resolver.
     */
    public static void addSharedFile(SplashActivity instance, Intent intent) {
        TransferManager transferManager = TransferManager.getInstance();
        Uri loadUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        Cursor cursor = null;
        try {
            cursor = instance.getContentResolver().query(
                loadUri, new String[]{"_data"}, (String)null, (String[])null,
                (String)null);
        } catch (RuntimeException e) {
            Log.i(TAG, "no file path for " + loadUri, e);
        }
        if (cursor != null) {
            // A provider without a file path for the item leaves it out.
            if (!cursor.moveToFirst() || cursor.getColumnIndex("_data") != 0 || cursor.isNull(0)) {
                cursor.close();
                return;
            }
            cursor.moveToFirst();
            String filePath = cursor.getString(0);
            File file = new File(filePath);
            if (file.exists()) {
                StorageFile entry = new StorageFile(
                        file.getName(),
                        filePath,
                        file.length(),
                        file.lastModified(),
                        R.drawable.ic_file,
                        file.isDirectory());
                transferManager.pendingEntries.add(entry);
                Log.i(TAG, "filepath:" + filePath);
            }
            cursor.close();
        }
    }

    /**
     * Does the hand-off off the main thread so the fixed pause does not block the UI.
     */
    public class MainLaunchThread extends Thread {
        @Override
        public void run() {
            try {
                Intent intent = getIntent(); //Keep this intent in case app is started by a share intent
                String action = intent.getAction();
                String type = intent.getType();

                // The type must also be non-null, so a share without a MIME type is handled like a
                // normal launch.
                if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                    addSharedFiles(intent);
                    TransferState.active = true;
                }

                // ACTION_SEND_MULTIPLE is not ACTION_SEND, so a multi-item share also takes the
                // else branch and waits 2 seconds; only a single-item share skips the wait.
                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    addSharedFile(SplashActivity.this, intent);
                    TransferState.active = true;
                }else {
                    sleep(2000);
                }

                // finish takes the splash off the back stack, so Back from MainActivity does not
                // return here.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
