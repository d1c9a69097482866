/*
 * Runs an embedded HTTP server that lets a browser browse the phone's shared storage, download
 * files from it and upload files into a folder there, once the phone's user has approved. serve
 * routes each request by its uri: the root page asks for approval through a dialog on the main
 * thread and, once approved, returns the page with the storage listing; /appendHtml returns
 * listings for other folders; /uploadFile copies an uploaded file; other uris stream assets or
 * storage files. One volatile accepted flag for all clients is set by the dialog and read on
 * request threads, and it gates every route that touches storage.
 */
package app.server;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONObject;

import app.filetype.FileTypeUtil;

public class FileServer extends NanoHTTPD {
    public static final String TAG = FileServer.class.getName();
    public final Context context;
    /**
     * Starts false and no request resets it; after one YES, every later request from any client
     * passes the checks, while NO only leaves it false.
     */
    public volatile boolean accepted =false;
    public FileServer(Context context, int port){
        super(port);
        this.context = context;
    }
    @Override
    public Response serve(IHTTPSession session) {
        Response.Status status = Response.Status.OK;
        Enum<?> method = session.getMethod();
        String uri = session.getUri();
        Log.i(TAG, "uri: " + uri);
        // parseBody fills this map for POST requests: NanoHTTPD saves an uploaded file to a
        // temporary file and stores that file's path under the form field name.
        Map<String, String> files = new HashMap<>();
        if (method.toString().equals("POST")) {
            try {
                Log.i(TAG, "post method: serve files ");
                session.parseBody(files);
            } catch (IOException | ResponseException err) {
                // A body that can't be parsed ends the request here, before any route runs.
                Response response = newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/html", "<h1>Internal Error</h1>");
                return response;
            }
        } else {
            Log.i(TAG, "get method: serve files ");
        }
        // Route matching ignores case, so /UPLOADFILE also reaches this branch.
        if (uri.equalsIgnoreCase("/uploadFile")) {
            Log.i(TAG, "serve: /testAjax");
            if (!accepted) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, "application/json", "{\"status\":\"failed\",\"message\":\"not accepted\"}");
            }
            Log.i(TAG, "serve: " + files.toString());
            Log.i(TAG, "param: " + session.getParameters().toString());
            // Uploads go into one fixed folder directly under external storage, which is made here
            // on first use.
            final String dstPath = Environment.getExternalStorageDirectory() + "/GoFiles";
            File dstFolder = new File(dstPath);
            if(!dstFolder.exists()){
                dstFolder.mkdir();
            }
            // The file parameter holds the client's name for the upload, while files.get("file")
            // holds the temporary copy; the name is joined to the folder as given, so it may
            // contain separators or .. segments.
            String filename = session.getParameters().get("file").get(0);
            File dstFile = new File(dstPath, "/" + filename);

