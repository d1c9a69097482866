/*
 * Browses storage as a folder tree. createTaskViewModel binds the shared TaskStore and transfer
 * selection and loads the start folder. Each loadStartDir then spawns a DirectoryLoader thread
 * that lists either the storage volumes or one folder's readable children, records the folder in
 * TransferState.currentPath, and hands the rows to publish, which swaps them into the store's list
 * on the main thread. getPathSegments turns that recorded path into breadcrumb parts, and
 * sortFiles reorders the shown list in place.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

import com.sollanix.gofiles.R;

import app.filetype.FileTypeUtil;
import app.filetype.TransferState;
import app.model.StorageFile;
import app.store.StorageVolumes;
import app.store.TaskStore;
import app.store.TransferManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserViewModel extends AndroidViewModel {

    public static final String TAG = "d.d.a.p.e";

    public Context context;

    public TaskStore repository;

    public LiveData<List<StorageFile>> files;
    public TransferManager holder;

    /**
     * Counts the entries in the transfer selection, not the files shown; valid only after
     * createTaskViewModel.
     */
    public int getFileCount() {
        return holder.pendingEntries.size();
    }

    /**
     * One list reused on every call, so a caller holding it sees each refresh; created in
     * createTaskViewModel.
     */
    public List<String> pathSegments;

    /**
     * For "/storage/emulated/0/DCIM" the replace gives "/storage/internal/DCIM", which splits to
     * "", "storage", "internal", "DCIM", and the result is storage, internal, DCIM. Calling this
     * before createTaskViewModel fails because pathSegments is still null.
     */
    public List<String> getPathSegments() {
        pathSegments.clear();
        List<String> segments = new ArrayList<>();
        Log.d(TaskStore.TAG, "getHeaderData_before: " + TransferState.currentPath);
        String[] parts = TransferState.currentPath.replace("/emulated/0", "/internal").split("/");
        // the first part is empty because the path starts with '/'
        for (int i = 1; i < parts.length; i++) {
            segments.add(parts[i]);
        }
        pathSegments.addAll(segments);
        return pathSegments;
    }

    // loading data
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public FileBrowserViewModel(Application application) {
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
     * First load: binds the shared store and the transfer selection, publishes the store's list
     * as files, then loads the folder in TransferState.storageRoot.
     */
    public void createTaskViewModel() {
        // Creates the store lazily and then shares it, so every FileBrowserViewModel works on the
        // same items list.
        if (TaskStore.instance == null) {
            TaskStore.instance = new TaskStore();
        }
        repository = TaskStore.instance;
        holder = TransferManager.getInstance();
        // Each call wraps the store's list in a fresh LiveData, replacing the one on the store, so
        // files is reassigned right after to point at it.
        repository.itemsLiveData = new MutableLiveData<>(repository.items);
        files = repository.itemsLiveData;
        pathSegments = new ArrayList<>();
        loadStartDir(TransferState.storageRoot);
    }

    /**
     * Shows loading and lists the folder at path on a background thread.
     */
    public void loadStartDir(String path) {
        // Must run on the main thread because of setValue. The matching false comes from publish
        // once the loader ends.
        loading.setValue(true);
        new Thread(new DirectoryLoader(path)).start();
    }

    public class DirectoryLoader implements Runnable {

        public String path;

        public DirectoryLoader(String path) {
            this.path = path;
        }

        @Override
        public void run()
        {
            // The rows are gathered apart; publish moves them into the shown list.
            if (path.equalsIgnoreCase("/storage")) {
                List<StorageFile> items = new ArrayList<>();
                for (String volumeId : StorageVolumes.getVolumeIds(context)) {
                    DocumentFile document = StorageVolumes.getDocument(context, volumeId, "/");
                    // A volume whose root can't be looked up is left out.
                    if (document == null)
                        continue;
                    String name;
                    int icon;
                    // A volume root named "0" becomes INTERNAL with the phone icon, and any other
                    // name, such as "ABCD-1234", becomes "sdCard ABCD-1234".
                    if (document != null && document.getName().equalsIgnoreCase("0")) {
                        name = "INTERNAL";
                        icon = R.drawable.ic_phone;
                    } else {
                        name = "sdCard " + document.getName();
                        icon = R.drawable.ic_sdcard;
                    }
                    items.add(new StorageFile(name, document.getUri().getPath(), document.length(), document.lastModified(),
                            icon, document.isDirectory()));
                }
                TransferState.currentPath = "/storage";
                publish(items);
            } else {
                List<StorageFile> items = new ArrayList<>();
                // The path is recorded before listing, so getPathSegments reflects it even if the
                // folder turns out empty or unreadable.
                TransferState.currentPath = path;
                // listFiles returns null when the path is not a readable directory or an I/O error
                // occurs, and then an empty list is published.
                File[] children = new File(path).listFiles();
                if (children != null) {
                    for (File file : children) {
                        // Entries the app cannot read are left out of the list entirely.
                        if (file.canRead()) {
                            int icon = file.isFile()
                                    ? FileTypeUtil.getIconResId(FileTypeUtil.getExtension(file.getName()))
                                    : R.drawable.ic_folder;
                            items.add(new StorageFile(file.getName(), file.getAbsolutePath(), file.length(),
                                    file.lastModified(), icon, file.isDirectory()));
                        }
                    }
                }
                // Collections.sort is stable, so the second pass puts folders before files while
                // keeping this case-insensitive path order within each group.
                Collections.sort(items, new FileTypeUtil.PathIgnoreCaseAscComparator());
                Collections.sort(items, new FileTypeUtil.DirectoryFirstComparator());
                publish(items);
            }
        }
    }

    /**
     * Refills the shown list with the loaded rows on the main thread, where the screen reads it,
     * then ends loading.
     */
    private void publish(List<StorageFile> items) {
        // The shared list is refilled rather than replaced, so observers and sortFiles keep
        // working on the same object.
        new Handler(Looper.getMainLooper()).post(() -> {
            repository.items.clear();
            repository.items.addAll(items);
            repository.itemsLiveData.setValue(repository.items);
            loading.setValue(false);
        });
    }

    /**
     * sortBy: 0/1 path ignoring case, ascending/descending; 2/3 size; 4/5 date. Other values leave
     * the order unchanged. The current files list is sorted in place.
     */
    public void sortFiles(int sortBy) {
        // files holds repository.items itself, so sorting it also reorders the store's list. Main
        // thread only.
        loading.setValue(true);
        List<StorageFile> entries;
        switch (sortBy) {
            case 0:
                entries = files.getValue();
                Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseAscComparator());
                break;
            case 1:
                entries = files.getValue();
                Collections.sort(entries, new FileTypeUtil.PathIgnoreCaseDescComparator());
                break;
            case 2:
                entries = files.getValue();
                Collections.sort(entries, new FileTypeUtil.NameAscFileComparator());
                break;
            case 3:
                entries = files.getValue();
                Collections.sort(entries, new FileTypeUtil.NameDescFileComparator());
                break;
            case 4:
                entries = files.getValue();
                Collections.sort(entries, new FileTypeUtil.DateAscFileComparator());
                break;
            case 5:
                entries = files.getValue();
                Collections.sort(entries, new FileTypeUtil.DateDescFileComparator());
                break;
        }
        loading.setValue(false);
    }
}
