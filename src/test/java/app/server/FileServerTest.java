/*
 * Exercises ConnectPcFragment and its FileServer over real HTTP on loopback. setUp hosts the
 * fragment in a bare activity with a fake storage root; the tests start the server directly or
 * through the connect button, and the helpers send requests with HttpURLConnection. A browser's
 * first request raises an accept dialog on the main looper, and until that dialog is accepted
 * pages answer with the wait page or 403. clickLatestDialog idles the looper so the dialog appears
 * and its answer is applied. tearDown destroys the activity and checks that this stops the server.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.connect.ConnectPcFragment;

@RunWith(RobolectricTestRunner.class)
public class FileServerTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private ActivityController<AppCompatActivity> controller;
    private ConnectPcFragment fragment;

    @Before
    public void setUp() throws IOException {
        // downloads are recognised by "/storage" in the path, as on a phone
        root = tmp.newFolder("storage", "emulated", "0");
        // The home listing is expected to start at this root, as the label check in the first test
        // shows.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        new File(root, "Docs").mkdir();
        // note.txt gives known text to fetch, and song.mp3 gives a name the listing shows with the
        // music icon.
        Files.write(new File(root, "Docs/note.txt").toPath(), "hello pc".getBytes());
        Files.write(new File(root, "song.mp3").toPath(), new byte[3]);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = new ConnectPcFragment();
        // commitNow attaches the fragment synchronously, so its views and webServer exist before
        // any test runs.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Destroying the activity must stop the server, so no test leaves it listening for the
        // next one.
        assertFalse(fragment.webServer.isAlive());
    }

    @Test
    public void theButtonStartsAndStopsTheServerThatABrowserReaches() throws Exception {
        // Read before the click; an empty result selects the branch without an address.
        String ips = ConnectPcFragment.getLocalAddresses(fragment);
        fragment.connectButton.performClick();
        if (ips.isEmpty()) {
            // no LAN address (as on a CI machine): the button offers the hotspot, "yes" opens its settings
            assertFalse(fragment.webServer.isAlive());
            clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
            Intent settings = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals("com.android.settings.TetherSettings", settings.getComponent().getClassName());
            fragment.webServer.start(); // what the button does once there is an address
        } else {
            // With an address, the hostname view shows it and the button turns to Stop.
            assertEquals(ips, fragment.hostnameView.getText().toString());
            assertEquals("Stop", fragment.connectButton.getText().toString());
        }
        // The first request gets the wait page and raises the accept dialog, which is accepted
        // next.
        assertTrue(get("/")[1].contains("Wait for Server to accept"));
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        String[] home = get("/");
        assertEquals("text/html", home[0]);
        // The home page shows root as its label, passes folders to getPathFunction and gives files
        // an icon by type.
        assertTrue(home[1].contains("<label id=\"home_url\" class=\"align-self-center cursor-pointer\">" + root + "<"));
        assertTrue(home[1].contains("getPathFunction('" + new File(root, "Docs") + "','1')"));
        assertTrue(home[1].contains("<img src=\"./icon/music.png\" alt=\"song.mp3\" />"));
        assertEquals("{\"connection\":\"true\"}", get("/checkConnection")[1]);

        // A second press stops the server and resets the hostname text, and a later request is
        // refused at connect time, hence the expected ConnectException.
        fragment.connectButton.performClick();
        assertFalse(fragment.webServer.isAlive());
        assertEquals("192.xxx.xx.1", fragment.hostnameView.getText().toString());
        try {
            get("/checkConnection");
            throw new AssertionError("server still answers");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void declinedRequestKeepsTheWaitPage() throws Exception {
        // Declining with the negative button keeps the browser on the wait page for its next
        // request.
        fragment.webServer.start();
        get("/");
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(get("/")[1].contains("Wait for Server to accept"));
    }

    @Test
    public void nothingIsListedFetchedOrUploadedBeforeAcceptOrOutsideStorage() throws Exception {
        fragment.webServer.start();
        String note = new File(root, "Docs/note.txt").getPath();
        // Before accept, reading a file, listing a folder and uploading are all answered 403, and
        // the upload folder is never made.
        assertEquals(403, status(open("GET", note)));
        assertEquals(403, status(open("GET", "/appendHtml?path_name=" + root)));
        assertEquals(403, status(uploadRequest("report.txt", "from pc")));
        assertFalse(new File(root, "GoFiles").exists());

        accept();
        // secret.txt sits in tmp/storage, beside emulated and so outside root; both it and root's
        // parent are refused even after accept.
        File outside = tmp.newFile("storage/secret.txt");
        assertEquals(403, status(open("GET", outside.getPath())));
        assertEquals(403, status(open("GET", "/appendHtml?path_name=" + root.getParent())));
        assertEquals("hello pc", get(note)[1]);
    }

    @Test
    public void namesAreEscapedAndUnreadableFoldersListed() throws Exception {
        fragment.webServer.start();
        accept();
        // Awkward names: &, < and > that must be escaped in the listing, an apostrophe in a folder
        // name, and a symbolic link to a missing target.
        Files.write(new File(root, "Docs/Tom & Jerry <2024>.txt").toPath(), new byte[1]);
        new File(root, "Docs/it's").mkdir();
        Files.createSymbolicLink(new File(root, "Docs/gone").toPath(), new File(root, "missing").toPath());
        String listing = get("/appendHtml?path_name=" + new File(root, "Docs"))[1];
        assertTrue(listing.contains("<p>Tom &amp; Jerry &lt;2024&gt;.txt</p>"));
        assertFalse(listing.contains("<2024>"));
        // In the script argument the apostrophe appears as a backslash followed by &#39;; Docs,
        // which holds files, got '1' while this empty folder gets '0'.
        assertTrue(listing.contains("getPathFunction('" + new File(root, "Docs/it\\&#39;s") + "','0')"));
        // The broken link is still listed by its name.
        assertTrue(listing.contains("<p>gone</p>"));
    }

    @Test
    public void aRecreatedViewKeepsTheRunningServer() throws Exception {
        fragment.webServer.start();
        FileServer running = fragment.webServer;
        // Detaching and then attaching rebuilds the view; the fragment keeps the same server
        // object, and the button still stops it.
        controller.get().getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(running == fragment.webServer);
        fragment.connectButton.performClick();
        assertFalse(running.isAlive());
    }

    @Test
    public void foldersDownloadsAndPageFiles() throws Exception {
        fragment.webServer.start();
        accept();
        File note = new File(root, "Docs/note.txt");
        Files.write(new File(root, "Docs/lab results 2024.csv").toPath(), "a,b\n1,2\n".getBytes());
        String[] listing = get("/appendHtml?path_name=" + new File(root, "Docs"));
        // A file is a link whose href is its full path and whose download attribute is its bare
        // name.
        assertTrue(listing[1].contains("href=\"" + note + "\" download=\"note.txt\">"));
        assertTrue(listing[1].contains("<img src=\"./icon/file.png\" alt=\"note.txt\" />"));
        Matcher link = Pattern.compile("href=\"([^\"]*)\" download=\"lab results 2024.csv\"").matcher(listing[1]);
        assertTrue(link.find());
        // The href holds raw spaces, so the test encodes them as %20 before fetching.
        assertEquals("a,b\n1,2\n", get(link.group(1).replace(" ", "%20"))[1]); // as the browser asks for it
        // A stored file comes back as application/octet-stream with its bytes unchanged.
        assertEquals("application/octet-stream", get(note.getPath())[0]);
        assertEquals("hello pc", get(note.getPath())[1]);
        String[] script = get("/bootstrap/js/myScript.js");
        assertEquals("application/javascript", script[0]);
        assertTrue(script[1].contains("function getPathFunction(path)"));
        assertTrue(get("/bootstrap/js/jquery.js")[1].contains("jQuery"));
        assertTrue(get("/bootstrap/css/all.css")[1].contains("../webfonts/fa-solid-900.woff2"));
        assertEquals("image/*", get("/bootstrap/webfonts/fa-solid-900.woff2")[0]);
        assertEquals("image/*", get("/icon/GoFiles.png")[0]);
        // An unknown path and a missing asset each get a short HTML error body, still with status
        // 200, since get asserts that status.
        assertEquals("<h1>Invalid url</h1>", get("/nothing/here")[1]);
        assertEquals("<h1>Server Error to load</h1>", get("/missing.css")[1]);
    }

    @Test
    public void uploadLandsInGoFilesOnly() throws Exception {
        fragment.webServer.start();
        accept();
        assertEquals("{\"status\":\"success\",\"message\":\"done\"}", upload("report.txt", "from pc")[1]);
        assertEquals("from pc", new String(Files.readAllBytes(new File(root, "GoFiles/report.txt").toPath())));
        // A name starting with ../ is refused with a failed status, and nothing appears at
        // root/escape.txt, where it would resolve from the upload folder.
        assertEquals("{\"status\":\"failed\",\"message\":\"invalid file name\"}", upload("../escape.txt", "x")[1]);
        assertFalse(new File(root, "escape.txt").exists());
    }

    /**
     * The first GET raises the dialog, and the positive click grants access to the requests that
     * follow.
     */
    private static void accept() throws IOException {
        get("/");
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Idles before the click so a dialog posted from the server thread is shown, and after it so
     * the click's handler runs.
     */
    private static void clickLatestDialog(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] upload(String name, String content) throws IOException {
        return request(uploadRequest(name, content));
    }

    private static HttpURLConnection uploadRequest(String name, String content) throws IOException {
        // A one-part multipart body with boundary XyZ and CRLF line ends; name goes into the
        // filename field as given.
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--XyZ--\r\n";
        HttpURLConnection c = open("POST", "/uploadFile");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static String[] get(String path) throws IOException {
        return request(open("GET", path));
    }

    /**
     * Returns only the status code, for responses whose body is not read, and always disconnects.
     */
    private static int status(HttpURLConnection c) throws IOException {
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    private static HttpURLConnection open(String method, String path) throws IOException {
        // Every request goes to the loopback address at the fixed port 33425; the timeouts keep a
        // stalled server from hanging the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:33425" + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setRequestMethod(method);
        return c;
    }

    /** Returns the content type and the body. */
    private static String[] request(HttpURLConnection c) throws IOException {
        // Any status other than 200 fails here, so the error pages checked through get are also
        // sent with 200.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            in.transferTo(data);
            // The body is decoded as UTF-8, which keeps escaped names and script text comparable
            // as strings.
            return new String[]{c.getContentType(), data.toString("UTF-8")};
        } finally {
            c.disconnect();
        }
    }
}
