/*
 * Loads every video MediaStore reports on a background Runnable and re-sorts the shown list on
 * request, reporting progress through the loading flag. LoadVideosTask collects rows into a fresh
 * DeviceStore and orders them newest first with the same comparator as sort option 5. It then
 * posts to the main thread, which refills the shared repository list and publishes it. The public
 * fields repository, videos and selection are never assigned here, so callers must set them before
 * running the task, sorting or counting.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

import com.sollanix.gofiles.R;

import app.filetype.FileTypeUtil;
import app.model.StorageFile;
import app.store.DeviceStore;
import app.store.TransferManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoListViewModel extends AndroidViewModel {

    /**
     * The loader's main-thread step refills this store's videoFiles and pushes that same list
     * object into videoFilesData.
     */
    public DeviceStore repository;
    public Context context;
    
    /**
     * sortVideos reorders the list this holds in place and never sets a new value, so it must hold
     * a non-null list before sorting.
     */
    public LiveData<List<StorageFile>> videos;
    
    /**
     * Holds null until first set; sortVideos sets it true, and both sortVideos and the loader's
     * main-thread step set it false.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    
    public TransferManager selection;
    
    /**
     * Counts the pending entries of selection, which must be assigned first.
     */
    public int getCount() {
        return selection.pendingEntries.size();
    }

    public VideoListViewModel(Application application) {
        super(application);
        // Keeps the application context, which lives for the whole process rather than one screen,
        // for the content resolver query.
        context = application.getApplicationContext();
    }
    
    // Queries MediaStore for all videos and publishes them through the repository
    public class LoadVideosTask implements Runnable {
        @Override
        public void run() {
            // The rows are gathered in a store of their own. The shown list is refilled on the main
            // thread, where the screen reads and sorts it.
            DeviceStore store = new DeviceStore();
            store.videoFiles.clear();
            // A null projection returns all columns, with no filter or sort order.
            Cursor cursor = context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null, null);
            // An empty result fails moveToFirst, so the posted step publishes an empty list and
            // still clears loading.
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column throws here, before any result is posted.
                int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                int sizeColumn = cursor.getColumnIndexOrThrow("_size");
                int pathColumn = cursor.getColumnIndexOrThrow("_data");
                int dateColumn = cursor.getColumnIndexOrThrow("date_modified");
                do {
                    String name = cursor.getString(nameColumn);
                    String path = cursor.getString(pathColumn);
                    long size = cursor.getLong(sizeColumn);
                    long date = cursor.getLong(dateColumn);
                    StorageFile file = new StorageFile(name, path, size, date, R.drawable.ic_video, false);
                    store.videoFiles.add(file);
                } while (cursor.moveToNext());
                cursor.close();
                Collections.sort(store.videoFiles, new FileTypeUtil.DateDescFileComparator());
            } else if (cursor != null) {
                cursor.close();
            }
            // LiveData.setValue must run on the main thread. Clearing and refilling the repository
            // list keeps the same object videoFilesData already holds.
            new Handler(Looper.getMainLooper()).post(() -> {
                repository.videoFiles.clear();
                repository.videoFiles.addAll(store.videoFiles);
                repository.videoFilesData.setValue(repository.videoFiles);
                loading.setValue(false);
            });
        }
    }
    
    /**
     * Options 0 to 5 pick a comparator; any other value sorts nothing but still sets loading true
     * and then false.
     */
    public void sortVideos(int option) {
        loading.setValue(true);
        List list = null;
        Comparator comparator = null;
        
        switch (option) {
            case 0: // Path A-Z
                list = videos.getValue();
                comparator = new FileTypeUtil.PathIgnoreCaseAscComparator();
                Collections.sort(list, comparator);
                break;
            case 1: // Path Z-A
                list = videos.getValue();
                comparator = new FileTypeUtil.PathIgnoreCaseDescComparator();
                Collections.sort(list, comparator);
                break;
            case 2: // Name A-Z
                list = videos.getValue();
                comparator = new FileTypeUtil.NameAscFileComparator();
                Collections.sort(list, comparator);
                break;
            case 3: // Name Z-A
                list = videos.getValue();
                comparator = new FileTypeUtil.NameDescFileComparator();
                Collections.sort(list, comparator);
                break;
            case 4: // Date A-Z
                list = videos.getValue();
                comparator = new FileTypeUtil.DateAscFileComparator();
                Collections.sort(list, comparator);
                break;
            case 5: // Date Z-A
                list = videos.getValue();
                comparator = new FileTypeUtil.DateDescFileComparator();
                Collections.sort(list, comparator);
                break;
        }
        
        loading.setValue(false);
    }
}
