/*
 * Receives one transfer item from an already connected peer on a background thread, writing either
 * a single file or a whole directory tree under task.filePath. doInBackground first checks free
 * space. For a single file it replies with the byte count already on disk so the peer can resume,
 * then appends the rest. For a directory it reads an entry count followed by "type:path:remain"
 * headers and raw file bytes. Progress goes into the shared task model and
 * TransferState.receivedBytes, and every read loop stops early once TransferState.serverHost
 * becomes null. The streams are always closed at the end, and onPostExecute turns a completed
 * transfer into "(success)".
 */
package app.filetype;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.model.SenderReceiverModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * use this class to receive file from the connected host. it executes on a separate thread
 */
public class FileReceiverTask extends AsyncTask<Void, Void, Void> {
    public static final String TAG = FileReceiverTask.class.getName();

    // limit of the data shared
    public byte[] b = new byte[66560];
    /**
     * Denominator for every progress percentage, and the byte count the single-file loop reads up
     * to; for a directory it is the sum over all its files.
     */
    public long totalSize;
    /**
     * Both streams are supplied by the caller and closed in doInBackground's finally block, so one
     * task instance serves exactly one transfer.
     */
    public DataInputStream input;
    public DataOutputStream output;

    // transfer entry that receives progress and status updates
    public SenderReceiverModel task;

    // number of bytes read by the last read
    public int readCount;

    // progress of the transfer in percent
    public int progress = 0;

    // store the total of already downloaded data
    public long receivedBytes = 0;

    public FileReceiverTask(DataInputStream dis, DataOutputStream dos, SenderReceiverModel senderReceiverModel, long totalFileSize) {

        this.input = dis;
        this.output = dos;
        this.task = senderReceiverModel;
        this.totalSize = totalFileSize;
    }

