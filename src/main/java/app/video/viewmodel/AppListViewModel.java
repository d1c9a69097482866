package app.video.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.lifecycle.LiveData;

import app.filetype.FileTypeUtil;
import app.model.ApkPackage;
import app.store.FileRepository;
import app.store.TransferManager;

import c.t.r;

import java.util.Collections;
import java.util.List;

/**
 * ViewModel for the installed-app list. Callers assign repository, appList and holder after
 * construction; the constructor sets only context.
 */
public class AppListViewModel extends c.t.a {

    public static final String TAG = "d.d.a.p.a";

    public Context context;

    // data source
    public FileRepository repository;

    // appList in storage
    public LiveData<List<ApkPackage>> appList;

    // transfer files
    public TransferManager holder;

    /**
     * Counts entries waiting in the transfer holder, not the number of listed apps.
     */
    public int getAppCount() {
        return holder.pendingEntries.size();
    }

    // loading data
    public r<Boolean> loading = new r<>();

    public AppListViewModel(Application application) {
        super(application);
        context = application.getApplicationContext();
    }

    /**
     * Clears and refills repository.items from the package manager, sorts by path ascending, then
     * publishes the list and sets loading to false.
     */
    public class AppLoader implements Runnable {

        @Override
        public void run() {
            repository.items.clear();
            PackageManager packageManager = b.getPackageManager();
            // GET_PERMISSIONS also fills in each package's requested permissions; the loop below
            // reads only applicationInfo.
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            Log.d(FileRepository.TAG, "*** Call get AppList ***");
            for (PackageInfo info : installedPackages) {
                ApplicationInfo applicationInfo = info.applicationInfo;
                // keep non-system apps that declare an Application class
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1 && applicationInfo.name != null) {
                    Drawable icon = packageManager.getApplicationIcon(applicationInfo);
                    String label = packageManager.getApplicationLabel(info.applicationInfo).toString();
                    String sourceDir = info.applicationInfo.publicSourceDir;
                    repository.items.add(new ApkPackage(label, sourceDir, icon));
                }
            }
            // Initial order is the same as sortApps case 0.
            Collections.sort(repository.items, new FileTypeUtil.PathAscEntryComparator());
            repository.itemsLiveData.j(repository.items);
            loading.j(false);
        }
    }

    /**
     * sortBY: 0 path ascending, 1 path descending, 2 date ascending, 3 date descending, 4 name
     * ascending, 5 name descending. Any other value leaves the order unchanged. The current
     * appList value is sorted in place and no new value is posted, so appList must already hold a
     * list.
     */
    public void sortApps(int sortBY) {
        loading.i(true);
        List<ApkPackage> entries;
        switch (sortBY) {
            case 0:
                entries = appList.d();
                Collections.sort(entries, new FileTypeUtil.PathAscEntryComparator());
                break;
            case 1:
                entries = appList.d();
                Collections.sort(entries, new FileTypeUtil.PathDescEntryComparator());
                break;
            case 2:
                entries = appList.d();
                Collections.sort(entries, new FileTypeUtil.DateAscEntryComparator());
                break;
            case 3:
                entries = appList.d();
                Collections.sort(entries, new FileTypeUtil.DateDescEntryComparator());
                break;
            case 4:
                entries = appList.d();
                Collections.sort(entries, new FileTypeUtil.NameAscEntryComparator());
                break;
            case 5:
                entries = appList.d();
                Collections.sort(entries, new FileTypeUtil.NameDescEntryComparator());
                break;
        }
        loading.i(false);
    }
}
