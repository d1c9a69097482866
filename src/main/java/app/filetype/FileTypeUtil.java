/*
 * Static helpers for file lists. It holds comparators for ApkPackage and StorageFile, extracts
 * extensions, and maps an extension to a MIME type, an icon and a size label. The four extension
 * arrays drive getMimeType and getIconResId, which test document, video, image and audio in that
 * order, then check ".apk", and ".zip" for icons. Each comparator is a raw Comparator that casts
 * its arguments, so it must only sort lists of its own class; anything else throws
 * ClassCastException.
 */
package app.filetype;

import com.sollanix.gofiles.R;

import app.model.ApkPackage;
import app.model.StorageFile;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;

public class FileTypeUtil {


	/**
	 * Entries carry the leading dot and are lowercase, which is the form getExtension returns.
	 * Lookups match exact strings only.
	 */
	static public String[] videoExtensions = new String[]{".mp4", ".mkv", ".ts",".flv",".mov",".3gp",".mpeg"};
	static public String[] documentExtensions = new String[]{".txt", ".xml", ".doc", ".docx", ".html", ".htm", ".pdf", ".xls", ".xlsx", ".ppt", ".pptx"};
	static public String[] imageExtensions = new String[]{".jpg", ".jpeg", ".png", ".gif"};
	static public String[] audioExtensions = new String[]{".ogg", ".mp3", ".wma", ".wav", ".mp2", ".m4a"};


    /**
     * Newest first: the operands are swapped relative to DateAscEntryComparator.
     */
    static public class DateDescEntryComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            ApkPackage a = (ApkPackage) lhs;
            ApkPackage b = (ApkPackage) rhs;

