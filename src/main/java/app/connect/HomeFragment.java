/*
 * Drives the home screen that finds nearby devices over Wi-Fi Direct, pairs with one, and sends
 * the files selected in the current tab. discoverPeers starts a scan; in send mode
 * peerListListener fills parallel device arrays shown in deviceListView, and onItemClick connects
 * to the entry at the clicked position. When the group forms, connectionInfoListener starts
 * ServerThread on the group owner or ClientThread on the other device, and each stores the peer's
 * address in TransferState.serverHost. Once that is set, both listeners return early, and
 * sendFilesToFragment sends to that address and opens TransferActivity.
 */
package app.connect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import app.browser.adapter.CountedPagerAdapter;
import app.files.ui.FileListFragment;
import app.files.ui.FileManagerFragment;
import app.files.ui.FilesFragment;
import app.files.ui.GalleryFragment;
import app.files.ui.SecondFileListFragment;
import app.files.ui.VideoListFragment;
import app.filetype.TransferState;
import app.video.viewmodel.AppListViewModel;
import app.video.viewmodel.AudioViewModel;
import app.video.viewmodel.ConnectListener;
import app.video.viewmodel.FileBrowserViewModel;
import app.video.viewmodel.ImageViewModel;
import app.video.viewmodel.VideoListViewModel;
import app.video.viewmodel.ViewModelFactory;
import app.video.viewmodel.VolumeViewModel;
import app.video.viewmodel.WifiDirectViewModel;
import app.wifi.WifiBroadcastReceiver;

