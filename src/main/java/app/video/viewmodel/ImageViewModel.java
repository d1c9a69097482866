/*
 * Lists images from the MediaStore, either all of them or those of one bucket, newest first.
 * loadImages starts an ImageLoader thread per request. The constructor marks the new loader as the
 * latest, and when its query ends only that latest loader may refill the ScanStore's list on the
 * main thread and clear loading, so rows from a superseded bucket are dropped. refreshHash turns
 * the per-bucket counts into labels, and sortImages reorders the shown list in place. The
 * repository, images and holder fields are read here but assigned elsewhere.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

import com.sollanix.gofiles.R;

import app.filetype.FileTypeUtil;
import app.model.StorageFile;
import app.store.ScanStore;
import app.store.TransferManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ImageViewModel extends AndroidViewModel {


    // data source
    public ScanStore repository;

    // images in storage
    public LiveData<List<StorageFile>> images;

    // loading data
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    // transfer files
    public TransferManager holder;

    /**
     * Counts the entries in the shared transfer selection, not the buckets or images.
     */
    public int getBucketCount() {
        return holder.pendingEntries.size();
    }

    /**
     * Keeps insertion order, so refreshHash lists buckets in the order their counts were first
     * added.
     */
    public LinkedHashMap<String, Integer> bucketCounts = new LinkedHashMap<>();
    public List<String> bucketNames;

    public Context context;

    /**
     * Rebuilds the labels from the counts, for example key "Camera" with 12 becomes "Camera -
     * (12)". The old labels are cleared first so none are repeated.
     */
    public void refreshHash() {
        bucketNames.clear();
        Set<String> data = bucketCounts.keySet();

        for (String str : data) {
            bucketNames.add(str + " - (" + bucketCounts.get(str) + ")");
        }
    }

    public ImageViewModel(Application application) {
        super(application);
        bucketNames = new ArrayList<>();
        context = application.getApplicationContext();
    }

    // the loader started last: only its rows are shown
    public ImageLoader latestLoader;

    /**
     * Each call starts a new thread. Overlapping calls each gather their own rows.
     */
    public void loadImages(String bucket) {
        // Runs on the main thread because of setValue. The new loader becomes latestLoader as soon
        // as it is built here.
        loading.setValue(true);
        Thread t1 = new Thread(new ImageLoader(bucket));
        t1.start();
    }

    public class ImageLoader implements Runnable {

        public final String bucket;


        /**
         * Runs on the thread that calls loadImages, so latestLoader already names the newest
         * request before any query finishes.
         */
        public ImageLoader(String bucketName) {
            bucket = bucketName;
            latestLoader = this;
        }

        @Override
        public void run() {
            String bucketName = bucket;
            // an empty bucket means all images
            if (bucketName == null || bucketName.equals("")) {
                bucketName = "Gallery";
            }
            Log.i(ScanStore.CLASS_NAME, bucketName);
            List<StorageFile> entries = new ArrayList<>();
            ContentResolver contentResolver = getApplication().getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] selectionArgs = {bucketName};
            // Without a bucket, selection and args are both null and every image row comes back.
            // Otherwise the bucket name is bound as a parameter to the "?" placeholder.
            Cursor cursor = contentResolver.query(uri, null,
                    bucketName.equals("Gallery") ? null : "bucket_display_name = ?",
                    bucketName.equals("Gallery") ? null : selectionArgs, "date_modified DESC", null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getColumnIndexOrThrow("_id");
                int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                int sizeColumn = cursor.getColumnIndexOrThrow("_size");
                int pathColumn = cursor.getColumnIndexOrThrow("_data");
                int dateColumn = cursor.getColumnIndexOrThrow("date_modified");
                do {
                    String name = cursor.getString(nameColumn);
                    String path = cursor.getString(pathColumn);
                    long size = cursor.getLong(sizeColumn);
                    long modified = cursor.getLong(dateColumn);
                    entries.add(new StorageFile(name, path, size, modified, R.drawable.ic_image, false));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // The rows move into the shown list on the main thread, unless a bucket chosen meanwhile
            // has a load of its own.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Compared on the main thread, where latestLoader is also set, so a load finishing
                // after a newer request has started leaves both the list and loading untouched.
                if (latestLoader == this) {
                    repository.entries.clear();
                    repository.entries.addAll(entries);
                    repository.liveEntries.setValue(repository.entries);
                    loading.setValue(false);
                }
            });
        }
    }

    /**
     * sortBy: 0/1 path ignoring case, ascending/descending; 2/3 size; 4/5 date. Other values leave
     * the order unchanged. The current images list is sorted in place.
     */
    public void sortImages(int sortBy) {
        // Needs the main thread, and images must already hold a list for cases 0 to 5.
        loading.setValue(true);

        List<StorageFile> entries;
        switch (sortBy) {
            case 0:
                entries = images.getValue();
                Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseAscComparator());
                break;

            case 1:
                entries = images.getValue();
                Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseDescComparator());
                break;

            case 2:
                entries = images.getValue();
                Collections.sort(entries, new FileTypeUtil.NameAscFileComparator());
                break;

            case 3:
                entries = images.getValue();
                Collections.sort(entries, new FileTypeUtil.NameDescFileComparator());
                break;

            case 4:
                entries = images.getValue();
                Collections.sort(entries, new FileTypeUtil.DateAscFileComparator());
                break;

            case 5:
                entries = images.getValue();
                Collections.sort(entries, new FileTypeUtil.DateDescFileComparator());
                break;
        }
        loading.setValue(false);
    }
}
