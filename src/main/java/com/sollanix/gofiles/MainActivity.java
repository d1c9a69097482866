/*
 * Hosts the main screen, where a navigation drawer switches between a home fragment and a
 * connect-to-PC fragment. A banner ad and an in-app review request are set up on the first resume,
 * and update checks go through the Play Core update API. onCreate defers drawer and fragment setup
 * to a posted runnable, so fragmentManager and homeFragment are set only after it runs. Each
 * resume schedules a silent update check five seconds later. That check registers
 * installStateListener, which onStop removes, and a started update flow reports back through
 * onActivityResult under request code 13.
 */
package com.sollanix.gofiles;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.browser.ReviewButtonListener;
import app.browser.ReviewInfoListener;
import app.browser.ReviewRequestListener;
import app.browser.UpdateStateListener;
import app.connect.ConnectPcFragment;
import app.connect.HomeFragment;
import app.wifi.ConnectivityReceiver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.review.ReviewInfo;

import d.f.b.b.a.h_2;
import d.f.b.b.a.j;
import d.f.b.b.a.w.b.h1;
import d.f.b.b.g.a.mu;
import d.f.b.b.g.a.ts;
import d.f.b.d.a.g.f_2;
import d.f.b.d.a.i.r;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
	public static final String TAG = MainActivity.class.getName();
	
	public DrawerLayout drawerLayout;
	public Handler handler;
	
	public h_2 adView;
	public FrameLayout adContainer;
	
	/**
	 * Assigned inside the runnable posted from onCreate, so it is null until that runnable has
	 * run.
	 */
	public FragmentManager fragmentManager;
	/**
	 * Created on the first connect-to-PC selection and then reused, so its fragment is added once
	 * and only shown afterwards.
	 */
	public ConnectPcFragment navigator;
	public HomeFragment homeFragment;
	
	public d.f.b.d.a.a.b_2 appUpdateManager;
	
	public f_2 reviewManager;
	/**
	 * Stays null until assigned from outside this class; onBackPressed starts the review flow only
	 * when it is set.
	 */
	public ReviewInfo reviewInfo = null;
	
	public ConnectivityReceiver connectivityReceiver;
	
	/**
	 * Kept as one final object so onStop removes the same listener that checkForUpdate registered.
	 */
	public final d.f.b.d.a.d.b_2 installStateListener = new d.f.b.d.a.d.b_2()
	{
		@Override
		public void a(Object o)
		{
			InstallState installState = (InstallState)o;
			
			// Only status code 11 triggers the prompt and other states are ignored. The snackbar
			// stays until dismissed, and its Install action is handled by ReviewButtonListener.
			if (installState.c() == 11) {
				View view = findViewById(android.R.id.content);
				ReviewButtonListener installListener = new ReviewButtonListener(MainActivity.this);
				Snackbar.make(view, "New App is ready!", Snackbar.LENGTH_INDEFINITE).setAction("Install", installListener).show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		adContainer = findViewById(R.id.adView);
		
		drawerLayout = findViewById(R.id.drawer_layout);
		
		final NavigationView navigationView = findViewById(R.id.nav_view);
		
		handler = new Handler();
		navigationView.setNavigationItemSelectedListener(this);
		
		final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
				                                   this,
				                                   drawerLayout, toolbar,
				                                   R.string.nav_drawer_open, R.string.nav_drawer_close);
		// Posting defers the drawer wiring and the first fragment transaction until after onCreate
		// returns.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Register the toggle as a drawer listener
				drawerLayout.addDrawerListener(drawerToggle);
				drawerToggle.syncState();
				
				fragmentManager = getSupportFragmentManager();
				
				// On recreation the fragment manager restores earlier fragments, so a new home
				// fragment is added only on a fresh start.
				if (savedInstanceState == null) {
					homeFragment = new HomeFragment();
					
					FragmentManager fragmentManager = MainActivity.this.fragmentManager;
					
					fragmentManager.beginTransaction().add(R.id.fragment_container, homeFragment).commit();
					
					navigationView.setCheckedItem(R.id.nav_home);
				}
			}
		});
		
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(connectivityReceiver = new ConnectivityReceiver(this),
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}
	
	/**
	 * Hides rather than removes every fragment in one transaction, so each keeps its views and
	 * state and can be shown again.
	 */
	public final void removeAllFragments()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		List<Fragment> fragments = fragmentManager.getFragments();
		for (final Fragment fragment : fragments) {
			transaction.hide(fragment);
		}
		transaction.commit();
	}
	
	/**
	 * Home and connect-to-PC hide every fragment and show theirs (the PC screen is created on its
	 * first visit); the update item runs a check the user asked for. The drawer is closed.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.nav_home) {
			removeAllFragments();
			fragmentManager.beginTransaction().show(homeFragment).commit();
		} else if (id == R.id.nav_connect_pc) {
			removeAllFragments();
			if (navigator == null) {
				navigator = new ConnectPcFragment();
				fragmentManager.beginTransaction().add(R.id.fragment_container, navigator).commit();
			} else {
				fragmentManager.beginTransaction().show(navigator).commit();
			}
		} else if (id == R.id.nav_update) {
			checkForUpdate(true);
		}
		drawerLayout.closeDrawer(GravityCompat.START);
		// Returning false for the update item keeps it from being shown as the selected item;
		// every other id, including unknown ones, returns true.
		return id != R.id.nav_update;
	}
		
	@Override
	public void onBackPressed()
	{
		// With the drawer open, Back only closes it and the activity stays.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			if (reviewInfo != null) {
				Log.i(TAG, "appRate");
				
				// Launch the in-app review flow
				Objects.requireNonNull(reviewManager);
				r flow;
				if (reviewInfo.b()) {
					flow = new r();
					flow.h(null);
				} else {
					// The extras carry the confirmation intent from reviewInfo, the current system
					// UI visibility flags and a receiver tied to completion, whose task becomes
					// flow.
					Intent intent = new Intent(this, PlayCoreDialogWrapperActivity.class);
					intent.putExtra("confirmation_intent", reviewInfo.a());
					intent.putExtra("window_flags", getWindow().getDecorView().getWindowSystemUiVisibility());
					d.f.b.d.a.i.n completion = new d.f.b.d.a.i.n();
					intent.putExtra("result_receiver", new d.f.b.d.a.g.e_2(reviewManager.b, completion));
					startActivity(intent);
					flow = completion.a;
				}
				flow.a(new ReviewRequestListener(this));
			}
			// Runs whether or not a review flow was started, so Back proceeds as usual.
			super.onBackPressed();
		}
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		j baseAdView = adView;
		if (baseAdView != null) {
			mu adManager = baseAdView.n;
			Objects.requireNonNull(adManager);
			try {
				ts service = adManager.i;
				if (service != null) {
					service.H();
				}
			} catch (RemoteException e) {
				// A RemoteException from the call is logged, so pausing continues instead of
				// failing.
				h1.l("#007 Could not call remote method.", e);
			}
		}
	}
		
	public final void checkForUpdate(final boolean notify)
	{
		d.f.b.d.a.a.e_2 component;
		// The shared component is built once under a lock on d_2.class. It uses the application
		// context when there is one and this activity otherwise, and later checks reuse it.
		synchronized (d.f.b.d.a.a.d_2.class) {
			if (d.f.b.d.a.a.d_2.a_4 == null) {
				Context applicationContext = getApplicationContext();
				d.f.b.d.a.a.j module = new d.f.b.d.a.a.j(applicationContext == null ? this : applicationContext);
				d.f.b.d.a.a.d_2.V(module, d.f.b.d.a.a.j.class);
				d.f.b.d.a.a.d_2.a_4 = new d.f.b.d.a.a.e_2(module);
			}
			component = d.f.b.d.a.a.d_2.a_4;
		}
		appUpdateManager = (d.f.b.d.a.a.b_2) component.f.zza();
		r<d.f.b.d.a.a.a> appUpdateInfoTask = appUpdateManager.b();
		
		d.f.b.d.a.i.c_2 successListener = new d.f.b.d.a.i.c_2()
		{
			@Override
			public void a(Object updateAppInfoObject)
			{
				d.f.b.d.a.a.a updateAppInfo = (d.f.b.d.a.a.a)updateAppInfoObject;
				// When both conditions hold, the flow starts with request code 13, which
				// onActivityResult matches. Otherwise only a user-started check (notify true, from
				// the drawer) shows a toast, and the background check from onResume stays silent.
				if (updateAppInfo.a == 2 && updateAppInfo.a(d.f.b.d.a.a.c_2.c(0)) != null) {
					try {
						appUpdateManager.d(updateAppInfo, 0, MainActivity.this, 13);
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
				} else if (notify) {
					Toast.makeText(MainActivity.this.getApplicationContext(), "No Update available", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		Executor executor = d.f.b.d.a.i.e_2.a;
		appUpdateInfoTask.c(executor, successListener);
		// Failures are only logged, with no message to the user even when notify is true.
		appUpdateInfoTask.b(executor, new d.f.b.d.a.i.b_2()
		{
			@Override
			public void b(Exception e)
			{
				Log.i(TAG, "onFailure: " + e.getMessage());
				
			}
		});
		
		// Registered again on every check; onStop is where it is removed.
		appUpdateManager.c(installStateListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 13) {
			// Any result other than RESULT_OK, including a cancelled dialog, shows the cancel
			// toast.
			if (resultCode != RESULT_OK) {
				Toast.makeText(this, "cancel", Toast.LENGTH_SHORT).show();
			} else  {
				Toast.makeText(this, "Start Downloading", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy()
	{
		
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Later resumes only call b() on the existing ad view; the setup below runs while adView
		// is still null.
		if (adView != null) {
			adView.b();
		} else {
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					c.q.a.w(MainActivity.this, new UpdateStateListener(MainActivity.this));
										
					adView = new h_2(MainActivity.this);
					adView.setAdUnitId(getString(R.string.appUnitID));
					adContainer.addView(adView);
					
					d.f.b.b.a.e_2.a builder = new d.f.b.b.a.e_2.a();
					d.f.b.b.a.e_2 adRequest = new d.f.b.b.a.e_2(builder);
					
					Display display = getWindowManager().getDefaultDisplay();
					DisplayMetrics outMetrics = new DisplayMetrics();
					display.getMetrics(outMetrics);
					
					float widthPixels = outMetrics.widthPixels;
					float density = outMetrics.density;
					// Width in density-independent pixels, truncated: a 1080-pixel-wide display at
					// density 2.75 gives 392.7, so 392.
					int adWidth = (int)(widthPixels / density);
					
					d.f.b.b.a.f_2 adSize = d.f.b.b.a.f_2.a(MainActivity.this, adWidth);
					adView.setAdSize(adSize);
					
					adView.a(adRequest);
					
					// Request review info for the in-app review flow
					Context applicationContext = getApplicationContext();
					Context context = applicationContext == null ? MainActivity.this : applicationContext;
					reviewManager = new f_2(new d.f.b.d.a.g.j(context));
					d.f.b.d.a.g.j reviewService = reviewManager.a;
					d.f.b.d.a.e.f_2 logger = d.f.b.d.a.g.j.c;
					logger.d("requestInAppReview (%s)", reviewService.b);
					r request;
					// When reviewService.a is null, the message is logged and request comes from
					// d_2.O instead of a service call; in both cases ReviewInfoListener receives
					// its result.
					if (reviewService.a == null) {
						logger.b("Play Store app is either not installed or not the official version");
						request = d.f.b.d.a.a.d_2.O(new d.f.b.d.a.g.a(-1));
					} else {
						d.f.b.d.a.i.n completion = new d.f.b.d.a.i.n();
						reviewService.a.b(new d.f.b.d.a.g.h_2(reviewService, completion, completion), completion);
						request = completion.a;
					}
					request.a(new ReviewInfoListener(MainActivity.this));
				}
			});
		}
		
		// Each resume posts a new runnable delayed by 5 * 1000 ms that nothing cancels, so the
		// lifecycle check inside decides whether it still acts.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Once the activity has stopped, the check would register a listener that nothing removes.
				if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
					return;
				checkForUpdate(false);
			}
		}, 5 * 1000);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		// appUpdateManager is set only by checkForUpdate, so it is null if no check has run yet.
		if (appUpdateManager != null)
			appUpdateManager.e(installStateListener);
	}
		
}
