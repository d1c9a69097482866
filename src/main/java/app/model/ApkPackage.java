/*
 * Holds a package's display data. The constructor reads the byte size and last-modified time from
 * the file at path, so path must be non-null, and a missing file yields 0 for both. apkSizeStr is
 * that size formatted once by FileTypeUtil.formatSize, so later changes to size do not update it.
 */
package app.model;

import android.graphics.drawable.Drawable;

import app.filetype.FileTypeUtil;

import java.io.File;

public class ApkPackage
{
    public String appName;
    public String path;
    public String apkSizeStr;
    public Long size;
    public Long modifiedDate;
    public Drawable appIcon;

    public ApkPackage(String appName, String path, Drawable appIcon)
    {
        this.appName = appName;
        this.path = path;
        File file = new File(path);
        this.size = file.length();
        this.apkSizeStr = FileTypeUtil.formatSize(file.length());
        this.appIcon = appIcon;
        this.modifiedDate = file.lastModified();
    }


    @Override
    public String toString()
    {
        return "ApkPackage{" +
                "appName='" + appName + '\'' +
                ", path='" + path + '\'' +
                ", apkSizeStr='" + apkSizeStr + '\'' +
                ", size=" + size +
                ", modifiedDate=" + modifiedDate +
                ", appIcon=" + appIcon +
                '}';
    }

}
