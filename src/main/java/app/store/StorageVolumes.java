/*
 * Lists mounted storage volumes as string ids and maps an id plus a relative path back to a
 * DocumentFile on the file system. Both methods are static and hold no state, so an id from
 * getVolumeIds can be passed straight to getDocument.
 */
package app.store;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage volumes by id: "primary" is the shared storage, any other id is the volume's folder
 * name under /storage (an SD card such as "1A2B-3C4D").
 */
public class StorageVolumes {

    public static final String PRIMARY = "primary";

    /**
     * Ids of the mounted volumes: the primary storage, then each removable volume that has an app
     * files directory.
     */
    public static List<String> getVolumeIds(Context context) {
        List<String> ids = new ArrayList<>();
        // Primary is listed only when the state is exactly MEDIA_MOUNTED, so a read-only mount
        // leaves it out.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ids.add(PRIMARY);
        }
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // The first directory lies on the primary storage; the others lie on removable volumes
        // under /storage and are null while unmounted.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && dirs[i].getPath().startsWith("/storage/")) {
                // A path such as /storage/1A2B-3C4D/Android/... splits into "", "storage",
                // "1A2B-3C4D", ..., so index 2 is the volume's folder name.
                ids.add(dirs[i].getPath().split("/")[2]);
            }
        }
        return ids;
    }

    /**
     * The document at basePath inside the volume storageId; "/" gives the volume's root.
     */
    public static DocumentFile getDocument(Context context, String storageId, String basePath) {
        // Any id other than primary is taken as a folder under /storage, whether or not
        // getVolumeIds listed it.
        File root = storageId.equals(PRIMARY) ? Environment.getExternalStorageDirectory() : new File("/storage", storageId);
        // The one-string constructor drops the doubled and trailing separators.
        return DocumentFile.fromFile(new File(root.getPath() + "/" + basePath));
    }
}
