/*
 * Unit tests for FileTypeUtil's pure helpers: extension extraction, MIME and icon lookup by
 * extension, size text, and the comparators that order StorageFile lists, each checked with fixed
 * inputs.
 */
package app.filetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.model.StorageFile;

import com.sollanix.gofiles.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FileTypeUtilTest {

    @Test
    public void extensionIsTheLastDotLowercased() {
        // Only the part after the last dot is kept, with its dot, and it is lowercased; a name
        // with no dot gives an empty string.
        assertEquals(".mp4", FileTypeUtil.getExtension("Movie.Final.MP4"));
        assertEquals("", FileTypeUtil.getExtension("README"));
    }

    @Test
    public void mimeTypeFollowsTheExtensionLists() {
        assertEquals("application/pdf", FileTypeUtil.getMimeType(".pdf"));
        assertEquals("video/*", FileTypeUtil.getMimeType(".mkv"));
        assertEquals("application/vnd.android.package-archive", FileTypeUtil.getMimeType(".apk"));
        // Lookup is case-sensitive, so the uppercase extension gets null.
        assertNull(FileTypeUtil.getMimeType(".PDF"));
    }

    @Test
    public void sizeTextUsesStrictThresholds() {
        // The thresholds are strict: exactly 1024 stays in bytes, while 1536 is 1.5 kb, 2097152 (2
        // × 1024 × 1024) is 2 MB and 3 × 1073741824 is 3 GB.
        assertEquals("1024 byte", FileTypeUtil.formatSize(1024L));
        assertEquals("1.5 kb", FileTypeUtil.formatSize(1536L));
        assertEquals("2 MB", FileTypeUtil.formatSize(2097152L));
        assertEquals("3 GB", FileTypeUtil.formatSize(3L * 1073741824L));
    }

    @Test
    public void iconFollowsTheExtension() {
        assertEquals(R.drawable.ic_pdf, FileTypeUtil.getIconResId(".pdf"));
        assertEquals(R.drawable.ic_music, FileTypeUtil.getIconResId(".mp3"));
        assertEquals(R.drawable.ic_zip, FileTypeUtil.getIconResId(".zip"));
        assertEquals(R.drawable.ic_file, FileTypeUtil.getIconResId(".txt"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void comparatorsOrderFoldersFirstThenByNameIgnoringCase() {
        StorageFile b = new StorageFile("B.txt", "/x/B.txt", null, 2L, 0, false);
        StorageFile a = new StorageFile("a.txt", "/x/a.txt", null, 1L, 0, false);
        StorageFile dir = new StorageFile("z", "/x/z", null, 3L, 0, true);
        List<StorageFile> files = new ArrayList<>(Arrays.asList(b, a, dir));
        // Ignoring case puts a.txt before B.txt, and the folder z is sorted by name together with
        // the files.
        Collections.sort(files, new FileTypeUtil.PathIgnoreCaseAscComparator());
        assertEquals(Arrays.asList(a, b, dir), files);
        // Collections.sort is stable, so the folder moves first while a and b keep their order
        // from the previous sort.
        Collections.sort(files, new FileTypeUtil.DirectoryFirstComparator());
        assertEquals(Arrays.asList(dir, a, b), files);
        // The order follows the fourth constructor value, largest first: z 3, B 2, a 1.
        Collections.sort(files, new FileTypeUtil.DateDescFileComparator());
        assertEquals(Arrays.asList(dir, b, a), files);
    }
}
