/*
 * Builds the transfer screen: tabs paired with a ViewPager, opening on the page given by the
 * starting intent's "sender" extra, plus an h_2 view sized to the screen width. It records the
 * byte counters at creation in elapsedTime. After each resume it schedules a SpeedUpdater to run
 * one second later.
 */
package com.sollanix.gofiles.View;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.sollanix.gofiles.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import app.browser.adapter.CountedStatePagerAdapter;
import app.connect.EmptyAdCallback;
import app.connect.TransferTabListener;
import app.connect.SpeedUpdater;
import app.filetype.TransferState;
import d.f.b.b.a.e_2;
import d.f.b.b.a.f_2;
import d.f.b.b.a.h_2;

public class TransferActivity extends AppCompatActivity {
    public final String TAG = TransferActivity.class.getName();
    public MaterialToolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public CountedStatePagerAdapter pagerAdapter;
    //Handler for speed counter..It counts bytes sent/received per second
    public Handler handler;
    /**
     * Zero until onCreate, which sets it to TransferState's received plus sent bytes at that
     * moment.
     */
    public long elapsedTime = 0;
    public FrameLayout adContainer;
    public h_2 adView;
    public boolean isResumed = false;
    public String label;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        setSupportActionBar(toolbar);

        //begin combine TabLayout with viewpage
        pagerAdapter = new CountedStatePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        // Keeps every other page loaded: 3 tabs give a limit of 2, while 0 or 1 tab still gets 1.
        final int offsetLimit = pagerAdapter.count > 1 ? pagerAdapter.count-1:1;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(offsetLimit); //Set max allowed page to open at a time..
        //Open the tab requested by the starting intent
        viewPager.setCurrentItem(getIntent().getIntExtra("sender", 0));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout)); //attach viewPager to tabLayout
        tabLayout.getTabAt(viewPager.getCurrentItem()).select(); //select its tab too: the page was set before the listener

        tabLayout.addOnTabSelectedListener(new TransferTabListener(TransferActivity.this)); //Attach tab listener

        c.q.a.w(this, new EmptyAdCallback(this));

        adContainer = findViewById(R.id.adView);
        adView = new h_2(this);
        adView.setAdUnitId(getString(R.string.appUnitID));
        adContainer.addView(this.adView);

        e_2.a adRequestBuilder = new e_2.a();
        e_2 adRequest = new e_2(adRequestBuilder);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, truncating: 1080 px at density 2.75 gives
        // 392.
        int adWidth = (int) (widthPixels / density);

        f_2 adSize = f_2.a(this, adWidth);

        adView.setAdSize(adSize);
        adView.a(adRequest);



        handler = new Handler();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // elapsedTime is still 0 here, so this stores received plus sent: 500 and 300 give 800.
        elapsedTime = TransferState.receivedBytes + TransferState.sentBytes - elapsedTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here and cleared in onStop, so it is true only between resume and stop.
        isResumed = true;

        // Each resume posts a new SpeedUpdater, built with this activity, to run one second later.
        handler.postDelayed(new SpeedUpdater(TransferActivity.this), 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

}
