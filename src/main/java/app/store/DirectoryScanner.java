package app.store;

import c.t.r;

import app.filetype.FileTypeUtil;
import app.model.StorageFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectoryScanner {

    public static DirectoryScanner instance;

    public r<List<StorageFile>> liveEntries;
    public List<StorageFile> entries = new ArrayList<>();


    // walks the tree (skipping "Android" folders) and collects files with a document extension
    public final void scanTree(c.l.a.a root) {
        // Recurses depth-first, and a null or empty listing ends the branch. Matches are appended
        // to entries, which is never cleared here, so scanning the same root twice adds
        // duplicates.
        c.l.a.a[] contents = root.i();
        if (contents != null && contents.length > 0) {
            for (c.l.a.a node : contents) {
                if (node.f()) {
                    if (!node.d().equals("Android"))
                        scanTree(node);
                } else {
                    String ext = FileTypeUtil.getExtension(node.d());
                    // The extension must equal an item of documentExtensions exactly, because
                    // List.contains compares with equals.
                    List<String> docArray = Arrays.asList(FileTypeUtil.documentExtensions);
                    if (docArray.contains(ext)) {
                        int iconId = FileTypeUtil.getIconResId(ext);
                        StorageFile item = new StorageFile(node.d(), node.e().getPath(),
                                node.h(), node.g(), iconId, node.f());
                        entries.add(item);
                    }
                }
            }
        }
    }

}