            return (b.modifiedDate.compareTo(a.modifiedDate));
        }
    }

    static public class DateAscEntryComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            ApkPackage a = (ApkPackage) lhs;
            ApkPackage b = (ApkPackage) rhs;

            return (a.modifiedDate.compareTo(b.modifiedDate));
        }
    }
    /**
     * Orders ApkPackage entries by their size field, smallest first. NameDescEntryComparator below
     * gives largest first.
     */
    static public class NameAscEntryComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            ApkPackage a = (ApkPackage) lhs;
            ApkPackage b = (ApkPackage) rhs;

            return (a.size .compareTo(b.size));
        }
    }
    static public class NameDescEntryComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            ApkPackage a = (ApkPackage) lhs;
            ApkPackage b = (ApkPackage) rhs;

            return (b.size .compareTo(a.size));
        }
    }



    /**
     * Orders by appName with case-sensitive String comparison, so "Zoo" sorts before "apple".
     */
    static public class PathAscEntryComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            ApkPackage a = (ApkPackage) lhs;
            ApkPackage b = (ApkPackage) rhs;

            return (a.appName.compareTo(b.appName));
        }
    }

    static public class PathDescEntryComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            ApkPackage a = (ApkPackage) lhs;
            ApkPackage b = (ApkPackage) rhs;

            return (b.appName.compareTo(a.appName));
        }
    }

    /**
     * Directories come before files. Two directories, or two files, compare as 0. A stable sort
     * such as Collections.sort, run after another comparator, therefore keeps the earlier order
     * inside each group.
     */
    static public class DirectoryFirstComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            boolean lIsDir = ((StorageFile) lhs).isDir;
            boolean rIsDir = ((StorageFile) rhs).isDir;

            if (lIsDir == rIsDir) {
                return 0;
            }

            if (lIsDir && !rIsDir) {
                return -1;
            }

            return 1;
        }
    }

    /**
     * Orders StorageFile entries by modifiedDate, oldest first. DateDescFileComparator below
     * reverses it.
     */
    static public class DateAscFileComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            StorageFile a = (StorageFile) lhs;
            StorageFile b = (StorageFile) rhs;

            return (a.modifiedDate.compareTo(b.modifiedDate));
        }
    }

    static public class DateDescFileComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            StorageFile a = (StorageFile) lhs;
            StorageFile b = (StorageFile) rhs;

            return (b.modifiedDate.compareTo(a.modifiedDate));
        }
    }

    /**
     * Orders StorageFile entries by their size field, smallest first. NameDescFileComparator below
     * gives largest first.
     */
    static public class NameAscFileComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            StorageFile a = (StorageFile) lhs;
            StorageFile b = (StorageFile) rhs;

            return (a.size .compareTo(b.size));
        }
    }
    static public class NameDescFileComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            StorageFile a = (StorageFile) lhs;
            StorageFile b = (StorageFile) rhs;

            return (b.size .compareTo(a.size));
        }
    }


    /**
     * Lowercases both names with the default locale, so "apple" sorts before "Zoo". The descending
     * variant below swaps the operands.
     */
    static public class PathIgnoreCaseAscComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            StorageFile a = (StorageFile) lhs;
            StorageFile b = (StorageFile) rhs;

            return (a.name.toLowerCase().compareTo(b.name.toLowerCase()));
        }
    }

    static public class PathIgnoreCaseDescComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            StorageFile a = (StorageFile) lhs;
            StorageFile b = (StorageFile) rhs;

            return (b.name.toLowerCase().compareTo(a.name.toLowerCase()));
        }
    }

	/**
	 * Returns everything from the last dot on, lowercased. "Photo.JPG" gives ".jpg", "a.tar.gz"
	 * gives ".gz", a name with no dot gives "", and ".bashrc" gives ".bashrc".
	 */
	static public String getExtension(String filename) {

        int pos = filename.lastIndexOf(".");
		if(pos == -1) {
			return "";
		}
        String extName = filename.substring(pos);
        return extName.toLowerCase();
    }


	static public String getMimeType(String extName) {
        if (Arrays.asList(documentExtensions).contains(extName)) {
            switch (extName.toLowerCase()) {
                case ".txt":
                    return "application/*";
                case ".doc":
                case ".docx":
                    return "application/msword";
                case ".pdf":
                    return "application/pdf";
                case ".xls":
                case ".xlsx":
                    return "application/vnd.ms-excel";
                case ".ppt":
                case ".pptx":
                    return "application/vnd.ms-powerpoint";
                default:
                    return "application/*";
            }
        } else if (Arrays.asList(videoExtensions).contains(extName)) {
            return "video/*";
        } else if (Arrays.asList(imageExtensions).contains(extName)) {
            return "image/*";
        } else if (Arrays.asList(audioExtensions).contains(extName)) {
            return "audio/*";
        } else {
            if (extName.equals(".apk")) {
                return "application/vnd.android.package-archive";
            }
        }
        return null;
    }


	/**
	 * Thresholds are strict, so exactly 1024 gives "1024 byte". 1536 gives "1.5 kb". 1500000 gives
	 * 1.4305… and so "1.43 MB". 1073741824 gives "1024 MB". The pattern keeps at most two
	 * decimals. A null size fails when unboxed.
	 */
	static public String formatSize(Long size) {

    	if (size > 1073741824) {
    		return (new DecimalFormat("##.##").format(
            		(float)size/(float)1073741824) + " GB");
    	} else if (size > 1048576) {
        	return (new DecimalFormat("##.##").format(
            		(float)size/(float)1048576) + " MB");
    	} else if (size > 1024) {
        	return (new DecimalFormat("##.##").format(
            		(float)size/(float)1024) + " kb");
    	} else {
    		return size + " byte";
    	}
	}

	/**
	 * Document extensions outside the switch, such as ".txt" or ".pptx", leave it and fall through
	 * to ic_file, as unknown extensions do. A drawable id is always returned.
	 */
	static public int getIconResId(String extName) {
		if (Arrays.asList(documentExtensions).contains(extName)) {
			switch(extName.toLowerCase()) {
				case ".pdf":
					return R.drawable.ic_pdf;
				case ".xls":
				case ".xlsx":
					return R.drawable.ic_xls;
				case ".doc":
				case ".docx":
					return R.drawable.ic_doc;
			}
		} else if (Arrays.asList(videoExtensions).contains(extName)) {
			return R.drawable.ic_video;
		} else if (Arrays.asList(imageExtensions).contains(extName)) {
			return R.drawable.ic_image;
		} else if (Arrays.asList(audioExtensions).contains(extName)) {
			return R.drawable.ic_music;
		} else {
			if (extName.equals(".apk")) {
				return R.drawable.ic_apps;
			} else if (extName.equals(".zip")) {
				return R.drawable.ic_zip;
			}
		}
		return R.drawable.ic_file;
	}
}