    @Override
    public Void doInBackground(Void... voids) {

        try {
            // if freeSpace lowerThan incomingFileSize Brake
            boolean isNoFreeSpace = Long.valueOf(totalSize).compareTo(new File(Environment.getExternalStorageDirectory().toString()).getFreeSpace()) == -1 ? false : true;
            if (isNoFreeSpace) {
                task.status = "(Insufficient space)";
            }
            // meaning it is not received yet
            if (task.status.equals("(waiting)")) {
                task.status = "(Running)";

                if (task.isDir) {
                    // list content
                    File dirFile = new File(task.filePath);
                    // mkdir creates only the last path level, so the parent of task.filePath must
                    // already exist.
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    // receive dir length
                    int totalDir = input.readInt();
                    Log.i(TAG, "totalDir: " + totalDir + " - " + dirFile.getAbsolutePath());

                    // Consumes exactly totalDir top-level entries; each sub-folder header carries
                    // its own child count and is handled by recursion.
                    receiveEntries(totalDir);
                } else {
                    receiveFile(task.filePath);
                }
            }

        } catch (Exception e) {
            Log.i(TAG, "catch: " + e);
        } finally {
            try {
                // Runs on every exit path: any task short of 100 percent becomes "(error)", except
                // that "(Insufficient space)" is kept as it is.
                if (task.progress != 100 && !task.status.equals("(Insufficient space)")) {
                    task.status = "(error)";
                }
                // Closing a socket's stream closes the socket itself, so the connection ends with
                // this item.
                input.close();
                output.close();
                Log.i(TAG, "doInBackground: socket closed");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Resumes a single file. It sends the current on-disk length as the skip offset and then reads
     * until receivedBytes reaches totalSize. If the file already holds totalSize bytes, it is
     * marked "(AlreadyExits)" at 100 percent and nothing more is read. Example: 3000 bytes on disk
     * of a 10000-byte file sends 3000 and then expects 7000 more.
     */
    public final void receiveFile(String filePath) throws IOException {
        File file = new File(filePath);
        // append to what was already received
        FileOutputStream fos1 = null;
        try {
            fos1 = new FileOutputStream(file, true);
            // Append mode leaves the existing bytes in place, so length() still reports them here;
            // opening without append would truncate the file and the offset would always be 0.
            long skipLength = file.length();

            // The sender reads this long before it sends any file data, so it must be written
            // before the read loop starts.
            output.writeLong(skipLength);
            Log.i(TAG, "receive-skip:" + skipLength);
            if (skipLength == totalSize) {
                task.progress = 100;
                task.status = "(AlreadyExits)";
                return;
            }

            // Skipped bytes count as received, so progress starts from the resumed point.
            receivedBytes += skipLength;

            progress = (int) (receivedBytes / totalSize * 100);
            task.progress = progress;

            // If TransferState.serverHost is cleared elsewhere the loop ends early and the partial
            // file stays on disk for a later resume.
            while (
                    TransferState.serverHost != null
                            && totalSize > receivedBytes) {
                // read says what value to be read as the last loop may be lesser than the limit
                readCount = input.read(b, 0, b.length);
                fos1.write(b, 0, readCount);
                receivedBytes += readCount;
                // Float division gives the percentage: 33280 of 66560 bytes yields 50.
                progress = (int) ((float) receivedBytes / totalSize * 100.0F);
                TransferState.receivedBytes = receivedBytes;
                task.progress = progress;
            }
            fos1.flush();
        } finally {
            if (fos1 != null) {
                fos1.close();
            }
        }
    }

    /**
     * Reads totalDir entries, each a UTF header "type:path:remain" whose path is joined directly
     * onto task.filePath. A "dir" entry creates the folder and recurses with remain as its child
     * count. Any other type is a file of remain bytes, written over whatever is at that path
     * rather than appended. Example: "file:/a.txt:12" writes 12 bytes to task.filePath + "/a.txt".
     */
    public final void receiveEntries(int totalDir) throws IOException {

        while (
                TransferState.serverHost != null
                        && totalDir > 0) {
            String received = input.readUTF();
            String[] contents = received.split(":");
            String type = contents[0];
            String path = contents[1];
            String remain = contents[2];
            Log.i(TAG, type + " - " + path + " - " + remain);
            // An entry resolving outside task.filePath throws an IOException, which ends the whole
            // transfer.
            ensureInsideTarget(path);
            if (type.equalsIgnoreCase("dir")) {
                File dir = new File(task.filePath + path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // The nested call consumes all of this folder's entries before the next sibling
                // header is read.
                receiveEntries(Integer.parseInt(remain));
            } else {

                long totalFileLength = Long.parseLong(remain);
                String fileLoc = task.filePath + path;
                Log.i(TAG, "revFileViaDir: " + totalFileLength + " - " + fileLoc);
                // Here we receive the file from the client

                try (FileOutputStream fileOutputStream = new FileOutputStream(fileLoc)) {

                    long dirBytes = 0;
                    while (TransferState.serverHost != null
                            && totalFileLength > dirBytes) {
                        // read no further than this file: the next entry's header follows its last byte
                        readCount = input.read(b, 0, (int) Math.min(b.length, totalFileLength - dirBytes));
                        fileOutputStream.write(b, 0, readCount);
                        dirBytes += readCount;
                        // receivedBytes spans every file of the tree, so the percentage is
                        // measured against the whole item's totalSize.
                        receivedBytes += readCount;
                        progress = (int) ((float) receivedBytes / totalSize * 100.0F);
                        TransferState.receivedBytes = receivedBytes;
                        task.progress = progress;

                    }
                    fileOutputStream.flush();
                    Log.i(TAG, "receiveFileViaDir done");
                }
            }
            // A folder counts as one entry here; its contents were counted by the nested call.
            totalDir--;
        }
    }

    /**
     * Resolves the base and the joined entry path to canonical form, which removes ".." segments,
     * then accepts only the base itself or a path under the base plus a separator. Example: base
     * /sd/Recv with path "/../x" resolves to /sd/x and throws. The added separator keeps
     * /sd/RecvOther from passing as a child of /sd/Recv.
     */
    private void ensureInsideTarget(String path) throws IOException {
        String basePath = new File(task.filePath).getCanonicalPath();
        String entryPath = new File(task.filePath + path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix)) {
            throw new IOException("entry outside target directory: " + path);
        }
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground; a file found already complete keeps
        // "(AlreadyExits)" instead of becoming "(success)".
        if (task.progress == 100 && !task.status.equalsIgnoreCase("(AlreadyExits)")) {
            task.status = "(success)";
        }
    }
}
