package com.fendenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.fendenix.lebanese.RegistrationActivity;
import com.fendenix.news.News;

public class Splash extends Activity {
	Handler handler = new Handler();
	Thread thread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// The background thread waits 2 s and then posts the navigation back to the main thread,
		// where views and startActivity must run.
		thread = new Thread() {

			@Override
			public void run() {

				try {
					sleep(2000);

				} catch (Exception e) {
					// Interrupted by Back: the user left, so nothing opens.
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						((ProgressBar) findViewById(R.id.progressBar1))
								.setVisibility(View.INVISIBLE);
						Intent myintent;
						try {

							// Only a stored "1" under "flag" in the "signUp" file leads to News. A
							// missing key reads as "n/a", so a first launch goes to RegistrationActivity.
							if (PreferenceHelper.getString(Splash.this,
									"signUp", "flag")
									.equalsIgnoreCase("1")) {
								myintent = new Intent(Splash.this, News.class);
							} else {
								myintent = new Intent(Splash.this,
										RegistrationActivity.class);
							}
							startActivity(myintent);
							finish();

						} catch (Exception e) {

						}

					}
				});
			}
		};
		thread.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (thread != null) {
			thread.interrupt();
			finish();
		}

	}

}
