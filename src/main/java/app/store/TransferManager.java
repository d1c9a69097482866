/*
 * Starts outgoing transfers for every entry queued in pendingEntries. For each one it records a
 * "(waiting)" model in sentTasks, connects to TransferState.serverHost on port 33424 and works out
 * the byte size, recursively for folders. It then writes a "name:size:isDir" header and hands the
 * socket to a FileSenderTask that runs in the background. Failures before the hand-off go into the
 * model's status, and the queue is cleared once every entry has been tried.
 */
package app.store;

import android.util.Log;

import app.filetype.FileSenderTask;
import app.filetype.FileTypeUtil;
import app.filetype.TransferState;
import app.model.SenderReceiverModel;
import app.model.StorageFile;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class TransferManager {

    public static TransferManager instance;
    public static final String TAG = "d.d.a.m.h";

    /**
     * Entries queued for the next send call; the list is cleared at its end whether or not each
     * entry started.
     */
    public List<StorageFile> pendingEntries = new ArrayList<>();
    /**
     * Models of every attempted transfer, including ones that failed to connect; nothing here
     * removes them.
     */
    public List<SenderReceiverModel> sentTasks = new ArrayList<>();

    // size of the item selected for transfer
    public long totalSize;


    public void send() {

        for (StorageFile file :
                pendingEntries) {

            Log.i(TAG, "dataSet:" + file.name);
            SenderReceiverModel senderReceiverModel = new SenderReceiverModel(file.name,
                    file.strSize, file.size, file.path,
                    "0", "(waiting)", file.isDir,
                    0, file.icon);

            sentTasks.add(senderReceiverModel);
            Socket socket = new Socket();
            try {
                // Connect server
                InetSocketAddress inetSocketAddress = new InetSocketAddress(TransferState.serverHost, 33424);
                socket.connect(inetSocketAddress);
                DataOutputStream rev_output = new DataOutputStream(socket.getOutputStream());

                //Compute file size
                File fileDir = new File(senderReceiverModel.filePath);
                // Reset for each entry because getTotalDirSize adds into this field instead of
                // returning a value.
                totalSize = 0;
                if (fileDir.isDirectory()) {
                    getTotalDirSize(fileDir.listFiles());
                    // Only folders get their displayed size replaced with the computed total.
                    senderReceiverModel.fileSize = FileTypeUtil.formatSize(totalSize);
                } else {
                    totalSize = fileDir.length();
                }
                Log.i(TAG, "sendFileToTask: " + totalSize + " - " + FileTypeUtil.formatSize(totalSize));
                // Example: a 2048-byte file named a.mp4 gives "a.mp4:2048:false". This header is
                // written before the sender task starts, so it reaches the peer ahead of anything
                // the task writes.
                String sendMetaData = senderReceiverModel.fileName + ":" + totalSize + ":" + senderReceiverModel.isDir;
                Log.i(TAG, "sendMetaData: " + sendMetaData);
                rev_output.writeUTF(sendMetaData);


                // Disabling Nagle's algorithm lets small writes such as headers and the resume
                // handshake go out without waiting to be batched.
                socket.setTcpNoDelay(true);
                // totalSize is passed by value, so resetting the field for the next entry does not
                // change this task's total.
                new FileSenderTask(socket, senderReceiverModel, totalSize).execute();

            } catch (ConnectException e) {
                e.printStackTrace();
                // A ConnectException is shown as "(connection error)"; any other failure before
                // the task starts shows "(error)".
                senderReceiverModel.status = "(connection error)";
            } catch (IOException e) {
                e.printStackTrace();
                senderReceiverModel.status = "(error)";
            } catch (Exception e) {
                e.printStackTrace();
                senderReceiverModel.status = "(error)";
            }
        }

        Log.i(TAG, "send:" + sentTasks.toString());
        pendingEntries.clear();
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static TransferManager getInstance() {
        {
            if (instance == null)
                instance = new TransferManager();
            return instance;
        }
    }

    /**
     * Adds the length of every file under the listed entries into totalSize, recursing into
     * folders, which add nothing themselves. Example: a folder holding a 100-byte file and a
     * sub-folder with a 50-byte file adds 150.
     */
    public final void getTotalDirSize(File[] fileDir) {
        // A folder that can't be read lists as null and adds nothing.
        if (fileDir == null) {
            return;
        }
        for (File file : fileDir) {

            Log.d(TAG, "getName: " + file.getName());
            if (file.isDirectory()) {
                Log.d(TAG, "getTotalDirSize: " + totalSize);
                getTotalDirSize(file.listFiles());
            } else {
                totalSize += file.length();
                Log.d(TAG, "getTotalDirSize: " + totalSize);
            }

        }
    }
}
