/*
 * Plain holder for one row of transfer data, with public mutable fields and a toString for
 * logging. Size and status arrive as ready-made strings, and progress and imgId are stored as
 * given, with no range check.
 */
package app.model;

public class SenderReceiverModel {
    public String fileName;
    public String fileSize;
    public String filePath;
    public String sending;
    public String status;
    public boolean isDir;
    public int progress;
    public int imgId;


    /**
     * Copies the arguments into their fields; nothing is derived or validated.
     */
    public SenderReceiverModel(String file_name, String file_size, long sizeBytes, String file_path, String sending,String status,boolean isDir,int progress, int img_id) {
        this.fileName = file_name;
        this.fileSize = file_size;
        this.filePath = file_path;
        this.sending = sending;
        this.status = status;
        this.isDir = isDir;
        this.progress = progress;
        this.imgId = img_id;

    }

    @Override
    public String toString() {
        return "SenderReceiverModel{" +
                "fileName='" + fileName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", filePath='" + filePath + '\'' +
                ", sending='" + sending + '\'' +
                ", status='" + status + '\'' +
                ", isDir=" + isDir +
                ", progress=" + progress +
                ", imgId=" + imgId +
                '}';
    }


}
