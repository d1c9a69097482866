package app.filetype;

// shared state used by the sender and receiver tasks
public class TransferState {

    /**
     * Setting this to null stops every send and receive loop after the current chunk.
     */
    public static String serverHost;

    public static String storageRoot = "/storage";
    public static String currentPath = storageRoot;

    public static long sentBytes;
    public static long receivedBytes;
    public static androidx.appcompat.view.ActionMode serviceHandle;

    public static boolean active;
}
