/*
 * Shows a business directory screen with a category spinner, a listing list, a location search
 * field and a button that fills that field from the current position. onCreate wires the views,
 * fires two independent AQuery requests (all listings and categories), and every later search or
 * category change sends another request whose callback replaces mLebaneseobject and builds a fresh
 * ListitemAdapter1 over it. List rows, row clicks and the map button all read mLebaneseobject, so
 * they always reflect the most recent successful response. The search field suggests places
 * through an android.location.Geocoder lookup as the user types, and a search action runs the
 * near-me request with the typed text.
 */
package com.fendenix.lebanese;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.fendenix.BaseActivity;
import com.fendenix.ConstantData;
import com.fendenix.R;
import com.fendenix.model.LebaneseCategoryObjectList;
import com.fendenix.model.LebaneseCategoryobject;
import com.fendenix.model.LebaneseObjectList;
import com.fendenix.model.Lebaneseobject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Lebanese extends BaseActivity {

	ImageView btn_map;
	View plugView;
	ListView list;
	Spinner spnCategory;
	AutoCompleteTextView nearMe;
	ListitemAdapter1 adapter;
	SpinnerAdapter spnAdapter;
	/**
	 * Set only by the categories callback; spinner positions index straight into its list.
	 */
	LebaneseCategoryobject mLebaneseCategoryobject;
	/**
	 * Replaced by every successful listing or near-me response, always together with adapter, so
	 * row positions and this list stay in step; null until the first response parses.
	 */
	Lebaneseobject mLebaneseobject;
	ImageView imgRegister;
	ImageView btnNearMe;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentLocation();
		slidingMenuIntialise(savedInstanceState);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		plugView = vi.inflate(R.layout.lebanese, contentView);
		intiControll();

		imgRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.directory-portal.example/app/register"));
				startActivity(browserIntent);

			}
		});

		// allow network access on the main thread
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// "-1" asks getAllListingData for the unfiltered directory; the categories request runs
		// alongside it and the two callbacks may arrive in either order.
		getAllListingData("-1");
		getCategories();
		
		btn_map.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				// Nothing to show until a listing has loaded.
				if (mLebaneseobject == null)
					return;
				Intent i = new Intent(Lebanese.this,Lebanese_Map.class);
				i.putExtra("list", mLebaneseobject);
				startActivity(i);

			}
		});
		spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner adapter was built from this same category list, so position picks
				// the matching category and its cat_id filters the listings.
				getAllListingData(mLebaneseCategoryobject
						.getmLebaneseCategoryObjectList().get(position)
						.getCat_id());
			}

			
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(Lebanese.this, Lebanese_Detail.class);
				// Row positions match this list because the current adapter was created from it.
				i.putExtra("object", mLebaneseobject
						.getmLebaneseObjectList().get(position));
				startActivity(i);
			}
		});

		nearMe.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed; returning false for any other action leaves
				// its default handling in place.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// An empty field starts no request, but the search action is still reported as
					// handled.
					if (nearMe.getText().toString().length() != 0) {
						// Clearing empties the list at once while the new request runs; adapter is
						// null before any listing has loaded.
						if (adapter != null)
							adapter.clear();
						getNearMeData(nearMe.getText().toString());
					}
					handled = true;
				}
				return handled;
			}
		});

		btnNearMe.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				// Refreshes the location, then asks for one address at latitude/longitude and uses
				// its feature name as the search text.
				currentLocation();
				Geocoder mGeocoder = new Geocoder();
				try {
					List<Address> addressList = mGeocoder.getFromLocation(latitude, longitude,1);
					if (addressList != null && addressList.size() > 0) {
						Address address = addressList.get(0);
						nearMe.setText(address.getFeatureName());
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Geocoder.LimitExceededException e) {
					e.printStackTrace();
				}
				// If the lookup failed or found nothing, the field keeps whatever text it already
				// had, and that text is searched instead.
				if (nearMe.getText().toString().length() != 0) {
					if (adapter != null)
						adapter.clear();
					getNearMeData(nearMe.getText().toString());
				}
			}
		});

	}

	private void getNearMeData(String content) {
		// The search text is encoded into the URL.
		String URL = ConstantData.BaseURL
				+ ConstantData.Business_Directorie_NearMe + Uri.encode(content);
		// The progress dialog is shown while the request runs, and ConstantData.expire lets AQuery
		// answer from its cache within that time.
		aq.progress(proDialog).ajax(URL, JSONArray.class,
				ConstantData.expire, new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);

						// On any other status the user only sees a toast; a JSONException is
						// printed, and both cases leave the previous list on screen.
						if (status.getCode() == 200) {
							try {
								mLebaneseobject = new Lebaneseobject(
										object);
								adapter = new ListitemAdapter1(mLebaneseobject
										.getmLebaneseObjectList());
								list.setAdapter(adapter);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(Lebanese.this,
									status.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

				});

	}

	private void getCategories() {
		String URL = ConstantData.BaseURL + ConstantData.Business_Category;
		aq.progress(proDialog).ajax(URL, JSONArray.class,
				ConstantData.expire, new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);

						if (status.getCode() == 200) {
							try {
								mLebaneseCategoryobject = new LebaneseCategoryobject(
										object);
								spnAdapter = new SpinnerAdapter(
										mLebaneseCategoryobject
												.getmLebaneseCategoryObjectList());
								// Setting the adapter lets the spinner select a row, which then
								// goes through onItemSelected and refetches the listings for that
								// category.
								spnCategory.setAdapter(spnAdapter);
								spnCategory.setPrompt("Select Category");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(Lebanese.this, status.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}

				});
	}

	private void getAllListingData(String catId) {
		String URL;
		// For example "-1" gives BaseURL + Business_Directories, while "7" gives BaseURL +
		// Business_Directories_FromCategory + "7".
		if (catId.equalsIgnoreCase("-1"))
			URL = ConstantData.BaseURL + ConstantData.Business_Directories;
		else
			URL = ConstantData.BaseURL
					+ ConstantData.Business_Directories_FromCategory + catId;
		aq.progress(proDialog).ajax(URL, JSONArray.class,
				ConstantData.expire, new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);

						if (status.getCode() == 200) {
							try {
								mLebaneseobject = new Lebaneseobject(object);
								adapter = new ListitemAdapter1(mLebaneseobject
										.getmLebaneseObjectList());
								list.setAdapter(adapter);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(Lebanese.this, status.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}

				});

	}

	private void intiControll() {
		btn_map = (ImageView) plugView.findViewById(R.id.imageView2);
		list = (ListView) plugView.findViewById(R.id.listView1);
		spnCategory = (Spinner) plugView.findViewById(R.id.spinner1);
		nearMe = (AutoCompleteTextView) plugView.findViewById(R.id.editText1);
		btnNearMe = (ImageView) plugView.findViewById(R.id.imageView3);
		nearMe.setAdapter(new AutoCompleteAdapter(this));
		imgRegister = (ImageView) plugView.findViewById(R.id.imgRegister);
	}

	/**
	 * Supplies place suggestions for the search field, using the platform geocoder, which is
	 * separate from the Geocoder class used by the near-me button.
	 */
	private class AutoCompleteAdapter extends ArrayAdapter<Address> implements
			Filterable {

		private StringBuilder mSb = new StringBuilder();
		private android.location.Geocoder mGeocoder;
		private LayoutInflater mInflater;

		public AutoCompleteAdapter(Context context) {
			// No row layout id is passed because getView inflates its own dropdown row.
			super(context, -1);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mGeocoder = new android.location.Geocoder(context);
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView != null) {
				tv = (TextView) convertView;
			} else {
				tv = (TextView) mInflater.inflate(
						android.R.layout.simple_dropdown_item_1line, parent,
						false);
			}
			tv.setText(createFormattedAddressFromAddress(getItem(position)));
			return tv;
		}

		private String createFormattedAddressFromAddress(Address address) {
			// One builder is reused for every address, so it is emptied first.
			mSb.setLength(0);
			// getMaxAddressLineIndex() is the last valid index, so count is one more
			int addressLineSize = address.getMaxAddressLineIndex() + 1;
			for (int i = 0; i < addressLineSize; i++) {
				mSb.append(address.getAddressLine(i));
				if (i != addressLineSize - 1) {
					mSb.append(", ");
				}
			}
			return mSb.toString();
		}

		
		public Filter getFilter() {
			Filter myFilter = new Filter() {

				
				// Filter runs this off the UI thread; a null constraint or an IOException gives an
				// empty result instead of null.
				protected FilterResults performFiltering(CharSequence constraint) {
					List<Address> addressList = null;
					if (constraint != null) {
						try {
							addressList = mGeocoder.getFromLocationName(
									(String) constraint, 10);
						} catch (IOException e) {
						}
					}
					if (addressList == null) {
						addressList = new ArrayList<Address>();
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = addressList;
					filterResults.count = addressList.size();
					return filterResults;
				}

				
				protected void publishResults(CharSequence contraint,
						FilterResults results) {
					clear();
					for (Address address : (List<Address>) results.values) {
						add(address);
					}
					// Invalidating when there are no results tells the dropdown there is nothing
					// to show.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				
				public CharSequence convertResultToString(Object resultValue) {
					// This string is what the field receives when a suggestion is picked.
					return resultValue == null ? "" : createFormattedAddressFromAddress((Address) resultValue);
				}
			};
			return myFilter;
		}
	}

	/**
	 * Row adapter for listings; the list passed in is the one held by mLebaneseobject when the
	 * adapter was created.
	 */
	public class ListitemAdapter1 extends ArrayAdapter<LebaneseObjectList> {
		ViewHolder holder;
		ImageOptions options;

		private class ViewHolder {
			TextView txtTitle;
			TextView txtcontent;
			ImageView thumb;
			TextView txtCountry;
			TextView txtCategory;
		}

		public ListitemAdapter1(List<LebaneseObjectList> list) {

			super(Lebanese.this, android.R.layout.simple_list_item_1, list);
			Bitmap icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.place_holder);
			options = new ImageOptions();
			options.memCache = true;
			options.fileCache = true;
			options.animation = AQuery.FADE_IN_NETWORK;
			// Images are scaled to 75 density units, for example 150 px when scale is 2.0.
			options.targetWidth = (int) (75 * scale);
			options.fallback = R.drawable.place_holder;
			// preset is shown while an image loads, and fallback is shown if it fails; both use
			// the same placeholder.
			options.preset = icon;
		}

		
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row inflates business_directory_row and stores its views in a holder tag; a
			// recycled row just reads that tag back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.business_directory_row, null);
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.txtcontent = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.txtCountry = (TextView) convertView
						.findViewById(R.id.textView4);
				holder.txtCategory = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.thumb = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the field mLebaneseobject, not the adapter's own list; both refer to the same
			// data because they are replaced together.
			holder.txtTitle.setText(mLebaneseobject.getmLebaneseObjectList()
					.get(position).getPost_title());
			holder.txtcontent.setText(Html.fromHtml(mLebaneseobject
					.getmLebaneseObjectList().get(position).getPost_excerpt()));
			holder.txtCountry.setText(mLebaneseobject.getmLebaneseObjectList()
					.get(position).getCountry_field());
			// Rows show "- A & B" when a second category exists, otherwise "- A".
			if (mLebaneseobject.getmLebaneseObjectList().get(position)
					.getCategory2_name() != null) {
				holder.txtCategory.setText("- "
						+ mLebaneseobject.getmLebaneseObjectList()
								.get(position).getCategory1_name()
						+ " & "
						+ mLebaneseobject.getmLebaneseObjectList()
								.get(position).getCategory2_name());
			} else {
				holder.txtCategory
						.setText("- "
								+ mLebaneseobject.getmLebaneseObjectList()
										.get(position).getCategory1_name());
			}
			aq.id(holder.thumb).image(mLebaneseobject
					.getmLebaneseObjectList().get(position).getThumbnail(),
					options);
			return convertView;
		}
	}

	/**
	 * The closed spinner uses getView with white text; dropdown rows reuse that view and then
	 * switch to black text.
	 */
	public class SpinnerAdapter extends
			ArrayAdapter<LebaneseCategoryObjectList> {
		ViewCatHolder holder;

		public SpinnerAdapter(List<LebaneseCategoryObjectList> list) {
			super(Lebanese.this, android.R.layout.simple_dropdown_item_1line,
					list);

		}

		private class ViewCatHolder {
			TextView txtTitle;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View v = getView(position, convertView, parent);
			// Every side is padded by 10 density units, for example 20 px when scale is 2.0.
			v.setPadding((int) (10 * scale), (int) (10 * scale),(int)(10*scale),(int)(10*scale));
			((TextView) v.findViewById(android.R.id.text1))
					.setTextColor(Color.BLACK);
			return v;
		}

		
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				holder = new ViewCatHolder();
				convertView = getLayoutInflater().inflate(
						android.R.layout.simple_spinner_item, null);
				holder.txtTitle = (TextView) convertView
						.findViewById(android.R.id.text1);

				convertView.setTag(holder);
			} else {
				holder = (ViewCatHolder) convertView.getTag();
			}
			// The colour is set on each call because getDropDownView may have turned a recycled
			// view's text black.
			holder.txtTitle.setTextColor(Color.WHITE);
			holder.txtTitle.setText(mLebaneseCategoryobject
					.getmLebaneseCategoryObjectList().get(position)
					.getCat_name());
			return convertView;
		}

	}

}