            String srcPath = files.get("file");
            File srcFile = new File(srcPath);
            try {
                // Canonical paths resolve .. segments, so the name ../x.txt resolves to a file
                // directly under external storage, outside the upload folder, and is refused; the
                // refusal still carries status 200.
                if (!isInsideFolder(dstFolder, dstFile)) {
                    return newFixedLengthResponse(status, "application/json", "{\"status\":\"failed\",\"message\":\"invalid file name\"}");
                }
                InputStream inp = new FileInputStream(srcFile);
                // Passing false for append truncates any existing file with the same name, so an
                // upload replaces it.
                OutputStream out = new FileOutputStream(dstFile, false);
                // Copies in 64 KiB blocks until read returns -1 at the end of the stream.
                byte[] buf = new byte[65536];
                int len;
                while ((len = inp.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                inp.close();
                out.close();
            } catch (IOException err) {
                // JSONObject.quote escapes the message and wraps it in quotes, so the reply stays
                // valid JSON.
                return newFixedLengthResponse(status, "application/json", "{\"status\":\"failed\",\"message\":" + JSONObject.quote(err.getMessage()) + '}');
            }

            return newFixedLengthResponse(status, "application/json", "{\"status\":\"success\",\"message\":\"done\"}");
        } else if (uri.equalsIgnoreCase("/appendHtml")){
            Log.i(TAG, "param: " + session.getParameters().toString());
            // The folder to list comes from the client; isInsideStorage then limits it to the
            // external storage root or a folder below it.
            String root = session.getParameters().get("path_name").get(0);
            if (!accepted || !isInsideStorage(root)) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/html", "<h1>Not allowed</h1>");
            }
            // Returns just the card markup with no surrounding page, the same fragment the root
            // page embeds in home_table.
            String htmlItem = buildFileList(root);
            Response response = newFixedLengthResponse(status, "text/html", htmlItem);
            return response;
        } else if (uri.equalsIgnoreCase("/checkConnection")){
            Log.i(TAG, "param: " + session.getParameters().toString());
            // Answers without checking accepted, so a client can check that the server is
            // reachable before it is approved.
            Response response = newFixedLengthResponse(status, "application/json", "{\"connection\":\"true\"}");
            return response;
        } else if (uri.equalsIgnoreCase("/")){
            Log.i(TAG, "serve: /");

            // The dialog has to be built and shown on the main thread while serve runs on a server
            // thread, so the work is posted to the main looper and this request does not wait for
            // the answer.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the main thread because several root requests can queue dialogs
                    // before the user answers; once one is accepted, the runs still queued show
                    // nothing.
                    if(accepted){
                        return;
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Accept New User Request?");

                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            accepted = true;
                        }
                    });

                    alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            accepted = false;
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                    // Plays the default notification sound once alongside the dialog; the player
                    // is released when playback completes, or straight away if any setup step
                    // throws.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(context, notification);
                        mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        mp.prepare();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mp.start();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        mp.release();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        mp.release();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        mp.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mp.release();
                    }
                }
            });

            // The first visit always gets this page, because the dialog is answered only after
            // this response has been sent; after YES, a reload gets the full page.
            if(!accepted){
                Response response = newFixedLengthResponse(status, "text/html", "<h1>Wait for Server to accept your request....Refresh Again</h1><h4>note: for accept request check your phone</h4><button onClick=\"window.location.reload();\">Refresh Page</button>");
                return response;
            }

            String path = Environment.getExternalStorageDirectory().toString();
            // The listing starts at the external storage root, and the back link passes that
            // root's parent to getPathFunction.
            String home = "<html>\n" +
                    "<head>\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                    "    <title>GoFiles</title>\n" +
                    "    <link rel=\"icon\" href=\"./icon/GoFiles.png\" type=\"image/png\">\n" +
                    "    <link rel=\"stylesheet\" href=\"./bootstrap/css/bootstrap.min.css\">" +
                    "    <link rel=\"stylesheet\" href=\"./bootstrap/css/all.css\">" +
                    "    <link rel=\"stylesheet\" href=\"./bootstrap/css/myStyle.css\">\n" +
                    "    <script src=\"./bootstrap/js/jquery.js\"></script>\n" +
                    "    <script src=\"./bootstrap/js/bootstrap.js\"></script>\n" +
                    "    <script src=\"./bootstrap/js/myScript.js\"></script>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<div class=\"d-flex bg-warning\" style=\"padding:10px\">\n" +
                    "  <img alt=\"Logo\" src=\"./icon/GoFiles.png\" width=auto\" height=\"35\"></img>\n" +
                    "  <h1 class=\"ml-2 heading-text\">GoFiles - Share File and Folder</h1>\n" +
                    "</div>" +
                    "<div class=\"mt-2\">\n" +
                    "  <ul class=\"nav nav-tabs\">\n" +
                    "    <li class=\"nav-item nav-link active\" role=\"presentation\">\n" +
                    "      <button class=\"navbtn\" data-toggle=\"tab\" data-target=\"#home\" type=\"button\" >Home</button>\n" +
                    "    </li>\n" +
                    "   <li class=\"nav-item nav-link\" role=\"presentation\">\n" +
                    "     <button class=\"navbtn\" data-toggle=\"tab\" data-target=\"#transfer\" type=\"button\">Transfer</button>\n" +
                    "   </li>\n" +
                    "  </ul>\n" +
                    "  <div class=\"tab-content\">\n" +
                    "    <div class=\"tab-pane active\" id=\"home\">\n" +
                    "      <div class=\"table-light\" colspan=\"4\">" +
                    "        <span id=\"home_back_btn\" class=\"d-flex\" onclick=\"getPathFunction('" + new File(path).getParent() + "')\">\n" +
                    "          <i class=\"fa fa-lg fa-angle-left p-2 align-self-center cursor-pointer\"></i>\n" +
                    "          <label id=\"home_url\" class=\"align-self-center cursor-pointer\">" + path + "</label>\n" +
                    "        </span>" +
                    "      </div>\n" +
                    "      <div class=\"row\" id=\"home_table\">";

            // The root's cards go inside the home_table row opened at the end of home; body then
            // closes that row and adds the upload tab with an empty transfer_table.
            String htmlItem = buildFileList(path);

            String body = home + htmlItem + "</div>" +
                    "    </div>\n" +
                    "<div class=\"tab-pane\" id=\"transfer\">\n" +
                    "<div class=\"row m-3\">\n" +
                    "  <div class=\"col-8 col-sm-4\">\n" +
                    "    <input type=\"file\" name=\"file\" class=\"form-control\" id=\"file\" />\n" +
                    "  </div>\n" +
                    "  <div class=\"col-4 col-sm-4\">\n" +
                    "    <button id=\"upload_file\" type=\"button\" class=\"btn btn-primary\">Upload</button>\n" +
                    "  </div>\n" +
                    "</div>\n" +
                    " <hr/>\n" +
                    " <label style=\"margin-left:20px\">Transfer History</label>\n" +
                    " <hr/>\n" +
                    "<table class=\"table-sm table-hover margin\">" +
                    "    <tbody id=\"transfer_table\">\n" +
                    "    </tbody>\n" +
                    "</table>\n" +
                    "</div>\n" +
                    "    </div>\n" +
                    " </div>" +
                    "</body>\n" +
                    " </html>";

            Response response = newFixedLengthResponse(status, "text/html",body);
            // Pages from any origin may read this response, and POST is listed for preflight
            // checks.
            response.addHeader("Connection", "keep-alive");
            response.addHeader("Access-Control-Allow-Origin", "*");
            response.addHeader("Access-Control-Allow-Methods", "POST");
            return response;
        }

        // Any uri that matches none of the routes above is handled from here as a static file
        // request.
        String contentType = null;

        String resExt = FileTypeUtil.getExtension(uri);
        if(uri.contains("/storage")){
            contentType = "application/octet-stream";
        }else {
            switch (resExt) {
                case ".png":
                case ".ico":
                case ".eot":
                case ".jpg":
                case ".jpeg":
                case ".woff":
                case ".woff2":
                case ".ttf":
                    contentType = "image/*";
                    break;
                case ".css":
                    contentType = "text/css";
                    break;
                case ".js":
                    contentType = "application/javascript";
                    break;
            }
        }

        // A null type means an extension not listed above, such as .html, so the uri gets the
        // invalid url page.
        if (contentType != null) {
            Log.i(TAG, "serve uri res: " + contentType + ": " + uri.substring(1));
            try {
                InputStream in;
                // Storage files need approval and must lie within external storage, and the uri
                // itself is the file path; any other uri names an asset, opened without its
                // leading slash, so /bootstrap/js/jquery.js opens bootstrap/js/jquery.js.
                if(uri.contains("/storage")) {
                    if (!accepted || !isInsideStorage(uri)) {
                        return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/html", "<h1>Not allowed</h1>");
                    }
                    in = new FileInputStream(uri);
                }else{
                    in = context.getResources().getAssets().open(uri.substring(1));
                }
                // The length sent is whatever available() reports for the freshly opened stream.
                Response response = newFixedLengthResponse(status, contentType, in, in.available());
                return response;
            } catch (IOException err) {
                // A missing asset or an unreadable file gets this error page, still with status
                // 200.
                Response response = newFixedLengthResponse(status, "text/html", "<h1>Server Error to load</h1>");
                return response;
            }
        } else {
            Response response = newFixedLengthResponse(status, "text/html", "<h1>Invalid url</h1>");
            return response;
        }
    }

    /**
     * Compares canonical paths and adds a separator to the folder's, so a sibling sharing its
     * prefix does not count: for folder /a/b, /a/b/c is inside, /a/bc is not, and /a/b itself is
     * not. An IOException from getCanonicalPath goes to the caller.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Only the phone's shared storage folder, and what lies inside it, is listed or downloaded.
     */
    private static boolean isInsideStorage(String path) {
        // Accepts the storage root itself, which isInsideFolder alone would reject, or anything
        // canonically below it; a path that can't be resolved counts as outside.
        File storage = Environment.getExternalStorageDirectory();
        try {
            return new File(path).getCanonicalPath().equals(storage.getCanonicalPath()) || isInsideFolder(storage, new File(path));
        } catch (IOException err) {
            return false;
        }
    }

    /**
     * Builds one card for each visible direct child of path, in the order listFiles returns them;
     * files get a download link and folders get an open button showing their item count.
     */
    public final String buildFileList(String path){
        final File currentDir = new File(path);
        final StringBuilder sb = new StringBuilder();
        // listFiles gives null for a folder that can't be read: it is listed as empty.
        final File[] children = currentDir.listFiles();
        if (children == null) {
            return sb.toString();
        }
        for (File file : children) {
            if(!file.isHidden()) {
                if (file.isFile()) {
                    String size = FileTypeUtil.formatSize(file.length());
                    String absolutePath = file.getAbsolutePath();
                    String fileName = file.getName();
                    String ext = FileTypeUtil.getExtension(fileName);
                    // The name and path go into the page as HTML text and attribute values.
                    absolutePath = TextUtils.htmlEncode(absolutePath);
                    fileName = TextUtils.htmlEncode(fileName);

                    Log.i(TAG, "getData: " + ext);

                    String iconTag = "<img src=\"./icon/file.png\" alt=";
                    // An image file uses its own absolute path as its thumbnail, which the browser
                    // then requests through the /storage branch of serve when that path contains
                    // /storage; audio files get a music icon and anything else a plain file icon.
                    if (Arrays.asList(FileTypeUtil.imageExtensions).contains(ext)) {
                        iconTag = "<img src=\"" + absolutePath + "\" alt=";
                    }else if (Arrays.asList(FileTypeUtil.audioExtensions).contains(ext)) {
                        iconTag = "<img src=\"./icon/music.png\" alt=";
                    }

                    // The encoded name becomes the alt text, and this also closes the img tag.
                    iconTag += "\"" + fileName + "\" />";

                    // The href is the file's absolute path, the download attribute suggests the
                    // file name, and the size from FileTypeUtil.formatSize appears in brackets.
                    sb.append("<div class=\"column\">\n" +
                            "<div class=\"card\">")
                            .append(iconTag)
                            .append("<p>")
                            .append(fileName)
                            .append("</p>\n" +
                                    "<a class=\"btn btn-outline-dark\" href=\"").append(absolutePath).append("\" download=\"").append(fileName).append("\">\n" +
                                    "   <i class=\"fa fa-download\"><label> [")
                            .append(size)
                            .append("]</label></i>\n" +
                                    "</a></div>\n" +
                                    "</div>");
                } else {
                    // The count is 0 for a folder that can't be read, since listFiles then gives
                    // null; it includes hidden entries, which the listing built here leaves out.
                    long size = file.listFiles() == null ? 0 : file.listFiles().length;
                    // For a folder named it's, the JavaScript escape gives it\'s and htmlEncode
                    // turns the quote into &#39;; the browser decodes that before running onclick,
                    // so the script sees a valid string.
                    String absolutePath = file.getAbsolutePath();
                    String fileName = file.getName();
                    // The path is also a quoted JavaScript string inside the onclick value.
                    absolutePath = TextUtils.htmlEncode(absolutePath.replace("\\", "\\\\").replace("'", "\\'"));
                    fileName = TextUtils.htmlEncode(fileName);

                    // getPathFunction receives the folder path and its item count as two quoted
                    // string arguments.
                    sb.append("<div class=\"column\">\n" +
                            "<div class=\"card\">" +
                            "<i class=\"fa fa-folder\"></i>")
                            .append("<p>")
                            .append(fileName)
                            .append("</p>\n" +
                                    "<span class=\"btn btn-outline-primary\" onclick=\"getPathFunction('")
                            .append(absolutePath)
                            .append("','")
                            .append(size)
                            .append("')\">\n")
                            .append("<i class=\"fa fa-folder-open\"><label> [")
                            .append(size)
                            .append(" items]</label></i>\n" +
                                    "</span></div>\n" +
                                    "</div>");
                }
            }
        }
        // An empty folder, or one whose children are all hidden, gives an empty string, the same
        // as an unreadable folder.
        return sb.toString();
    }
}
