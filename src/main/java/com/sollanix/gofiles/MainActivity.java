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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import c.b.c.l;
import c.b.d.a.d_2;
import c.q.c.f0;
import c.q.c.m;
import c.q.c.p0;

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
import d.f.b.c.a0.o;
import d.f.b.c.a0.p;
import d.f.b.d.a.g.f_2;
import d.f.b.d.a.i.r;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Main screen hosting the drawer, fragments, banner ad, in-app update and in-app review.
 */
public class MainActivity extends l implements NavigationView.a
{
	public static final String TAG = MainActivity.class.getName();
	
	public DrawerLayout drawerLayout;
	public Handler handler;
	
	public h_2 adView;
	public FrameLayout adContainer;
	
	public f0 fragmentManager;
	public ConnectPcFragment navigator;
	public HomeFragment homeFragment;
	
	public d.f.b.d.a.a.b_2 appUpdateManager;
	
	public f_2 reviewManager;
	public ReviewInfo reviewInfo = null;
	
	public ConnectivityReceiver connectivityReceiver;
	
	/**
	 * When the reported install state equals 11, shows a snackbar with an Install action wired to
	 * ReviewButtonListener.
	 */
	public final d.f.b.d.a.d.b_2 installStateListener = new d.f.b.d.a.d.b_2()
	{
		@Override
		public void a(Object o)
		{
			InstallState installState = (InstallState)o;
			
			if (installState.c() == 11) {
				// Walk up from the content view to find a CoordinatorLayout or the content frame
				View view = findViewById(android.R.id.content);
				ViewGroup parent = null;
				while (view != null) {
					if (view instanceof CoordinatorLayout) {
						parent = (ViewGroup) view;
						break;
					}
					// A FrameLayout is kept as a fallback, but the walk continues upward in search
					// of a CoordinatorLayout unless this frame is the content view.
					if (view instanceof FrameLayout) {
						parent = (ViewGroup) view;
						if (view.getId() == android.R.id.content) {
							break;
						}
					}
					ViewParent viewParent = view.getParent();
					view = viewParent instanceof View ? (View) viewParent : null;
				}
				// This exception is thrown from inside the listener callback.
				if (parent == null) {
					throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
				}
				
				Context context = parent.getContext();
				LayoutInflater inflater = LayoutInflater.from(context);
				// The material layout is used only when both styled attributes resolve. Otherwise
				// the design layout is used.
				TypedArray attributes = context.obtainStyledAttributes(Snackbar.t);
				int firstResourceId = attributes.getResourceId(0, -1);
				int secondResourceId = attributes.getResourceId(1, -1);
				attributes.recycle();
				SnackbarContentLayout contentLayout = (SnackbarContentLayout) inflater.inflate(
						firstResourceId != -1 && secondResourceId != -1
								? R.layout.mtrl_layout_snackbar_include
								: R.layout.design_layout_snackbar_include,
						parent, false);
				Snackbar snackbar = new Snackbar(context, parent, contentLayout, contentLayout);
				((SnackbarContentLayout) snackbar.c_4.getChildAt(0)).getMessageView().setText("New App is ready!");
				snackbar.e = -2;
				
				ReviewButtonListener installListener = new ReviewButtonListener(MainActivity.this);
				TextView actionView = ((SnackbarContentLayout) snackbar.c_4.getChildAt(0)).getActionView();
				if (!TextUtils.isEmpty("Install")) {
					snackbar.s = true;
					actionView.setVisibility(View.VISIBLE);
					actionView.setText("Install");
					actionView.setOnClickListener(new o(snackbar, installListener));
				} else {
					actionView.setVisibility(View.GONE);
					actionView.setOnClickListener(null);
					snackbar.s = false;
				}
				
				// Hand the snackbar to the snackbar manager to show it
				p manager = p.b();
				int duration = snackbar.i();
				p.b_2 callback = snackbar.m;
				// Under the manager's lock: a snackbar already showing gets the new duration and
				// is rescheduled. Otherwise it is queued as next, reusing its queue entry if one
				// exists.
				synchronized (manager.a) {
					if (manager.c(callback)) {
						p.c_2 current = manager.c;
						current.b = duration;
						manager.b.removeCallbacksAndMessages(current);
						manager.g(manager.c);
					} else {
						if (manager.d(callback)) {
							manager.d.b = duration;
						} else {
							manager.d = new p.c_2(duration, callback);
						}
						p.c_2 current = manager.c;
						if (current == null || !manager.a(current, 4)) {
							manager.c = null;
							manager.h();
						}
					}
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		t().y(toolbar);
		
		adContainer = findViewById(R.id.adView);
		
		drawerLayout = findViewById(R.id.drawer_layout);
		
		final NavigationView navigationView = findViewById(R.id.nav_view);
		
		handler = new Handler();
		navigationView.setNavigationItemSelectedListener(this);
		
		final c.b.c.c_2 drawerToggle = new c.b.c.c_2(
				                                   this,
				                                   drawerLayout, toolbar,
				                                   R.string.nav_drawer_open, R.string.nav_drawer_close);
		// Runs after onCreate returns. fragmentManager is assigned inside, so it stays null until
		// this runnable runs.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Register the toggle as a drawer listener
				Objects.requireNonNull(drawerLayout);
				if (drawerToggle != null) {
					if (drawerLayout.G == null) {
						drawerLayout.G = new ArrayList<>();
					}
					drawerLayout.G.add(drawerToggle);
				}
				
				c.b.c.c_2 dt = drawerToggle;
				dt.e(dt.b.n(8388611) ? 1.0F : 0.0F);
				d_2 icon = dt.c;
				int contentDescRes = dt.b.n(8388611) ? dt.e : dt.d;
				if (!dt.f && !dt.a.b()) {
					Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
					dt.f = true;
				}
				dt.a.a(icon, contentDescRes);
				
				fragmentManager = p();
				
				// Only on a fresh start; after recreation the restored fragments are left in
				// place.
				if (savedInstanceState == null) {
					homeFragment = new HomeFragment();
					
					f0 fragmentManager = MainActivity.this.fragmentManager;
					
					c.q.c.a transaction = new c.q.c.a(fragmentManager);
					transaction.b(R.id.fragment_container, homeFragment);
					transaction.i();
					
					navigationView.setCheckedItem(R.id.nav_home);
				}
			}
		});
		
		registerReceiver(connectivityReceiver = new ConnectivityReceiver(this),
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}
	
	/**
	 * Hides every fragment in one transaction, despite the name. Throws if any fragment belongs to
	 * a different FragmentManager.
	 */
	public final void removeAllFragments()
	{
		f0 fragmentManager = p();
		
		c.q.c.a transaction = new c.q.c.a(fragmentManager);
		List<m> fragments = fragmentManager.L();
		for (final m fragment : fragments) {
			f0 attachedManager = fragment.F;
			if (attachedManager != null && attachedManager != transaction.p) {
				throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
						+ fragment.toString() + " is already attached to a FragmentManager.");
			}
			// Operation 4 hides the fragment
			transaction.c(new p0.a(4, fragment));
		}
		transaction.i();
	}
		
