package com.fendenix.lebanese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendenix.PreferenceHelper;
import com.fendenix.R;
import com.fendenix.news.News;

/**
 * Ends sign-up: shows the registered email and stores the flag that sends later starts to News.
 */
public class CardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		((TextView) findViewById(R.id.textView2)).setText(getIntent()
				.getStringExtra("email"));
		// Splash reads this flag from the same file and key.
		PreferenceHelper.putString(this, "signUp", "flag", "1");
		findViewById(R.id.imageView1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(CardActivity.this, News.class);
						startActivity(i);
						finish();
					}
				});
	}
}
