/*
 * Sends one transfer item over a connected socket on a background thread, following the same
 * protocol the receiver reads. For a single file it waits for the receiver's resume offset, skips
 * that many bytes and streams the rest. For a directory it writes the top-level entry count, then
 * depth first a "type:path:remain" UTF header for each entry, followed by each file's raw bytes.
 * Progress goes to the shared model and TransferState.sentBytes. The loops stop on a "(cancel)"
 * status or a cleared TransferState.serverHost, and the socket and its streams are closed when the
 * work ends.
 */
package app.filetype;

import android.os.AsyncTask;
import android.util.Log;

import app.model.SenderReceiverModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.regex.Pattern;

/**
 * sends a file or a directory tree over the given socket in the background
 */
public class FileSenderTask extends AsyncTask<Void, Void, Void> {
    public static final String TAG = FileSenderTask.class.getName();
    public int progress = 0;
    /**
     * Counts bytes across every file of the item, including a resumed offset, so progress is
     * measured against the whole totalSize.
     */
    public long sentBytes = 0;
    public Socket socket;
    public SenderReceiverModel ser;
    public int readCount;
    /**
     * Size of the whole item as computed by the caller; a single file counts as already complete
     * when the receiver's offset equals it.
     */
    public long totalSize;
    // limit of the data shared
    public byte[] b = new byte[66560];
    public DataInputStream dis;
    public DataOutputStream dos;


    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A file the receiver already had keeps "(AlreadyExits)" rather than becoming "(success)".
        if (ser.progress == 100 && !ser.status.equalsIgnoreCase("(AlreadyExits)")) {
            ser.status = "(success)";

        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            // The streams are opened here on the background thread; TransferManager has already
            // written the item header to the same socket before starting this task.
            dis = new DataInputStream(socket.getInputStream());
            dos = new DataOutputStream(socket.getOutputStream());


            // meaning it is not sent yet
            if (ser.status.equals("(waiting)")) {

                ser.status = "(Running)";
                if (ser.isDir) {
                    // list content
                    File dirFile = new File(ser.filePath);

                    File[] fileList = dirFile.listFiles();
                    Log.i(TAG, "doInBackground: " + fileList.toString());
                    int totalDir = fileList.length;
                    Log.i(TAG, "DirLength: " + totalDir);
                    // Only the top-level count is sent here; each sub-folder's child count travels
                    // in its own header.
                    dos.writeInt(totalDir);
                    sendFiles(fileList);
                } else {

                    sendFile(ser.filePath);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "catch: " + e);
            // The error status is set only when an exception is thrown, so a loop ended by
            // "(cancel)" keeps that status.
            if (ser.progress != 100) {
                ser.status = "(error)";

            }
        } finally {
            try {
                if (dis != null) dis.close();
                if (dos != null) dos.close();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * The receiver's offset must be read before any byte is sent, and the input is skipped by it
     * so only the missing tail goes out. Example: offset 3000 of a 10000-byte file sends bytes
     * 3000 through 9999.
     */
    public final void sendFile(String filePath) throws IOException {

        try (FileInputStream fis = new FileInputStream(filePath)) {

            // the receiver reports how many bytes it already has
            long skipLength = dis.readLong();
            long _temp = fis.skip(skipLength);
            Log.i(TAG, "send-skip: " + skipLength + " <-> " + _temp);
            if (skipLength == totalSize) {
                ser.progress = 100;
                ser.status = "(AlreadyExits)";
                return;
            }

            sentBytes += skipLength;
            progress = (int) (sentBytes / totalSize * 100);
            ser.progress = progress;

            // The status is checked again before every chunk, so setting "(cancel)" elsewhere
            // stops the send after the current chunk.
            while (!ser.status.equalsIgnoreCase("(cancel)")
                    && TransferState.serverHost != null
                    && totalSize  > sentBytes) {
                readCount = fis.read(b, 0, b.length);
                dos.write(b, 0, readCount);
                sentBytes += readCount;
                progress = (int) ((float) sentBytes / totalSize * 100.0F);
                ser.progress = progress;
                TransferState.sentBytes = sentBytes;
            }

            dos.flush();

        }
    }

    /**
     * Walks the entries depth first, naming each by the part of its path after ser.filePath: with
     * ser.filePath /sd/Pics, /sd/Pics/a.jpg is sent as "/a.jpg". A folder header carries its child
     * count, or 0 when it cannot be listed, and its children follow immediately. A file header
     * carries its length and its bytes follow, and the receiver reads exactly that many before the
     * next header.
     */
    public final void sendFiles(File[] fileDir) throws IOException {

        long dirBytes = 0;
        String fileName;
        // A folder that can't be read lists as null and is sent as an empty folder.
        if (fileDir == null) {
            return;
        }
        for (File file : fileDir) {
            fileName = file.getPath();
            // Pattern.quote makes characters such as "." or "(" in the base path match literally
            // instead of as regex syntax.
            String[] r = fileName.split(Pattern.quote(ser.filePath));
            if (file.isDirectory()) {
                String sendMetaData = "dir:" + r[1] + ":" + (file.listFiles() == null ? 0 : file.listFiles().length);
                dos.writeUTF(sendMetaData);
                sendFiles(file.listFiles());
            } else {
                String sendMetaData = "file:" + r[1] + ":" + file.length();
                dos.writeUTF(sendMetaData);

                fileName = file.getAbsolutePath();
                long totalFileLength = file.length();
                int sizeOfFiles;
                // Reset for each file so the loop compares against this file's length only.
                dirBytes = 0;
                // Here we send the File to path
                try (FileInputStream fileInputStream = new FileInputStream(fileName)) {
                    while (!ser.status.equalsIgnoreCase("(cancel)")
                            && TransferState.serverHost != null
                            && totalFileLength > dirBytes) {
                        sizeOfFiles = fileInputStream.read(b, 0, b.length);
                        dos.write(b, 0, sizeOfFiles);
                        dirBytes += sizeOfFiles;
                        sentBytes += sizeOfFiles;
                        progress = (int) ((float) sentBytes / totalSize * 100.0F);
                        ser.progress = progress;
                        TransferState.sentBytes = sentBytes;
                    }
                    dos.flush();
                    Log.i(TAG, "send complete: " + fileName);
                }
            }

        }
    }

    /**
     * The socket must already be connected; the task opens its streams itself and closes the
     * socket when done.
     */
    public FileSenderTask(Socket socket, SenderReceiverModel senderReceiverModel, long totalFileSize) {
        this.socket = socket;
        this.ser = senderReceiverModel;
        this.totalSize = totalFileSize;
    }
}
