/*
 * Builds the app list: AppLoader asks the PackageManager for installed packages, keeps those that
 * pass the system-flag and Application-class test, wraps each as an ApkPackage with label, APK
 * path and icon, and posts the sorted list through the repository's LiveData. sortApps later
 * reorders whatever list appList holds, in place, on the main thread. The repository, appList and
 * holder fields are read here but assigned elsewhere, so they must be set before AppLoader runs or
 * sortApps or getAppCount is called. The loading flag is cleared by the loader and raised and
 * cleared around each sort.
 */
package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.filetype.FileTypeUtil;
import app.model.ApkPackage;
import app.store.FileRepository;
import app.store.TransferManager;

import androidx.lifecycle.MutableLiveData;

import java.util.Collections;
import java.util.List;

public class AppListViewModel extends AndroidViewModel {

    public static final String TAG = "d.d.a.p.a";

    public Context context;

    // data source
    public FileRepository repository;

    // appList in storage
    public LiveData<List<ApkPackage>> appList;

    // transfer files
    public TransferManager holder;

    /**
     * Counts the entries waiting in the shared transfer selection, not the apps listed; holder
     * must be set first.
     */
    public int getAppCount() {
        return holder.pendingEntries.size();
    }

    // loading data
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public AppListViewModel(Application application) {
        super(application);
        context = application.getApplicationContext();
    }

    /**
     * Uses postValue for both outputs, so run may execute on any thread. It fills repository.items
     * directly and then posts that same list object.
     */
    public class AppLoader implements Runnable {

        @Override
        public void run() {
            // Starting from an empty list keeps a second run from adding every app twice.
            repository.items.clear();
            PackageManager packageManager = getApplication().getPackageManager();
            // The GET_PERMISSIONS flag also loads each package's requested permissions, though
            // nothing below reads them.
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            Log.d(FileRepository.CLASS_NAME, "*** Call get AppList ***");
            for (PackageInfo info : installedPackages) {
                ApplicationInfo applicationInfo = info.applicationInfo;
                // keep non-system apps that declare an Application class
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1 && applicationInfo.name != null) {
                    // FLAG_SYSTEM is the lowest bit, so the masked value above is 0 or 1, and only
                    // packages without it get here.
                    Drawable icon = packageManager.getApplicationIcon(applicationInfo);
                    String label = packageManager.getApplicationLabel(info.applicationInfo).toString();
                    String sourceDir = info.applicationInfo.publicSourceDir;
                    repository.items.add(new ApkPackage(label, sourceDir, icon));
                }
            }
            // Gives the same order as sortApps case 0, so a fresh list matches that choice.
            Collections.sort(repository.items, new FileTypeUtil.PathAscEntryComparator());
            repository.itemsLiveData.postValue(repository.items);
            loading.postValue(false);
        }
    }

    /**
     * sortBY: 0 path ascending, 1 path descending, 2 size ascending, 3 size descending, 4 date
     * ascending, 5 date descending. Any other value leaves the order unchanged. The current
     * appList value is sorted in place and no new value is posted, so appList must already hold a
     * list.
     */
    public void sortApps(int sortBY) {
        // setValue, unlike postValue, must run on the main thread, so sortApps is for UI callers
        // only.
        loading.setValue(true);
        List<ApkPackage> entries;
        switch (sortBY) {
            case 0:
                entries = appList.getValue();
                Collections.sort(entries, new FileTypeUtil.PathAscEntryComparator());
                break;
            case 1:
                entries = appList.getValue();
                Collections.sort(entries, new FileTypeUtil.PathDescEntryComparator());
                break;
            case 2:
                entries = appList.getValue();
                Collections.sort(entries, new FileTypeUtil.NameAscEntryComparator());
                break;
            case 3:
                entries = appList.getValue();
                Collections.sort(entries, new FileTypeUtil.NameDescEntryComparator());
                break;
            case 4:
                entries = appList.getValue();
                Collections.sort(entries, new FileTypeUtil.DateAscEntryComparator());
                break;
            case 5:
                entries = appList.getValue();
                Collections.sort(entries, new FileTypeUtil.DateDescEntryComparator());
                break;
        }
        loading.setValue(false);
    }
}
