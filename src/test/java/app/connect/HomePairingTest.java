package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.filetype.TransferState;

import com.sollanix.gofiles.MainActivity;
import com.sollanix.gofiles.R;
import com.sollanix.gofiles.Utils.DownloadListener;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiP2pManager;

/** Pairing two phones from HomeFragment as MainActivity shows it, handshake on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomePairingTest.PeersShadow.class)
public class HomePairingTest {

    /** Robolectric's Wi-Fi P2P shadow, plus the discovery and peer requests that it leaves out. */
    @Implements(WifiP2pManager.class)
    public static class PeersShadow extends ShadowWifiP2pManager {
        /**
         * Static so that tests can fill it before a peers-changed broadcast without holding the
         * shadow; setUp clears it.
         */
        static final ArrayList<WifiP2pDevice> peers = new ArrayList<>();
        /**
         * -1 means discovery succeeds; any value from zero up is passed to onFailure as the reason
         * code, for example WifiP2pManager.BUSY.
         */
        static int discoveryFailure = -1;

        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener listener) {
            if (discoveryFailure < 0) listener.onSuccess();
            else listener.onFailure(discoveryFailure);
        }

        @Implementation
        protected void requestPeers(WifiP2pManager.Channel c, WifiP2pManager.PeerListListener listener) {
            // Answers at once with a new list built from the current peers, so the listener runs
            // inside the requestPeers call.
            listener.onPeersAvailable(new WifiP2pDeviceList(peers));
        }
    }

    Application app;
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() {
        // Cleared before the activity is built, so no host or active flag left by an earlier test
        // is read during setup.
        TransferState.serverHost = null;
        TransferState.active = false;
        PeersShadow.peers.clear();
        PeersShadow.discoveryFailure = -1;
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home = main.homeFragment;
        // Drops services started during setup, so each test's first getNextStartedService is one
        // that the test caused.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        TransferState.serverHost = null;
        ownerPort(0).close(); // the next test starts once the last handshake has let 8081 go
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms and idles the main looper each time, so results posted back from
     * background threads get delivered; once millis has passed, the final assertTrue fails if the
     * condition still does not hold.
     */
    void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    String status() {
        return home.statusText.getText().toString();
    }

    void peersFound(String... names) {
        for (String name : names) {
            WifiP2pDevice device = new WifiP2pDevice();
            device.deviceName = name;
            // Addresses run 02:00:00:00:00:00, :01, :02 by list size; from the eleventh peer on,
            // the suffix grows to three digits, for example :010.
            device.deviceAddress = "02:00:00:00:00:0" + PeersShadow.peers.size();
            PeersShadow.peers.add(device);
        }
        // Peers reach the app only through this broadcast; idle then delivers it on the main
        // looper.
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        idle();
    }

    /** The link comes up; this phone is the group owner, or a client of the owner at 127.0.0.1. */
    void linkUp(boolean groupOwner) throws Exception {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = groupOwner;
        info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        // The shadow returns this info to connection-info requests made on this same channel.
        shadowOf(home.wifiP2pManager).setConnectionInfo(home.wifiP2pChannel, info);
        // A connected Wi-Fi NetworkInfo in the extra marks the link as up.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, network));
        idle();
    }

    /** Port 8081 on loopback, once the app's last handshake has let it go. */
    ServerSocket ownerPort(int timeout) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            try {
                // Loopback only, with a backlog of 1, which is enough for the single handshake.
                // The bind throws BindException while the app still holds 8081, and the loop
                // retries every 20 ms for up to 3 s.
                ServerSocket socket = new ServerSocket(8081, 1, InetAddress.getByName("127.0.0.1"));
                // A timeout of 0 makes accept wait without limit; a positive value makes accept
                // throw SocketTimeoutException after that many milliseconds.
                socket.setSoTimeout(timeout);
                return socket;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(20);
            }
        }
    }

    void connectToOwnerPort() throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (true) {
            // Connects and closes at once, since the owner side only needs a client to arrive; a
            // refused connection is an IOException and is retried for up to 3 s until the app
            // listens.
            try (Socket socket = new Socket("127.0.0.1", 8081)) {
                return;
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(20);
            }
        }
    }

    int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void senderPairsWithTheTappedPeerThenCloseDisconnects() throws Exception {
        click(R.id.senderBtn);
        assertTrue(home.loadingDialog.isShowing());
        assertEquals(app.getString(R.string.Searching), status());

        peersFound("Pixel", "Galaxy", "Nokia");
        ListView list = home.deviceListView;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Device found", status());
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Row i names the device that a tap on row i connects to.
            assertEquals(home.viewModel.deviceArray[i].deviceName, list.getAdapter().getItem(i));
        }
        // Taps row 1, Galaxy, with a null row view; the toast must name the same row's item.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("connected to " + list.getAdapter().getItem(1), ShadowToast.getTextOfLatestToast());

        try (ServerSocket owner = ownerPort(5000)) {
            linkUp(false);
            owner.accept().close();
        }
        // The handshake ends off the main thread, so the START service intent is awaited for up to
        // 5 s instead of being expected right after idle.
        await(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        idle();
        assertEquals("127.0.0.1", TransferState.serverHost);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadListener.class.getName(), start.getComponent().getClassName());
        assertEquals("START", start.getStringExtra("status"));
        assertFalse(home.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, visibility(R.id.profile));
        assertEquals(View.GONE, visibility(R.id.sideView));

        click(R.id.closeBtn);
        assertNull(TransferState.serverHost);
        assertEquals("STOP", shadowOf(app).getNextStartedService().getStringExtra("status"));
        assertEquals(View.GONE, visibility(R.id.profile));
        assertEquals(View.VISIBLE, visibility(R.id.sideView));
        // A second disconnect sends no second STOP.
        home.viewModel.setConnected(false);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aReceiverIgnoresPeerListsAndWaits() {
        // As receiver the fragment keeps no peer list, so deviceArray and the adapter stay null
        // and the list stays hidden even after a peers broadcast.
        click(R.id.receiverBtn);
        assertEquals(app.getString(R.string.Waiting_For_Sender), status());
        peersFound("Pixel");
        assertNull(home.viewModel.deviceArray);
        assertNull(home.deviceListView.getAdapter());
        assertEquals(View.GONE, home.deviceListView.getVisibility());
    }

    @Test
    public void theHostIsRecordedOnceByTheGroupOwner() throws Exception {
        click(R.id.senderBtn);
        // As group owner the app listens on 8081 itself, and connectToOwnerPort plays the client.
        linkUp(true);
        connectToOwnerPort();
        await(() -> TransferState.serverHost != null, 3000);
        assertEquals("127.0.0.1", TransferState.serverHost);

        // Later connection and peer updates start no second handshake.
        try (ServerSocket owner = ownerPort(500)) {
            linkUp(false);
            assertThrows(SocketTimeoutException.class, owner::accept);
        }
        peersFound("Pixel");
        assertNull(home.viewModel.deviceArray);
    }

    @Test
    public void wifiSwitchedOnInTheSettingsPanelStartsDiscovery() {
        home.wifiManager.setWifiEnabled(false);
        click(R.id.senderBtn);
        // With Wi-Fi off, the sender button opens the system Wi-Fi panel for a result instead of
        // starting discovery.
        Intent panel = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.panel.action.WIFI", panel.getAction());
        home.wifiManager.setWifiEnabled(true);
        shadowOf(main).receiveResult(panel, android.app.Activity.RESULT_OK, null); // the panel gives no data
        idle();
        assertEquals(app.getString(R.string.Searching), status());
    }

    @Test
    public void failuresShowTheirStatusText() throws Exception {
        // No group owner listens on 8081: the client's handshake fails and says so.
        linkUp(false);
        await(() -> status().equals(app.getString(R.string.timeout_error)), 3000);

        // BUSY makes discoverPeers call onFailure, which the fragment reports with a fixed text.
        PeersShadow.discoveryFailure = WifiP2pManager.BUSY;
        click(R.id.senderBtn);
        assertEquals("failed! Try Again...", status());

        // Holding 8081 here makes the app's own bind as group owner fail, which shows the
        // port-in-use text.
        try (ServerSocket taken = ownerPort(0)) {
            linkUp(true);
            await(() -> status().equals(app.getString(R.string.port_use_already_error)), 3000);
        }
        // No client comes: the owner gives up after five seconds.
        linkUp(true);
        // 9 s leaves room for the owner's five-second wait plus the polling and looper delays.
        await(() -> status().equals(app.getString(R.string.timeout_error)), 9000);
        assertNull(TransferState.serverHost);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms of looper time ends the two-second window, so the next press counts as a first
        // press again and only the third press finishes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
