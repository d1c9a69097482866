/*
 * Lists audio files from the MediaStore external audio table. LoadTask reads each row's display
 * name, path, size and modification date into StorageFile rows on its own thread, sorts them, and
 * then refills the SelectionStore's list on the main thread. sortAudio reorders that shown list in
 * place later. The repository, audioTracks and holder fields are read here but never assigned, so
 * the caller must set them before a load, a sort or a count.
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
import app.store.SelectionStore;
import app.store.TransferManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioViewModel extends AndroidViewModel {

    public static final String TAG = "d.d.a.p.f";

    public Context context;

    // data source
    public SelectionStore repository;

    // audioFiles in storage
    public LiveData<List<StorageFile>> audioTracks;

    // loading data
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    // transfer files
    public TransferManager holder;

    /**
     * Counts the entries in the shared transfer selection, not the audio tracks; holder must be
     * set first.
     */
    public int getTrackCount() {
        return holder.pendingEntries.size();
    }


    public AudioViewModel(Application application) {
        super(application);
        context = application.getApplicationContext();
    }

    /**
     * Keeps all cursor work off the main thread. Only the lambda posted at the end touches the
     * shared store and loading.
     */
    public class LoadTask implements Runnable {
        @Override
        public void run() {
            // Rows are gathered apart and moved into the shown list on the main thread.
            List<StorageFile> entries = new ArrayList<>();
            Cursor cursor = getApplication().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks a
                // column, which ends the task before anything is posted and leaves loading as it
                // was.
                int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
                int sizeColumn = cursor.getColumnIndexOrThrow("_size");
                int pathColumn = cursor.getColumnIndexOrThrow("_data");
                int dateColumn = cursor.getColumnIndexOrThrow("date_modified");
                do {
                    String name = cursor.getString(nameColumn);
                    String path = cursor.getString(pathColumn);
                    long size = cursor.getLong(sizeColumn);
                    long modified = cursor.getLong(dateColumn);
                    // Every row uses the music icon and is marked as not a directory.
                    entries.add(new StorageFile(name, path, size, modified, R.drawable.ic_music, false));
                } while (cursor.moveToNext());
                cursor.close();
                // Initial order is the same as sortAudio case 3.
                Collections.sort(entries, new FileTypeUtil.NameDescFileComparator());
            }
            // A cursor without rows is closed here.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The shared list is cleared and refilled rather than replaced, so code holding
            // repository.entries keeps seeing current rows. A query that returned null or no rows
            // still posts, clearing the list and ending loading.
            new Handler(Looper.getMainLooper()).post(() -> {
                repository.entries.clear();
                repository.entries.addAll(entries);
                repository.liveEntries.setValue(repository.entries);
                loading.setValue(false);
            });
        }
    }

    /**
     * sortBy: 0/1 path ignoring case, ascending/descending; 2/3 size; 4/5 date. Other values
     * change nothing. The current list is sorted in place.
     */
    public void sortAudio(int sortBy) {
        // Needs the main thread because of setValue, and audioTracks must hold a list for cases 0
        // to 5.
        loading.setValue(true);
        List<StorageFile> entries;
        switch (sortBy) {
            case 0:
                entries = audioTracks.getValue();
                Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseAscComparator());
                break;
            case 1:
                entries = audioTracks.getValue();
                Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseDescComparator());
                break;
            case 2:
                entries = audioTracks.getValue();
                Collections.sort(entries, new FileTypeUtil.NameAscFileComparator());
                break;
            case 3:
                entries = audioTracks.getValue();
                Collections.sort(entries, new FileTypeUtil.NameDescFileComparator());
                break;
            case 4:
                entries = audioTracks.getValue();
                Collections.sort(entries, new FileTypeUtil.DateAscFileComparator());
                break;
            case 5:
                entries = audioTracks.getValue();
                Collections.sort(entries, new FileTypeUtil.DateDescFileComparator());
                break;
        }
        loading.setValue(false);
    }
}
