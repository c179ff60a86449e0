/*
 * Shows one directory entry. The summary passed in the "object" extra supplies the ID for a detail
 * request, and the response fills the title, categories, content, address, phone and image. Click
 * handlers use the loaded entry to open the map, a full-screen image or the dialer, while the
 * address text opens a maps search.
 */
package com.fendenix.lebanese;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fendenix.BaseActivity;
import com.fendenix.ConstantData;
import com.fendenix.R;
import com.fendenix.model.LebaneseObjectList;
import com.fendenix.model.Lebaneseobject;
import com.fendenix.news.ImageFullScreen;

import org.json.JSONArray;
import org.json.JSONException;

public class Lebanese_Detail extends BaseActivity {

	View plugView;
	TextView txtTitle;
	TextView txtcat;
	TextView txtContent;
	TextView txtAdd;
	TextView txtPhone;
	ImageView fullImage;
	/**
	 * Null until the detail response parses; only element 0 of its list is ever used.
	 */
	Lebaneseobject mLebaneseobject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// menu and imgMap belong to BaseActivity; this screen hides the menu and shows the map
		// button instead.
		menu.setVisibility(View.GONE);
		imgMap.setVisibility(View.VISIBLE);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		plugView = vi.inflate(R.layout.lebanese_detail, contentView);
		intiControll();
		getData();
		imgMap.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				// Nothing to show until the entry has loaded.
				if (mLebaneseobject == null)
					return;
				Intent i = new Intent(Lebanese_Detail.this,Lebanese_Map.class);
				// The same "list" extra the listing screen sends, so the map receives just this
				// one entry.
				i.putExtra("list", mLebaneseobject);
				startActivity(i);

			}
		});
		fullImage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (mLebaneseobject == null)
					return;
				Intent i = new Intent(Lebanese_Detail.this, ImageFullScreen.class);
				// The full-screen screen gets the URL of the same inner image that is loaded into
				// fullImage.
				i.putExtra("fullImage", mLebaneseobject.getmLebaneseObjectList().get(0).getInner_image());
				startActivity(i);

			}
		});
		txtPhone.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (mLebaneseobject == null)
					return;
				Intent dial = new Intent();
				   dial.setAction(Intent.ACTION_DIAL);
				   // The entry's number, without the "Tel: " label the visible text carries.
				   dial.setData(Uri.parse("tel:" + mLebaneseobject.getmLebaneseObjectList().get(0).getPhone().trim()));
			       // The dialer opens as its own task.
			       dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(dial);
			}
		});
		txtAdd.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Searches the maps app for whatever address text is shown; before loading this
				// text is empty. setClassName sends the intent only to that one maps activity.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("geo:0,0?q=" + txtAdd.getText().toString().trim()));
			    intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
			    startActivity(intent);  
			}
		});
		
	}

	private void getData() {
		// The detail URL ends with the ID of the summary the listing row passed in.
		String URL = ConstantData.BaseURL
				+ ConstantData.Business_Directorie_Detail
				+ ((LebaneseObjectList) getIntent().getSerializableExtra(
						"object")).getID();
		aq.progress(proDialog).ajax(URL, JSONArray.class,
				ConstantData.expire, new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (status.getCode() == 200) {
							try {
								mLebaneseobject = new Lebaneseobject(object);
								
								txtTitle.setText(mLebaneseobject
										.getmLebaneseObjectList().get(0)
										.getPost_title());
								// Uses the same "- A & B" or "- A" category text as the listing
								// rows.
								if(mLebaneseobject.getmLebaneseObjectList().get(0).getCategory2_name()!=null)
									txtcat.setText("- "+mLebaneseobject.getmLebaneseObjectList().get(0).getCategory1_name()+" & "+mLebaneseobject.getmLebaneseObjectList().get(0).getCategory2_name());
								else
									txtcat.setText("- "+mLebaneseobject.getmLebaneseObjectList().get(0).getCategory1_name());
								txtContent
										.setText(mLebaneseobject
												.getmLebaneseObjectList().get(0)
												.getPost_content());
								// This call replaces the plain text set just above, so the
								// content's HTML markup is rendered.
								txtContent
										.setText(Html.fromHtml(mLebaneseobject
												.getmLebaneseObjectList().get(0)
												.getPost_content()));
								txtAdd.setText(mLebaneseobject
										.getmLebaneseObjectList().get(0)
										.getAddress());
								txtPhone.setText("Tel: "+mLebaneseobject
										.getmLebaneseObjectList().get(0)
										.getPhone());
								// The image loads asynchronously into fullImage through AQuery.
								aq.id(fullImage).image(mLebaneseobject
												.getmLebaneseObjectList().get(0)
												.getInner_image());
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(Lebanese_Detail.this,
									status.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

				});
	}

	private void intiControll() {
		txtTitle = (TextView) plugView.findViewById(R.id.textView1);
		txtcat = (TextView) plugView.findViewById(R.id.textView2);
		txtContent = (TextView) plugView.findViewById(R.id.textView3);
		txtAdd = (TextView) plugView.findViewById(R.id.textView4);
		txtPhone = (TextView) plugView.findViewById(R.id.textView5);
		fullImage = (ImageView) plugView.findViewById(R.id.imageView2);
	}

}