import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.sollanix.gofiles.R;
import com.sollanix.gofiles.View.TransferActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = HomeFragment.class.getName();
    public WifiDirectViewModel viewModel;

    public IntentFilter intentFilter;
    public WifiP2pManager.Channel wifiP2pChannel;
    public WifiP2pManager wifiP2pManager;
    public WifiBroadcastReceiver wifiReceiver;
    public WifiManager wifiManager;
    /**
     * Set by the first back press; a second press while it is true leaves the screen, and
     * ResetFlagRunnable clears it two seconds later.
     */
    public boolean exitPending = false;

    /**
     * True when this device scans for receivers; when false, peerListListener ignores peer lists
     * and DiscoveryListener shows the waiting animation.
     */
    public boolean sendMode;
    /**
     * Position of the visible tab, written by HomeTabListener; used as the index into the child
     * fragment list and compared with 5 for folder navigation on back press.
     */
    public int selectedTab;

    /**
     * Counts scans actually started, which happens only with Wi-Fi on; handleSharedData starts
     * discovery only while it is still 0.
     */
    public int discoverAttempts = 0;
    /**
     * Created in onAttach, before onCreate and onViewCreated post their setup tasks to it.
     */
    public Handler mainHandler;
    public BottomSheetDialog loadingDialog;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public CountedPagerAdapter pagerAdapter;
    public TextView statusText;
    public ListView deviceListView;
    public LottieAnimationView animationView;
    public ImageButton closeButton;
    public Button senderButton, receiverButton, sendButton;
    public LinearLayout buttonLayout;
    public ConstraintLayout rootLayout;

    // Launcher for the Wi-Fi settings panel.
    public ActivityResultLauncher<Intent> permissionLauncher;

    public HomeFragment() {
        super();

        // Register the Wi-Fi settings panel launcher; this must happen before the fragment is created.
        WifiEnableResultListener callback = new WifiEnableResultListener(this);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }

    /**
     * Runs when the group's connection info arrives; the group owner becomes the socket server and
     * the other device connects to the owner's address.
     */
    public WifiP2pManager.ConnectionInfoListener connectionInfoListener = info -> {
        if (TransferState.serverHost != null)
            return;

        statusText.setText(R.string.Connecting);

        Thread handler = null;
        InetAddress groupOwnerAddress = info.groupOwnerAddress;

        // A formed group with this device as owner starts the server; otherwise a known owner
        // address starts the client, and with neither no thread starts.
        if (info.groupFormed && info.isGroupOwner) {
            handler = new HomeFragment.ServerThread();
        } else if (groupOwnerAddress != null) {
            handler = new HomeFragment.ClientThread(groupOwnerAddress);
        }

        if (handler != null) {
            handler.start();
        }

        // The dialog is dismissed even when no thread was started.
        loadingDialog.dismiss();
    };

    /**
     * Replaces the device list with each new peer list, but only in send mode and only before a
     * peer address is known.
     */
    public WifiP2pManager.PeerListListener peerListListener = peers -> {
        if (TransferState.serverHost != null)
            return;

        if (sendMode) {
            // Store the discovered devices and their names
            viewModel.devices.clear();
            viewModel.devices.addAll(peers.getDeviceList());
            viewModel.deviceNames = new String[viewModel.devices.size()];
            viewModel.deviceArray = new WifiP2pDevice[viewModel.devices.size()];
            int index = 0;
            for (WifiP2pDevice device : viewModel.devices) {
                viewModel.deviceNames[index] = device.deviceName;
                viewModel.deviceArray[index] = device;
                index++;
            }
            String[] deviceNameArray = viewModel.deviceNames;

            // With zero peers only the status text changes; no adapter is set.
            if (deviceNameArray.length == 0) {
                Log.i(TAG, "Device not Found");
                statusText.setText("No device found");
            } else {
                statusText.setText("Device found");
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_row, R.id.textView, deviceNameArray);
                deviceListView.setAdapter(adapter);
            }

            // In both cases the animation stops and the list view takes its place.
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Send the selected files of the current tab to the connected device.
     */
    public final void sendFilesToFragment() {
        // Each branch sets the view model's loading flag, sends through its holder only if a peer
        // address is known, clears the flag and ends the action mode. A null fragment or an
        // unmatched type runs no branch, and TransferActivity is opened in every case.
        Fragment fragment = getCurrentFragment();

        if (fragment instanceof FileManagerFragment) {
            // Send files from file manager fragment to device
            FileManagerFragment myFragment = (FileManagerFragment) fragment;
            FileBrowserViewModel model = myFragment.viewModel;

            model.loading.setValue(true);

            // Without a peer address nothing is sent; only a toast is shown, and loading is still
            // reset below.
            if (TransferState.serverHost == null) {
                Toast.makeText(model.context, "No Device is Connected!", Toast.LENGTH_SHORT).show();
            } else {
                Log.i(FileBrowserViewModel.TAG, "sendDataTo: " + TransferState.serverHost);
                model.holder.send();
            }
            model.loading.setValue(false);

            // Finish the contextual action mode.
            if (TransferState.serviceHandle != null)
                TransferState.serviceHandle.finish();
        }

        // Send files from app fragment to device
        else if (fragment instanceof FileListFragment) {
            // Same steps as the file manager branch, using the app list view model.
            FileListFragment myFragment = (FileListFragment) fragment;
            AppListViewModel model = myFragment.viewModel;

            model.loading.setValue(true);

            if (TransferState.serverHost == null) {
                Toast.makeText(model.context, "No Device is Connected!", Toast.LENGTH_SHORT).show();
            } else {
                Log.i(AppListViewModel.TAG, "sendDataTo: " + TransferState.serverHost);
                model.holder.send();
            }
            model.loading.setValue(false);

            // Finish the contextual action mode.
            if (TransferState.serviceHandle != null)
                TransferState.serviceHandle.finish();
        }

        // Send files from image fragment to device
        else if (fragment instanceof GalleryFragment) {
            // Same steps, using the image view model.
            GalleryFragment myFragment = (GalleryFragment) fragment;
            ImageViewModel model = myFragment.viewModel;

            model.loading.setValue(true);

            if (TransferState.serverHost == null) {
                Toast.makeText(model.context, "No Device is Connected!", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("PhotoViewModel Class", "sendDataTo: " + TransferState.serverHost);
                model.holder.send();
            }

            model.loading.setValue(false);

            // Finish the contextual action mode.
            if (TransferState.serviceHandle != null)
                TransferState.serviceHandle.finish();
        }

        // Send files from audio fragment to device
        else if (fragment instanceof FilesFragment) {
            // Same steps, using the audio view model.
            FilesFragment myFragment = (FilesFragment) fragment;
            AudioViewModel model = myFragment.viewModel;

            model.loading.setValue(true);

            if (TransferState.serverHost == null) {
                Toast.makeText(model.context, "No Device is Connected!", Toast.LENGTH_SHORT).show();
            } else {
                Log.i(AudioViewModel.TAG, "sendDataTo: " + TransferState.serverHost);
                model.holder.send();
            }

            model.loading.setValue(false);

            // Finish the contextual action mode.
            if (TransferState.serviceHandle != null)
                TransferState.serviceHandle.finish();
        }

        // Send files from video fragment to device
        else if (fragment instanceof SecondFileListFragment) {
            // Same steps, but this view model sends through selection rather than holder.
            SecondFileListFragment myFragment = (SecondFileListFragment) fragment;
            VideoListViewModel model = myFragment.viewModel;

            model.loading.setValue(true);

            if (TransferState.serverHost == null) {
                Toast.makeText(model.context, "No Device is Connected!", Toast.LENGTH_SHORT).show();
            } else {
                Log.i("VideoViewModel Class", "sendDataTo: " + TransferState.serverHost);
                model.selection.send();
            }
            model.loading.setValue(false);

            // Finish the contextual action mode.
            if (TransferState.serviceHandle != null)
                TransferState.serviceHandle.finish();
        }

        // Send files from downloaded fragment to device
        else if (fragment instanceof VideoListFragment) {
            // Same steps, using the volume view model.
            VideoListFragment myFragment = (VideoListFragment) fragment;
            VolumeViewModel model = myFragment.viewModel;

            model.loading.setValue(true);

            if (TransferState.serverHost == null) {
                Toast.makeText(model.context, "No Device is Connected!", Toast.LENGTH_SHORT).show();
            } else {
                Log.i(VolumeViewModel.TAG, "sendDataTo: " + TransferState.serverHost);
                model.holder.send();
            }

            model.loading.setValue(false);

            // Finish the contextual action mode.
            if (TransferState.serviceHandle != null)
                TransferState.serviceHandle.finish();
        }

        // Open the transfer activity and set sender mode to 1
        startActivity(new Intent(getActivity(), TransferActivity.class)
                .putExtra("sender", 1));
    }

    /*
        Check if we have any files to send to the receiver device.
     */
    public final void handleSharedData() {
        // Check if we have files to send/receive.
        // If there are no files to send/receive, return
        if (!TransferState.active)
            return;

        // Discover peers if we have shared data to receive
        if (TransferState.serverHost == null) {
            // Start discover peers if they have shared files to send
            if (discoverAttempts < 1) {
                // Only the first call scans: discoverPeers raises discoverAttempts once Wi-Fi is
                // on, so later calls skip this branch.
                Log.i(TAG, "shareDataFromOutSide:" + discoverAttempts);

                // sendMode must be true before the scan so peerListListener fills the device list.
                sendMode = true;
                discoverPeers();
            }
        } else {
            // Send data to receiver device
            // and open TransferActivity.
            mainHandler.postDelayed(new StartDiscoveryRunnable(this), 2000);

            // Reset the shared data flag.
            TransferState.active = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        // new Handler() binds to the calling thread's looper, the main thread during onAttach, so
        // the tasks posted later run on the UI thread.
        mainHandler = new Handler();

        super.onAttach(context);

        // Handle back-button clicks
        ResetHolder callback = new ResetHolder(true) {
            @Override
            public void handleOnBackPressed() {
                Log.i(TAG, "setFileList: " + TransferState.currentPath);

                // On tab 5 back moves the file manager up one folder until /storage is reached.
                // For example /storage/emulated/0 has parent /storage/emulated, which is replaced
                // with /storage so that level is skipped.
                if (selectedTab == 5 && !TransferState.currentPath.equals("/storage")) {
                    String parent = new File(TransferState.currentPath).getParent();
                    if (parent.equalsIgnoreCase("/storage/emulated"))
                        parent = "/storage";

                    Log.i(TAG, "setFileList- parent: " + parent);

                    // The cast assumes the fragment at index 5 is a FileManagerFragment.
                    FileManagerFragment fragment = (FileManagerFragment) getCurrentFragment();
                    fragment.loadFolder(parent);
                } else if (exitPending) {
                    // The callback is disabled first; otherwise onBackPressed would dispatch to
                    // this same callback again instead of the activity's default handling.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                } else {
                    exitPending = true;
                    Toast.makeText(getActivity(), "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                    // The runnable gets this callback, which reaches the fragment through
                    // ResetHolder, and clears the flag after 2000 ms.
                    mainHandler.postDelayed(new ResetFlagRunnable(this), 2000);
                }
            }
        };

        // Handle back-button clicks
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Starts a peer scan when Wi-Fi is on; otherwise asks for Wi-Fi to be turned on, through the
     * settings panel on Android 10 and later or directly on older versions.
     */
    public final void discoverPeers() {
        if (wifiManager.isWifiEnabled()) {
            // Incremented only here, so attempts made while Wi-Fi was off are not counted.
            discoverAttempts++;

            Log.i(TAG, "call discover device");

            loadingDialog.show();
            deviceListView.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);

            // Disconnection from any previous peers, if any
            viewModel.disconnect();

            // The check only logs; the scan below starts whatever the result.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Permission");
            }

            // DiscoveryListener replaces this text with the mode's status or a failure message
            // once the request is answered.
            statusText.setText(R.string.Loading);
            wifiP2pManager.discoverPeers(wifiP2pChannel, new DiscoveryListener(this));
        } else {
            // setWifiEnabled has no effect for apps targeting API 29 and later, so the system
            // panel is opened and its result goes to WifiEnableResultListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panelIntent = new Intent("android.settings.panel.action.WIFI");
                permissionLauncher.launch(panelIntent);
            } else {
                wifiManager.setWifiEnabled(true);
                // Enabling is asynchronous: one retry a little later, which ends here while Wi-Fi
                // is still off.
                mainHandler.postDelayed(() -> { if (wifiManager.isWifiEnabled()) discoverPeers(); }, 2000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Observers are removed by owner, so only those this fragment registered on profileVisible
        // go; unregisterReceiver throws if wifiReceiver is not registered with this activity.
        Log.i(TAG, "onDestroy: ");

        // Remove all observers owned by this fragment
        viewModel.profileVisible.removeObservers(this);

        // Unregister broadcast receiver
        getActivity().unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable menu
        setHasOptionsMenu(true);

        // Set up ViewModel
        ViewModelFactory factory = new ViewModelFactory(getActivity().getApplication());
        // The view model is scoped to this fragment and built by the factory from the application.
        viewModel = new ViewModelProvider(this, factory).get(WifiDirectViewModel.class);

        // Initialize WiFi and WiFi manager
        mainHandler.post(() -> {
            // Runs only after onCreate returns; it is queued on the same handler before the task
            // posted in onViewCreated, so Wi-Fi setup and loadingDialog exist before the layout
            // task runs.
            new InitWifiRunnable(this).run();

            // Setup dialog box for connecting
            loadingDialog = new BottomSheetDialog(getActivity());
            // Outside touches don't close the dialog; connectionInfoListener dismisses it.
            loadingDialog.setCanceledOnTouchOutside(false);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Set up main user interface for this fragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated:");

        // Deferred to the main handler so it runs after the Wi-Fi setup task queued in onCreate.
        mainHandler.post(() -> {
            // Find ViewPager
            viewPager = view.findViewById(R.id.viewPager);

            // Create adapter to manage the ViewPager
            new LayoutSetupRunnable(this, view).run(); // with the bottom sheet, the views and their listeners
            // Restores selectedTab, which is 0 on first display; the item click listener is set
            // after the layout setup so deviceListView is already assigned.
            viewPager.setCurrentItem(selectedTab);

            // Find TabLayout
            tabLayout = view.findViewById(R.id.tabLayout);

            // OnClickListener for items
            deviceListView.setOnItemClickListener(this);
            Log.i(TAG, "onViewCreated: end");
        });
    }

    /*
        Create a connection with the clicked peer.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes deviceArray, filled by peerListListener in the same order as the
        // adapter's names.
        deviceListView.setVisibility(View.GONE);

        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimation(R.raw.rocket);
        animationView.playAnimation();

        // Get device
        WifiP2pDevice device = viewModel.deviceArray[i];
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;

        // Check the location permission needed for Wi-Fi P2P
        ContextCompat.checkSelfPermission(viewModel.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION);
        // The connect uses the view model's manager and channel rather than this fragment's
        // fields; ConnectListener receives the view model and the chosen device.
        viewModel.manager.connect(viewModel.channel, config, new ConnectListener(viewModel, device));
    }

    /**
     * Get the current fragment.
     *
     * @return The current fragment visible to the user
     */
    public final Fragment getCurrentFragment() {
        // Child fragments are indexed by selectedTab, so their list order must match tab order;
        // for example selectedTab 2 returns the third child fragment.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();

        // Return null if we don't have any fragment
        if (fragmentList.isEmpty())
            return null;

        Log.i(TAG, "List:" + fragmentList.toString());
        // List.get throws if selectedTab is not smaller than the number of child fragments.
        Log.i(TAG, "Name:" + fragmentList.get(selectedTab).getClass().getName());

        return fragmentList.get(selectedTab);
    }

    /**
     * The back-press callback. ResetFlagRunnable reaches the fragment through it to clear
     * exitPending.
     */
    public abstract class ResetHolder extends OnBackPressedCallback {
        /**
         * Captures the enclosing fragment so code that holds only the callback can reach it.
         */
        public final HomeFragment homeFragment = HomeFragment.this;

        public ResetHolder(boolean enabled) {
            super(enabled);
        }
    }

    /**
     * Background Thread to send Data to client.
     */
    public class ClientThread extends Thread {
        /**
         * The group owner's numeric address, resolved once in the constructor.
         */
        public String hostAddress;
        public Socket socket;

        @Override
        public void run() {
            try {
                // Assigned before connect so the finally block can close it even when connecting
                // fails.
                socket = new Socket();

                // Create socket connection to host.
                socket.connect(new InetSocketAddress(hostAddress, 8081), 5000);

                // Get host address
                SocketAddress socketAddress = socket.getRemoteSocketAddress();
                TransferState.serverHost = socketAddress.toString().split(":")[0].replace("/", "");

                boolean isConnected = true;
                // The socket only exchanges addresses; finally closes it right after the flag is
                // set.
                viewModel.setConnected(isConnected);

            } catch (IOException e) {
                // A failed connect is logged and shown. serverHost stays null and connected is not set.
                Log.e(TAG, "ClientClass: " + e.toString());
                // Views may be changed only on the main thread, hence runOnUiThread from this
                // worker thread.
                getActivity().runOnUiThread(() -> statusText.setText(R.string.timeout_error));
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        Log.e(TAG, "ClientClass: " + e.toString());
                    }
                }
            }

        }

        /**
         * Connects on port 8081, the port ServerThread listens on, with a 5000 ms connect timeout.
         */
        public ClientThread(InetAddress inetAddress) {
            hostAddress = inetAddress.getHostAddress();
        }
    }

    /**
     * Background Thread to get client address and be a server.
     */
    public class ServerThread extends Thread {
        public Socket clientSocket;
        public ServerSocket serverSocket;
        /**
         * Gives the error runnables, which receive this thread, access to the fragment.
         */
        public final HomeFragment homeFragment = HomeFragment.this;

        @Override
        public void run() {
            try {
                // Create a server
                serverSocket = new ServerSocket(8081);

                // Set timeout to 5 seconds
                int timeout = 5000;
                // accept waits at most 5000 ms, so the client must connect within five seconds or
                // SocketTimeoutException ends the thread.
                serverSocket.setSoTimeout(timeout);

                // Accept a client connection
                clientSocket = serverSocket.accept();

                // Get host address
                SocketAddress socketAddress = clientSocket.getRemoteSocketAddress();
                // Stores the client's address, so on the owner side serverHost also names the
                // other device.
                TransferState.serverHost = socketAddress.toString().split(":")[0].replace("/", "");

                boolean isConnected = true;
                // Like the client side, the socket is used only to learn the peer's address and is
                // closed in finally.
                viewModel.setConnected(isConnected);

            } catch (SocketTimeoutException e) {
                // Socket connection timed out
                getActivity().runOnUiThread(new TimeoutErrorTextRunnable(this));
            } catch (BindException e) {
                // Port is used by previous Socket probably
                getActivity().runOnUiThread(new PortInUseErrorRunnable(this));
            } catch (Exception e) {
                // Catches remaining failures; the two specific catches above must come first
                // because both are subclasses of Exception.
                Log.e(HomeFragment.TAG, "ServerClass: " + e.toString());
                getActivity().runOnUiThread(new TimeoutErrorRunnable(this));
            } finally {
                // Closing the server socket frees port 8081 for a later ServerThread; the client
                // socket is closed only if accept returned one.
                if (serverSocket != null) {
                    try {
                        if (clientSocket != null)
                            clientSocket.close();
                        serverSocket.close();
                    } catch (IOException e) {
                        Log.e(TAG, "ServerClass: " + e.toString());
                    }
                }
            }
        }
    }
}
