/*
 * Base screen for the app's activities: it loads a shared layout with a header, places a sliding
 * side menu behind it, and exposes the header views, screen density, a blocking progress dialog
 * and an AQuery helper as public fields for subclasses. The menu starts locked and only becomes
 * usable once a subclass calls slidingMenuIntialise after onCreate. Two helpers serve subclasses:
 * currentLocation, which stores a position in the shared latitude and longitude fields, and
 * isOnline, a connectivity check.
 */
package com.fendenix;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {
	public float scale;
	public SlidingMenu sm;
	public AQuery aq;
	public ProgressDialog proDialog;
	public RelativeLayout header;
	public ImageView menu;
	public ImageView imgMap;
	public ImageView refresh;
	public double latitude, longitude;
	protected Fragment mFrag;
	public RelativeLayout contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.baseactivity);
		setBehindContentView(R.layout.menu_frame);// menu_frame for example use
													// (here menu_frame.xml is
													// layout file)
		sm = getSlidingMenu();
		// Locks the menu against swipes until slidingMenuIntialise switches touch to full screen.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Must follow setContentView, since the lookups read views from that layout.
		initControll();
		// Pixels per dp, used to size the menu; for example 2.0 makes the behind width 190 × 2 =
		// 380 px.
		scale = getApplicationContext().getResources().getDisplayMetrics().density;
		proDialog = new ProgressDialog(this);
		proDialog.setMessage("Please wait...!!!");
		proDialog.setCancelable(false);
		aq = new AQuery(this);
	}

	private void initControll() {
		menu = (ImageView) findViewById(R.id.imageView1);
		imgMap = (ImageView) findViewById(R.id.imageView5);
		refresh = (ImageView) findViewById(R.id.imageView6);
		contentView = (RelativeLayout) findViewById(R.id.content);
		header = (RelativeLayout) findViewById(R.id.header);
	}

	public void slidingMenuIntialise(Bundle savedInstanceState) {
		// A null bundle means first creation, so the menu fragment is added. Otherwise the
		// fragment manager has already restored it, and it is only looked up so that no second
		// copy is added.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new SideBarMenuFragment(BaseActivity.this, sm);
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = this.getSupportFragmentManager().findFragmentById(
					R.id.menu_frame);
		}
		sm.setBehindWidth((int) (190 * scale));
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sm.toggle(true);
			}
		});

	}

	/**
	 * Without a fix the fields are set to 0.0, 0.0 and the settings prompt is shown. The tracker
	 * is stopped in both cases.
	 */
	public void currentLocation() {

		GPSTracker mGPS = new GPSTracker(this);

		if (mGPS.canGetLocation) {

			latitude = mGPS.getLatitude();
			longitude = mGPS.getLongitude();
			Log.e("lat", "" + mGPS.getLatitude());
			Log.e("longi", "" + mGPS.getLongitude());
		} else {
			mGPS.showSettingsAlert();
			latitude = 0.0;
			longitude = 0.0;
		}
		mGPS.stopUsingGPS();

	}

	/**
	 * False when there is no active network or it is neither connected nor connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

}
