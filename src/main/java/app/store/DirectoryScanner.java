/*
 * Collects document files from a DocumentFile tree into the entries list, recursing into folders
 * but skipping any folder named exactly "Android". A file is kept when the extension from
 * FileTypeUtil.getExtension appears in FileTypeUtil.documentExtensions. It is stored with its
 * name, URI path, size, modified time and icon.
 */
package app.store;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.MutableLiveData;

import app.filetype.FileTypeUtil;
import app.model.StorageFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectoryScanner {

    public static DirectoryScanner instance;

    public MutableLiveData<List<StorageFile>> liveEntries;
    public List<StorageFile> entries = new ArrayList<>();


    // walks the tree (skipping "Android" folders) and collects files with a document extension
    public final void scanTree(DocumentFile root) {
        DocumentFile[] contents = root.listFiles();
        if (contents != null && contents.length > 0) {
            for (DocumentFile node : contents) {
                if (node.isDirectory()) {
                    // The name test is exact and case-sensitive, so a folder named "android" is
                    // still scanned.
                    if (!node.getName().equals("Android"))
                        scanTree(node);
                } else {
                    String ext = FileTypeUtil.getExtension(node.getName());
                    List<String> docArray = Arrays.asList(FileTypeUtil.documentExtensions);
                    if (docArray.contains(ext)) {
                        int iconId = FileTypeUtil.getIconResId(ext);
                        // The last argument is false here because only non-directories reach this
                        // branch.
                        StorageFile item = new StorageFile(node.getName(), node.getUri().getPath(),
                                node.length(), node.lastModified(), iconId, node.isDirectory());
                        // Entries pile up across calls: nothing here clears the list or posts it
                        // to liveEntries.
                        entries.add(item);
                    }
                }
            }
        }
    }

}
