/*
 * Hosts the region picker: it fetches all top-level regions, gives them to a
 * RegionSelectionAdapter in an expandable list, and returns the user's choice to the caller. The
 * activity is the adapter's onRegionSelected callback, so it expands or collapses groups on
 * request and stores the latest four names the adapter reports. One button finishes with those
 * names as Region, Country, State and City extras; the other finishes without them.
 */
package com.fendenix.dir;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fendenix.BaseActivity;
import com.fendenix.ConstantData;
import com.fendenix.R;
import com.fendenix.model.Region;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectRegionActivity extends BaseActivity implements
		RegionSelectionAdapter.onRegionSelected {
	private Context mContext;
	View plugView;
	ExpandableListView lvSelectRegion;
	ArrayList<Region> mRegions = new ArrayList<Region>();
	/**
	 * Latest names reported by the adapter; they stay null until the first onRegionSelect call, so
	 * confirming early returns null extras.
	 */
	private String Region, Country, State, City;
	ImageView imgGlobalRegion, imgSelectRegion;
	RegionSelectionAdapter regionSelectionAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		plugView = vi.inflate(R.layout.activity_select_region, contentView);
		menu.setVisibility(View.GONE);
		// Controls are looked up before the request starts, because its callback sets the adapter
		// on lvSelectRegion.
		intiControl();
		getRegions();

	}

	private void getRegions() {

		aq.progress(proDialog)
				.ajax(ConstantData.GetAllRegions, JSONArray.class,
						ConstantData.expire, new AjaxCallback<JSONArray>() {
							public void callback(String url,
									JSONArray object, AjaxStatus status) {
								super.callback(url, object, status);

								if (status.getCode() == 200) {

									try {
										// Entries are appended to mRegions, which is not cleared
										// first.
										for (int i = 0; i < object.length(); i++) {
											Region region = new Region();
											region.setName(object
													.getJSONObject(i).getString(
															"name"));
											region.setId(object.getJSONObject(i)
													.getInt("id"));
											mRegions.add(region);
										}
										// The adapter is created only after a 200 response parses
										// in full; on any other code a toast shows the status
										// message and the list gets no adapter. Passing mContext,
										// which is this activity, satisfies the adapter's cast to
										// onRegionSelected.
										regionSelectionAdapter = new RegionSelectionAdapter(
												mContext, mRegions, proDialog);
										lvSelectRegion
												.setAdapter(regionSelectionAdapter);
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else
									Toast.makeText(mContext,
											status.getMessage(),
											Toast.LENGTH_SHORT).show();

							};

						}.timeout(ConstantData.timeout));

	}

	private void intiControl() {

		imgGlobalRegion = (ImageView) plugView
				.findViewById(R.id.imgGlobalRegion);
		imgSelectRegion = (ImageView) plugView
				.findViewById(R.id.imgSelectRegion);
		lvSelectRegion = (ExpandableListView) plugView
				.findViewById(R.id.lvSelectRegion);

		imgGlobalRegion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns RESULT_OK without any location extras.
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
		imgSelectRegion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent returnIntent = new Intent();
				returnIntent.putExtra("Region", Region);
				returnIntent.putExtra("Country", Country);
				returnIntent.putExtra("State", State);
				returnIntent.putExtra("City", City);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

	}

	@Override
	public void onExpandGroup(int pos) {

		lvSelectRegion.expandGroup(pos);

	}

	@Override
	public void onCollapseGroup(int pos) {
		lvSelectRegion.collapseGroup(pos);
	}

	@Override
	public void onRegionSelect(String Region, String Country, String State,
			String City) {

		this.Region = Region;
		this.Country = Country;
		this.State = State;
		this.City = City;

		Log.d("log_tag", "ids of Region : " + Region + " Country " + Country
				+ " State " + State + " City " + City);
	}

}
