/*
 * Drives MainActivity under Robolectric. It covers the navigation drawer switching between the
 * home fragment and the PC connection screen, and the back key closing the drawer before the
 * double press that leaves. It also covers the update check, which runs silently after resume or
 * on a connectivity broadcast and shows a toast only when asked for from the menu. Time moves only
 * when the main looper is idled, so delayed work and the drawer's slide run only when a test steps
 * them.
 */
package com.sollanix.gofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;

import app.connect.ConnectPcFragment;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume; idling then runs whatever
        // those steps posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void select(int itemId) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Runs the menu item's action as a tap would, then lets the drawer finish closing.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Nothing draws here, so the drawer's slide is stepped by hand. */
    void settle() {
        // Twenty steps of 50 ms give the drawer's scroller one simulated second to reach its end.
        for (int i = 0; i < 20; i++) {
            main.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void drawerItemsSwitchBetweenHomeAndThePcScreen() {
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        select(R.id.nav_connect_pc);
        ConnectPcFragment pc = main.navigator;
        assertTrue(pc.isAdded() && !pc.isHidden());
        assertTrue(main.homeFragment.isHidden());
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        select(R.id.nav_home);
        assertFalse(main.homeFragment.isHidden());
        assertTrue(pc.isHidden());
        select(R.id.nav_connect_pc);
        // Going back to the PC item reuses the fragment held in navigator rather than building
        // another one.
        assertSame(pc, main.navigator);
        assertFalse(pc.isHidden());
    }

    @Test
    public void onlyTheUserAskedUpdateCheckSaysNoUpdate() {
        // The silent check five seconds after resume shows nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(main.appUpdateManager);
        assertNull(ShadowToast.getLatestToast());

        select(R.id.nav_update);
        assertEquals("No Update available", ShadowToast.getTextOfLatestToast());
        assertFalse(main.homeFragment.isHidden());
    }

    @Test
    public void noSilentUpdateCheckOnceTheScreenHasStopped() {
        // Stopping before the five-second delay has run leaves appUpdateManager null, so the
        // pending check does not run after stop.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(main.appUpdateManager);
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settle();
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // Closed, back goes on to the home screen's double press to leave.
        main.onBackPressed();
        // Two presses with no time between them are enough to finish the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void connectivityChangeRunsTheSilentUpdateCheckUntilDestroyed() {
        assertNull(main.appUpdateManager);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.appUpdateManager);
        assertNull(ShadowToast.getLatestToast());

        controller.pause().stop().destroy();
        // After destroy the application holds no registered receivers, so the connectivity
        // receiver is unregistered by then.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
