package app.model;

/**
 * Holds one row of a send or receive list. All fields are public and mutable, so progress and
 * status can change in place without rebuilding the row.
 */
public class SenderReceiverModel {
    public String file_name;
    public String file_size;
    public String file_path;
    public String sending;
    public String status;
    public boolean isDir;
    public int progress;
    public int img_id;


    public SenderReceiverModel(String file_name, String file_size, long sizeBytes, String file_path, String sending,String status,boolean isDir,int progress, int img_id) {
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_path = file_path;
        this.sending = sending;
        this.status = status;
        this.isDir = isDir;
        this.progress = progress;
        this.img_id = img_id;

    }

    @Override
    public String toString() {
        return "SenderReceiverModel{" +
                "file_name='" + file_name + '\'' +
                ", file_size='" + file_size + '\'' +
                ", file_path='" + file_path + '\'' +
                ", sending='" + sending + '\'' +
                ", status='" + status + '\'' +
                ", isDir=" + isDir +
                ", progress=" + progress +
                ", img_id=" + img_id +
                '}';
    }


}
