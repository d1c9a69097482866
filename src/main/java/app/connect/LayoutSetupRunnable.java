/*
 * Wires HomeFragment's screen from the given root view. It binds the tab bar, pager, mode buttons,
 * profile panel and side view, and fills loadingDialog with a bottom-sheet layout. It then builds
 * a CountedPagerAdapter with one page per tab and attaches all click and tab listeners. It
 * dereferences loadingDialog, viewModel and viewModel.profileVisible, so those must already exist,
 * and it ends by handling shared data.
 */
package app.connect;

import android.net.wifi.p2p.WifiP2pManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.sollanix.gofiles.R;
import com.google.android.material.tabs.TabLayout;

import app.browser.adapter.CountedPagerAdapter;
import app.video.viewmodel.WifiDirectViewModel;

public final class LayoutSetupRunnable implements Runnable {

    public final HomeFragment fragment;

    public final View view;

    public LayoutSetupRunnable(HomeFragment homeFragment, View view) {
        this.fragment = homeFragment;
        this.view = view;
    }

    @Override
    public final void run() {
        HomeFragment homeFragment = this.fragment;
        View root = this.view;
        homeFragment.tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        homeFragment.viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        homeFragment.senderButton = (Button) root.findViewById(R.id.senderBtn);
        homeFragment.receiverButton = (Button) root.findViewById(R.id.receiverBtn);
        homeFragment.rootLayout = (ConstraintLayout) root.findViewById(R.id.profile);
        homeFragment.buttonLayout = (LinearLayout) root.findViewById(R.id.sideView);
        homeFragment.closeButton = (ImageButton) root.findViewById(R.id.closeBtn);
        homeFragment.sendButton = (Button) root.findViewById(R.id.sendBtn);
        // Inflated with no parent. The status text, animation and device list therefore live in
        // loadingDialog, not in the fragment's root, yet the fragment can update them whether or
        // not the dialog is showing.
        View sheetView = LayoutInflater.from(homeFragment.getActivity()).inflate(R.layout.fragment_bottom_sheet_dialog, null, false);
        homeFragment.statusText = (TextView) sheetView.findViewById(R.id.textViewModel);
        homeFragment.animationView = (LottieAnimationView) sheetView.findViewById(R.id.lottieAnimationView);
        homeFragment.deviceListView = (ListView) sheetView.findViewById(R.id.deviceListModel);
        homeFragment.loadingDialog.setContentView(sheetView);
        // The page count comes from the tab count, so the tabs in the layout decide how many pages
        // exist.
        CountedPagerAdapter adapter = new CountedPagerAdapter(homeFragment.getChildFragmentManager(), homeFragment.tabLayout.getTabCount());
        homeFragment.pagerAdapter = adapter;
        // Keeps every page except the visible one alive. With 4 tabs the limit is 3, so all four
        // pages stay in memory. With 0 or 1 pages it falls back to 1.
        int pageLimit = adapter.getCount() > 1 ? adapter.getCount() - 1 : 1;
        homeFragment.viewPager.setOffscreenPageLimit(pageLimit);
        homeFragment.viewPager.setAdapter(homeFragment.pagerAdapter);
        // Swipes on the pager move the tab indicator here, and taps on tabs are routed back
        // through HomeTabListener.
        homeFragment.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(homeFragment.tabLayout));
        TabLayout tabLayout = homeFragment.tabLayout;
        tabLayout.addOnTabSelectedListener(new HomeTabListener(homeFragment));
        WifiDirectViewModel viewModel = homeFragment.viewModel;
        WifiP2pManager manager = homeFragment.wifiP2pManager;
        WifiP2pManager.Channel channel = homeFragment.wifiP2pChannel;
        // Sets the manager and channel on the view model again, so it uses the fragment's current
        // values.
        viewModel.manager = manager;
        viewModel.channel = channel;
        // Bound to the view's lifecycle, so the observer stops receiving when the view is
        // destroyed and is re-added with the next view.
        viewModel.profileVisible.observe(homeFragment.getViewLifecycleOwner(), new ProfileVisibilityObserver(homeFragment));
        homeFragment.senderButton.setOnClickListener(new SenderModeClickListener(homeFragment));
        homeFragment.receiverButton.setOnClickListener(new ReceiverModeClickListener(homeFragment));
        homeFragment.closeButton.setOnClickListener(new SideViewCloseListener(homeFragment));
        homeFragment.sendButton.setOnClickListener(new SendClickListener(homeFragment));
        // Runs once here. ProfileVisibilityObserver runs it again each time the profile becomes
        // visible.
        homeFragment.handleSharedData();
    }
}
