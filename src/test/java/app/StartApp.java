/*
 * Drives the real launch path under Robolectric and reports on it more than it asserts. It grants
 * permissions, adds a temporary external directory, builds SplashActivity from a launcher intent,
 * waits for it to start MainActivity, and builds MainActivity from the captured intent. Then it
 * prints the action bar title, the hosted fragment, the tabs and every visible text, and renders
 * the decor view into a PNG.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sollanix.gofiles.MainActivity;
import com.sollanix.gofiles.View.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command (README): launches the app under Robolectric as a phone's launcher would,
 * the user granting the permissions it asks for, lets SplashActivity go on to MainActivity, prints
 * what the screen shows and writes it to target/main-screen.png. Not a test (no "Test" in its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Granted before any activity is built, so permission checks made during onCreate already
        // see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adds a new temporary folder as an external storage directory, so code that looks up
        // external dirs finds one that exists on disk.
        ShadowEnvironment.addExternalDir(Files.createTempDirectory("gofiles-storage").toString());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Moves the main looper's clock 100 ms ahead and runs what falls due, so the splash's
        // first posted work has run before its texts are printed.
        idle(Duration.ofMillis(100));
        System.out.println("=== SplashActivity: " + texts(splash.getWindow().getDecorView(), new LinkedHashSet<>()));
        Intent next = null;
        // Waits up to 10 s of wall-clock time in 50 ms steps. The loop only sleeps and checks and
        // never idles the main looper.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // If the wait timed out, next is still null and this line throws NullPointerException
        // rather than an assertion error.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the very intent the splash sent, so MainActivity gets the same extras it
        // would on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Twenty rounds of 100 ms sleep plus 100 ms of looper time give about 2 s of real time for
        // background threads and 2 s of simulated time for delayed posts.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle(Duration.ofMillis(100));
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("=== MainActivity");
        System.out.println("title: " + main.getSupportActionBar().getTitle());
        System.out.println("fragment: " + main.getSupportFragmentManager().findFragmentById(com.sollanix.gofiles.R.id.fragment_container));
        TabLayout tabs = find(screen, TabLayout.class);
        if (tabs != null) {
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // The selected tab is bracketed: with tabs A, B, C and B selected, the line reads
                // "A [B] C".
                names.append(i == tabs.getSelectedTabPosition() ? "[" + tabs.getTabAt(i).getText() + "] " : tabs.getTabAt(i).getText() + " ");
            }
            System.out.println("tabs: " + names.toString().trim());
        }
        System.out.println("visible texts: " + texts(screen, new LinkedHashSet<>()));

        // The bitmap takes the decor view's laid-out pixel size; the configured 360x640 dp at
        // xhdpi, two pixels per dp, is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // Creates target/ under the working directory if it is missing; FileOutputStream
        // overwrites the PNG on each run.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Advances the paused main looper's clock by duration and runs every task that falls due, on
     * the calling thread.
     */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Depth-first walk that collects non-empty texts; the LinkedHashSet the callers pass keeps
     * first-seen order and drops repeats, so two views both reading OK print once.
     */
    static Set<String> texts(View view, Set<String> found) {
        // isShown checks the visibility of every ancestor, and getGlobalVisibleRect also drops
        // views clipped wholly out of the window.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /**
     * Returns the first match in parent-before-children order, or null when there is none; the
     * starting view itself counts as a candidate.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
