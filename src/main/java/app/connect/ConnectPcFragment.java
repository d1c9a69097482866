/*
 * Lets the phone serve files to a computer on the same network. The button on this screen starts
 * and stops a FileServer on port 33425. Before starting, it collects the device's site-local
 * addresses with getLocalAddresses and shows them as the addresses to open. If there are none, it
 * asks through showHotspotDialog and does not start the server. The server is created on the first
 * onViewCreated and is stopped in onDestroy if it is still running.
 */
package app.connect;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.server.FileServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ConnectPcFragment extends Fragment {

    public static final String TAG = ConnectPcFragment.class.getName();
    public Button connectButton;
    public TextView hostnameView;
    /**
     * Kept across view recreations. onViewCreated builds it only while it is null, so the fragment
     * keeps one server instance for its whole life.
     */
    public FileServer webServer;

    /**
     * Returns the site-local addresses, one a line, each followed by the server port,
     * or an error note if the network interfaces cannot be read.
     */
    public static String getLocalAddresses(ConnectPcFragment fragment) {

        // Stays empty when no site-local address exists. The click handler reads an empty result
        // as "no network" and offers the hotspot dialog instead.
        String ret = "";
        String address;
        Enumeration<NetworkInterface> networkInterfaces;

        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface iface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddrs = iface.getInetAddresses();

                while (inetAddrs.hasMoreElements()) {
                    InetAddress inetAddr = inetAddrs.nextElement();

                    // Every address is logged, including loopback and IPv6 addresses that are then
                    // filtered out.
                    Log.i(TAG, inetAddr.getHostAddress());
                    if (inetAddr.isSiteLocalAddress()) {
                        address = inetAddr.getHostAddress();
                        ret += (ret.isEmpty() ? "" : "\n") + address + ":33425";
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // The error note makes the result non-empty, so the click handler shows it as the
            // address text and starts the server rather than offering the hotspot dialog.
            ret += "Something Wrong! " + e.toString() + "\n";
        }
        return ret;
    }

    /**
     * The dialog cannot be dismissed from outside, so the user must answer. Each answer goes to a
     * listener built with the fragment, and the "no" listener does nothing.
     */
    public static void showHotspotDialog(ConnectPcFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("Hotspot");
        builder.setMessage("start hotspot");
        builder.setCancelable(false);
        builder.setPositiveButton("yes", new HotspotConfirmListener(fragment));
        builder.setNegativeButton("no", new HotspotCancelListener(fragment));
        builder.show();
    }

    /**
     * stops the web server
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the server only while it runs, so a server never started, or already stopped by
        // the button, is left alone.
        if (webServer.isAlive()) {
            Log.i(TAG, "onDestroy: Stop Web Server");
            webServer.stop();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.sollanix.gofiles.R.layout.fragment_connec_pc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // get objects intended for later
        TextView desp1 = (TextView) view.findViewById(com.sollanix.gofiles.R.id.desp1);
        hostnameView = (TextView) view.findViewById(com.sollanix.gofiles.R.id.hostname);
        connectButton = (Button) view.findViewById(com.sollanix.gofiles.R.id.connect_server);
        // The first view creates the FileServer. The port must match the one appended in
        // getLocalAddresses.
        if (webServer == null)
            webServer = new FileServer(this.getActivity(), 33425);

        // set the button up
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String ips;
                    // The button toggles on the server's live state. A running server is stopped,
                    // the address text goes back to the placeholder, and the label becomes
                    // "Start".
                    if (webServer.isAlive()) {
                        webServer.stop();
                        hostnameView.setText("192.xxx.xx.1");
                        connectButton.setText("Start");
                    } else {
                        ips = getLocalAddresses(ConnectPcFragment.this);
                        if (ips.isEmpty()) {
                            showHotspotDialog(ConnectPcFragment.this);
                        } else {
                            // The addresses are shown before start. If start throws, the catch
                            // block replaces them, and the label keeps its old text because
                            // setText("Stop") is never reached.
                            hostnameView.setText(ips);
                            webServer.start();
                            connectButton.setText("Stop");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The server did not start, so no address is offered.
                    hostnameView.setText("192.xxx.xx.1");
                    Toast.makeText(getActivity(), "Server could not start: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
