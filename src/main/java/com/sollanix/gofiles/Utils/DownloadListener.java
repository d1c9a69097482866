/*
 * Runs a foreground service that listens on TCP port 33424 and takes incoming items one connection
 * at a time. onCreate binds the shared TransferStore, posts the ongoing notification and starts
 * receiveLoop on its own thread. Each peer first sends a text header naming the item, which is
 * checked, mapped to a category folder under external storage and recorded in the store. The same
 * streams are then handed to a FileReceiverTask. onDestroy clears running and closes the listening
 * socket so the loop ends, and a STOP command stops the service.
 */
package com.sollanix.gofiles.Utils;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sollanix.gofiles.R;
import com.sollanix.gofiles.View.TransferActivity;

import app.model.SenderReceiverModel;
import app.store.TransferStore;
import app.filetype.FileReceiverTask;
import app.filetype.FileTypeUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class DownloadListener extends Service {

    public final String tag = DownloadListener.class.getName();
    /**
     * Written by the receive thread and closed by onDestroy, which is how the blocked accept is
     * broken out of.
     */
    public ServerSocket serverSocket;
    /**
     * Checked only before each accept, so clearing it alone would leave the thread waiting for one
     * more connection.
     */
    public boolean running = true;
    public TransferStore fileRegistry;

    @Override
    public void onCreate() {
        super.onCreate();

        if (TransferStore.instance == null) {
            TransferStore.instance = new TransferStore();
        }
        fileRegistry = TransferStore.instance;

        Intent notificationIntent = new Intent(this, TransferActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // The channel is created before the notification is built on it, so startForeground has a
        // channel to post to.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                "gofiles_channel", NotificationManagerCompat.IMPORTANCE_LOW).setName("Go Files").build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "gofiles_channel");
        builder.setContentTitle("Go Files");

        builder.setContentText("Running...");
        builder.setSmallIcon(R.drawable.ic_drawer_logo);
        builder.setContentIntent(pendingIntent);

        // Foreground with notification id 1 so the service keeps running during transfers; tapping
        // the notification opens TransferActivity.
        startForeground(1, builder.build());

        new Thread(receiveLoop).start();
    }

    public Runnable receiveLoop = new Runnable() {
        @Override
        public void run() {
            Socket s = null;
            try {
                // If the port is still held, binding throws an IOException that drops to the catch
                // below and ends the thread without listening.
                serverSocket = new ServerSocket(33424);
                while (running) {
                    s = serverSocket.accept();

                    DataInputStream d = new DataInputStream(s.getInputStream());
                    DataOutputStream o = new DataOutputStream(s.getOutputStream());

                    String uniqueId;
                    try {
                        // readUTF reads a two-byte length and then that many modified UTF-8 bytes,
                        // so the whole header arrives as one string before any other bytes on the
                        // stream.
                        uniqueId = d.readUTF();
                    } catch (IOException e) {
                        // A peer that drops before its header is complete ends only its own connection.
                        Log.w(tag, "header-lost: " + e);
                        s.close();
                        continue;
                    }
                    // Example: "photo.jpg:2048:false" gives name photo.jpg, size 2048, not a
                    // directory. A name containing a colon shifts the fields, so
                    // "a:b.txt:10:false" puts "b.txt" in the size slot and is rejected below.
                    String[] data = uniqueId.split(":");
                    Log.d(tag, "receiving-file: " + Arrays.toString(data));
                    // The header is name:size:isDirectory; any other header is refused.
                    if (data.length < 3 || !data[1].matches("[0-9]+")) {
                        Log.w(tag, "rejected-header: " + uniqueId);
                        s.close();
                        continue;
                    }
                    if (data.length > 0) {
                        String fileName = data[0];
                        long fileSize = Long.parseLong(data[1]);
                        boolean isDirectory = Boolean.parseBoolean(data[2]);
                        String fileSizeString = FileTypeUtil.formatSize(fileSize);
                        String extension = FileTypeUtil.getExtension(fileName);
                        Log.i(tag, "ext:" + extension);

                        int fileIconRes = isDirectory?
                                R.drawable.ic_folder:
                                FileTypeUtil.getIconResId(extension);
                        String folderPath = getReceiveFolderPath(
                                DownloadListener.this, extension);
                        String path = folderPath + fileName;
                        // Example: the name "../x" under ".../GoFiles//Image/" resolves to
                        // ".../GoFiles/x", outside the folder, so the connection is closed and
                        // nothing is recorded.
                        if (!isInsideFolder(folderPath, path)) {
                            Log.w(tag, "rejected-file: " + fileName);
                            s.close();
                            continue;
                        }
                        SenderReceiverModel request = new SenderReceiverModel(
                                fileName,
                                fileSizeString,
                                fileSize,
                                path,
                                "0",
                                "(waiting)",
                                isDirectory,
                                0,
                                fileIconRes);

                        // The request joins the shared list before any body bytes are read, so it
                        // is visible in its initial state while the task runs.
                        fileRegistry.tasks.add(request);
                        Log.i(TransferStore.CLASS_NAME, "receivedList:" + fileRegistry.tasks.toString());

                        // The task gets the streams already past the header and continues on the
                        // same connection, while the loop goes straight back to accept.
                        FileReceiverTask asyncTask =
                                new FileReceiverTask(d, o, request, fileSize);

                        asyncTask.execute();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Both paths are canonicalised, which folds the doubled slashes from getReceiveFolderPath and
     * resolves dot segments. The separator appended to the base stops a sibling such as "Image2"
     * from matching the folder "Image".
     */
    private static boolean isInsideFolder(String folderPath, String path) throws IOException {
        String base = new File(folderPath).getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }

    /**
     * Chooses the folder from the lowercased extension, checked in the order apk, image, video,
     * document, audio, with "Folder" as the fallback. The folder is created if absent, and the
     * returned path ends in a separator so a name can be appended directly.
     */
    public static String getReceiveFolderPath(DownloadListener listener, String extension) {
        String folderPath = Environment.getExternalStorageDirectory() +
                "/GoFiles/";

        extension = extension.toLowerCase();
        Log.i(listener.tag, "getReceiveFolderPath: " + extension);
        if (".apk".equalsIgnoreCase(extension)) {
            folderPath += "/Apk/";
        }else if (Arrays.asList(FileTypeUtil.imageExtensions).contains(extension)) {
            folderPath += "/Image/";
        }else if (Arrays.asList(FileTypeUtil.videoExtensions).contains(extension)) {
            folderPath += "/Video/";
        }else if (Arrays.asList(FileTypeUtil.documentExtensions).contains(extension)) {
            folderPath += "/Document/";
        }else if (Arrays.asList(FileTypeUtil.audioExtensions).contains(extension)) {
            folderPath += "/Audio/";
        }else {
            folderPath += "/Folder/";
        }

        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folderPath;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // Closing the listening socket ends the blocked accept and frees port 33424 for the next
        // start.
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getStringExtra("status");
        if (action.equals("STOP")) {
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // listening resumes only when something starts it again.
        return START_NOT_STICKY;
    }
}
