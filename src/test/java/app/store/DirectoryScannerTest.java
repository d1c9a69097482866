/*
 * Builds a small tree of empty files in a temporary folder, runs DirectoryScanner.scanTree on it
 * through a file-backed DocumentFile, and compares the sorted, root-relative paths of the
 * collected entries with the expected set.
 */
package app.store;

import static org.junit.Assert.assertEquals;

import androidx.documentfile.provider.DocumentFile;

import app.model.StorageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectoryScannerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void collectsDocumentsAtAnyDepthButNotUnderAndroidFolders() throws Exception {
        for (String path : new String[] {"a.TXT", "b.jpg", "README", "x/y/c.xlsx", "x/Android/d.pdf", "Android/e.pdf",
                "android/f.htm", "x/g.pdf.zip", "Android.doc"}) {
            File f = new File(dir.getRoot(), path);
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        DirectoryScanner scanner = new DirectoryScanner();
        scanner.scanTree(DocumentFile.fromFile(dir.getRoot()));
        List<String> found = new ArrayList<>();
        // Cutting off the root path's length leaves each path relative with a leading slash, for
        // example "/x/y/c.xlsx"; sorting next makes the check independent of scan order.
        for (StorageFile file : scanner.entries) found.add(file.path.substring(dir.getRoot().getPath().length()));
        found.sort(null);
        // Kept: a.TXT, the file Android.doc and lowercase android/f.htm; dropped: b.jpg, README,
        // g.pdf.zip and everything under a folder named Android.
        assertEquals(List.of("/Android.doc", "/a.TXT", "/android/f.htm", "/x/y/c.xlsx"), found);
    }
}