	@Override
	public void onBackPressed()
	{
		// An open drawer consumes the back press and is only closed.
		if (drawerLayout.n(GravityCompat.START)) {
			drawerLayout.b(GravityCompat.START);
		} else {
			// The review flow starts only once ReviewInfoListener has supplied reviewInfo. Normal
			// back handling still follows.
			if (reviewInfo != null) {
				Log.i(TAG, "appRate");
				
				// Launch the in-app review flow
				Objects.requireNonNull(reviewManager);
				r flow;
				// In this case a task completed with null is used and no dialog activity starts.
				if (reviewInfo.b()) {
					flow = new r();
					flow.h(null);
				} else {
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
			super.onBackPressed();
		}
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// The ad is paused only once it exists. A RemoteException is logged rather than thrown.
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
				h1.l("#007 Could not call remote method.", e);
			}
		}
	}
		
	/**
	 * notify controls whether "No Update available" is shown. Pass true only for checks the user
	 * asked for.
	 */
	public final void checkForUpdate(final boolean notify)
	{
		d.f.b.d.a.a.e_2 component;
		// The update component is built once per process under the class lock, preferring the
		// application context.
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
				// The update flow starts only when both checks pass. Request code 13 is matched in
				// onActivityResult.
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
		appUpdateInfoTask.b(executor, new d.f.b.d.a.i.b_2()
		{
			@Override
			public void b(Exception e)
			{
				Log.i(TAG, "onFailure: " + e.getMessage());
				
			}
		});
		
		// Registered on every check. onStop unregisters it.
		appUpdateManager.c(installStateListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 13) {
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
		
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The ad and review manager are created only on the first resume. Later resumes just
		// resume the existing ad.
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
					// Ad width in dp. For example, 1080 px at density 2.625 gives 411 dp after
					// truncation.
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
					// Without the Play Store service, the request is built directly from error
					// code -1 and the service is never called.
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
		
		// Runs five seconds after every resume, on its own Handler, and is not cancelled when the
		// activity pauses.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				checkForUpdate(false);
			}
		}, 5 * 1000);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		// Null until the first delayed update check has run.
		if (appUpdateManager != null)
			appUpdateManager.e(installStateListener);
	}
		
}
