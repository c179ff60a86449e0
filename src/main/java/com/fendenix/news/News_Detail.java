/*
 * Loads one NewsList record from the local database by its "NewsId" extra, then fills the title,
 * date, author, HTML content and large image. When the lookup throws or finds no row, the layout
 * stays inflated but unfilled. Tapping the image passes the same image URL on to ImageFullScreen.
 */
package com.fendenix.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendenix.BaseActivity;
import com.fendenix.R;
import com.fendenix.db.DataBaseHelper;
import com.fendenix.model.NewsList;

import java.sql.SQLException;

/**
 * Shows one stored news post, found by the "NewsId" extra. The large image opens full screen.
 */
public class News_Detail extends BaseActivity {

	View plugView;
	NewsList mNews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen never calls slidingMenuIntialise, and hiding menu means the side menu button
		// can't be pressed here.
		menu.setVisibility(View.GONE);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		plugView = vi.inflate(R.layout.news_detail, contentView);
		try {
			// An id with no matching row gives null, which the check below handles the same way as
			// a failed query.
			mNews = DataBaseHelper.getInstance(this).getDao()
					.queryForId(getIntent().getStringExtra("NewsId"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returning early leaves the inflated layout with its default texts rather than failing on
		// null fields.
		if (mNews == null) {
			return;
		}
		((TextView) plugView.findViewById(R.id.textView1)).setText(mNews
				.getPost_title());
		((TextView) plugView.findViewById(R.id.textView2)).setText(mNews
				.getPost_date());
		((TextView) plugView.findViewById(R.id.textView3)).setText(mNews
				.getPost_author());
		((TextView) plugView.findViewById(R.id.textView4)).setText(Html
				.fromHtml(mNews.getPost_content()));
		ImageView image = (ImageView) plugView.findViewById(R.id.imageView1);
		// The two true flags ask aq to cache the image in memory and on file, and ImageFullScreen
		// loads the same URL with the same flags.
		aq.id(image).image(mNews.getLarge_image(), true, true, 0,
				R.drawable.place_holder);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(News_Detail.this, ImageFullScreen.class);
				// Only the URL is passed; ImageFullScreen reads it back from the "fullImage"
				// extra.
				i.putExtra("fullImage", mNews.getLarge_image());
				startActivity(i);
			}
		});
	}
}
