package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.filetype.FileTypeUtil;
import app.model.StorageFile;
import app.store.DirectoryScanner;
import app.store.StorageVolumes;
import app.store.TransferManager;

import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.List;

/**
 * ViewModel for storage volumes. Callers assign repository, volumes and holder.
 */
public class VolumeViewModel extends AndroidViewModel
{
    public static final String TAG = "d.d.a.p.d";

    public DirectoryScanner repository;

    public LiveData<List<StorageFile>> volumes;
    public TransferManager holder;

    public Context context;
    /**
     * Counts pending transfer entries, not volumes.
     */
    public int getVolumeCount() {
        return holder.pendingEntries.size();
    }


    // loading data
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public VolumeViewModel(Application application)
    {
        super(application);
        context = application.getApplicationContext();
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public TransferManager getHolder() {
        return holder;
    }

    /**
     * First load: binds the shared scanner and the transfer selection, publishes the scanner's
     * list as volumes, then scans the volumes.
     */
    public void createDirectoryScanner() {
        if (DirectoryScanner.instance == null) {
            DirectoryScanner.instance = new DirectoryScanner();
        }
        repository = DirectoryScanner.instance;
        holder = TransferManager.getInstance();
        repository.liveEntries = new MutableLiveData<>(repository.entries);
        volumes = repository.liveEntries;
        loadVideoFiles();
    }

    /**
     * Shows loading and rescans the volumes on a background thread.
     */
    public void loadVideoFiles() {
        loading.setValue(true);
        new Thread(new VolumeLoader()).start();
    }

    /**
     * Rebuilds repository.items from one root document per volume id, sorts by path ignoring case,
     * then publishes the list and sets loading to false.
     */
    public class VolumeLoader implements Runnable {

        @Override
        public void run() {
            // A scanner of its own gathers the rows; they move into the shown list on the main thread.
            DirectoryScanner scanner = new DirectoryScanner();
            for (String volumeId : StorageVolumes.getVolumeIds(getApplication())) {
                // Each volume is opened at its root path "/".
                scanner.scanTree(StorageVolumes.getDocument(getApplication(), volumeId, "/"));
            }
            Collections.sort(scanner.entries, new FileTypeUtil.PathIgnoreCaseAscComparator());
            new Handler(Looper.getMainLooper()).post(() -> {
                repository.entries.clear();
                repository.entries.addAll(scanner.entries);
                repository.liveEntries.setValue(repository.entries);
                loading.setValue(false);
            });
        }
    }

    /**
     * sortBy uses the same codes as the other lists: 0/1 path ignoring case, ascending/descending;
     * 2/3 size; 4/5 date. Other values change nothing. An empty list is skipped, but volumes must
     * hold a list because size() is called first.
     */
    public void sortVolumes(int sortBy) {
        loading.setValue(true);
        if (volumes.getValue().size() > 0) {

            List<StorageFile> entries;
            switch (sortBy) {
                case 0:
                    entries = volumes.getValue();
                    Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseAscComparator());
                    break;
                case 1:
                    entries = volumes.getValue();
                    Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseDescComparator());
                    break;
                case 2:
                    entries = volumes.getValue();
                    Collections.sort(entries, new FileTypeUtil.NameAscFileComparator());
                    break;
                case 3:
                    entries = volumes.getValue();
                    Collections.sort(entries, new FileTypeUtil.NameDescFileComparator());
                    break;
                case 4:
                    entries = volumes.getValue();
                    Collections.sort(entries, new FileTypeUtil.DateAscFileComparator());
                    break;
                case 5:
                    entries = volumes.getValue();
                    Collections.sort(entries, new FileTypeUtil.DateDescFileComparator());
                    break;
            }
        }
        loading.setValue(false);
    }
}
