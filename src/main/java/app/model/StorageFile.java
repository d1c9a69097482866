/*
 * Describes a file or folder for display, with a readable strSize chosen at construction. A file
 * gets its formatted byte size. A folder under /storage or /storage/emulated gets its free and
 * total space from StatFs. Any other folder gets an item count.
 */
package app.model;

import android.os.StatFs;
import android.util.Log;

import app.filetype.FileTypeUtil;

import java.io.File;

public class StorageFile {
    public String name;
    public String path;
    public String strSize;
    public Long size;
    public Long modifiedDate;
    public int icon;
    public boolean isDir;

    public StorageFile(String name, String path, Long size, Long modifiedDate, int icon, boolean isDir) {
        this.name = name;
        this.path = path;
        this.size = size;
        // A null size gives an empty strSize and skips the folder branch below.
        this.strSize = size!=null? FileTypeUtil.formatSize(size) : "";
        this.icon = icon;
        this.modifiedDate = modifiedDate;
        this.isDir = isDir;
        if(size != null & isDir){
            // path must have a parent directory, because getParent() is compared directly.
            if(new File(path).getParent().equals("/storage") || new File(path).getParent().equals("/storage/emulated")){
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                long totalBlocks = stat.getBlockCountLong();
                long availableSpace = availableBlocks * blockSize;
                double blockTotalSpace = totalBlocks * blockSize;
                Log.d("storage_block_digit","totalBlock: "+blockTotalSpace);
                double digit = Math.log(blockTotalSpace)/Math.log(2);
                Log.d("storage_block_digit","power digit: "+digit);
                // Rounds the total space up to the next power of two: 64,000,000,000 bytes gives a
                // log2 of about 35.9, ceiling 36, so 68,719,476,736 bytes; an exact power of two
                // stays unchanged.
                double finalStorage = Math.pow(2,Math.ceil(digit));
                Log.d("storage_block_digit","StorageFile: "+finalStorage);
                strSize = FileTypeUtil.formatSize(availableSpace) + " available out of " + FileTypeUtil.formatSize((long) finalStorage);
            }else {
                File[] files = new File(path).listFiles();
                // listFiles returns null for an unreadable or non-folder path, which shows as 0
                // items; hidden entries are counted too.
                strSize = (files != null ? files.length : 0)+" items";
            }
        }
    }

    @Override
    public String toString() {
        return "StorageFile{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", strSize='" + strSize + '\'' +
                ", size=" + size +
                ", modifiedDate=" + modifiedDate +
                ", icon=" + icon +
                ", isDir=" + isDir +
                '}';
    }


}
