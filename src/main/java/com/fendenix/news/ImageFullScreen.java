package com.fendenix.news;

import android.app.Activity;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.fendenix.R;

/**
 * Shows the image whose URL comes in the "fullImage" extra over the whole screen.
 */
public class ImageFullScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_full_screen);
		new AQuery(this).id(R.id.imageView1).image(
				getIntent().getStringExtra("fullImage"), true, true, 0,
				R.drawable.place_holder);
	}
}
