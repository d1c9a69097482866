package app.video.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import app.filetype.FileTypeUtil;
import app.model.StorageFile;
import app.store.DirectoryScanner;
import app.store.TransferManager;

import c.t.r;

import java.util.Collections;
import java.util.List;

/**
 * ViewModel for storage volumes. Callers assign repository, volumes and holder.
 */
public class VolumeViewModel extends c.t.a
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
    public r<Boolean> loading = new r<>();

    public VolumeViewModel(Application application)
    {
        super(application);
        context = application.getApplicationContext();
    }

    /**
     * Rebuilds repository.items from one root document per volume id, sorts by path ignoring case,
     * then publishes the list and sets loading to false.
     */
    public class VolumeLoader implements Runnable {

        @Override
        public void run() {
            repository.items.clear();
            for (String volumeId : d.c.a.a.a.e(b)) {
                // Each volume is opened at its root path "/".
                repository.addDocument(d.c.a.a.a.b(b, volumeId, "/"));
            }
            Collections.sort(repository.items, new FileTypeUtil.PathIgnoreCaseAscComparator());
            repository.itemsLiveData.j(repository.items);
            loading.j(false);
        }
    }

    /**
     * sortBy uses the same codes as the other lists: 0/1 path ignoring case, ascending/descending;
     * 2/3 date; 4/5 name. Other values change nothing. An empty list is skipped, but volumes must
     * hold a list because size() is called first.
     */
    public void sortVolumes(int sortBy) {
        loading.i(true);
        if (volumes.d().size() > 0) {

            List<StorageFile> entries;
            switch (sortBy) {
                case 0:
                    entries = volumes.d();
                    Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseAscComparator());
                    break;
                case 1:
                    entries = volumes.d();
                    Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseDescComparator());
                    break;
                case 2:
                    entries = volumes.d();
                    Collections.sort(entries, new FileTypeUtil.DateAscFileComparator());
                    break;
                case 3:
                    entries = volumes.d();
                    Collections.sort(entries, new FileTypeUtil.DateDescFileComparator());
                    break;
                case 4:
                    entries = volumes.d();
                    Collections.sort(entries, new FileTypeUtil.NameAscFileComparator());
                    break;
                case 5:
                    entries = volumes.d();
                    Collections.sort(entries, new FileTypeUtil.NameDescFileComparator());
                    break;
            }
        }
        loading.i(false);
    }
}
