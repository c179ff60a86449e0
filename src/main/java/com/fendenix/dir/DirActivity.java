/*
 * Shows a list of officers fetched as a JSON array over HTTP with AQuery, and lets the user narrow
 * it by place. onCreate inflates the layout, finds the views and runs the first load; a tap on the
 * region image opens SelectRegionActivity, and its OK result clears the data and reloads from a
 * URL built from the chosen region, country, state and city. Each JSON object is split across five
 * parallel lists that share one index, and the adapter, backed by the name list, reads the other
 * four by row position. Row photos are downloaded and cut into circles by getRoundedShape.
 */
package com.fendenix.dir;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.fendenix.BaseActivity;
import com.fendenix.ConstantData;
import com.fendenix.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DirActivity extends BaseActivity {
	/**
	 * Parallel lists: index i in each of the five belongs to the same officer, so they must always
	 * be filled and cleared together.
	 */
	List<String> name = new ArrayList<String>();
	ArrayList<String> designation = new ArrayList<String>();
	ArrayList<String> mailIds = new ArrayList<String>();
	ArrayList<String> phone = new ArrayList<String>();

	ArrayList<String> image = new ArrayList<String>();
	private ListView listDir;
	private TextView textViewgl;
	View plugView;
	ImageView imgChangeReg;

	private String Region;
	private String Country;
	private String State;
	private String City;
	ListitemAdapter1 adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenuIntialise(savedInstanceState);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a non-null root, inflate attaches the layout to contentView and returns that root,
		// so plugView is the container and the lookups below search the whole content area.
		plugView = vi.inflate(R.layout.activity_wlcu_dir, contentView);

		// Must run before getData, whose callback sets the adapter on listDir.
		intiControl();
		getData();
	}

	private void intiControl() {
		listDir = (ListView) plugView.findViewById(R.id.lvWlcuDir);
		textViewgl = (TextView) plugView.findViewById(R.id.textViewgl);
		imgChangeReg = (ImageView) plugView.findViewById(R.id.imgChangeReg);

		imgChangeReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent IntentSelectRegion = new Intent(DirActivity.this,
						SelectRegionActivity.class);
				// The request code 101 is what onActivityResult checks for before reading the
				// chosen place.
				startActivityForResult(IntentSelectRegion, 101);
			}
		});
	}

	private void getData() {
		String URL = ConstantData.BaseURL + ConstantData.AboutUs_Officer;
		// ConstantData.expire is the cache age AQuery accepts for a stored response, and the
		// progress dialog shows while the request runs.
		aq.progress(proDialog).ajax(URL, JSONArray.class, ConstantData.expire,
				new AjaxCallback<JSONArray>() {
					@Override
					public void callback(String url,
							JSONArray object, AjaxStatus status) {
						super.callback(url, object, status);
						// Only a 200 reply is parsed; any other status leaves the list empty and
						// shows its message in a toast.
						if (status.getCode() == 200) {
							try {
								// A missing key reads as "", so the five lists stay the same length.
								for (int i = 0; i < object
										.length(); i++) {
									name.add(object
											.getJSONObject(i)
											.optString("post_title"));
									designation.add(object
											.getJSONObject(i)
											.optString("officer_subtitle"));
									image.add(object
											.getJSONObject(i)
											.optString("thumbnail"));
									mailIds.add(object
											.getJSONObject(i)
											.optString("officer_email"));
									phone.add(object
											.getJSONObject(i)
											.optString("officer_phone"));

								}
								// The adapter keeps the same name list object, not a copy, so
								// later additions to name show after notifyDataSetChanged.
								adapter = new ListitemAdapter1(name);
								listDir.setAdapter(adapter);
							} catch (JSONException e) {

								e.printStackTrace();
							}
						} else
							Toast.makeText(DirActivity.this,
									status.getMessage(),
									Toast.LENGTH_SHORT).show();

					}
				});
	}

	public class ListitemAdapter1 extends ArrayAdapter<String> {

		/**
		 * The stock layout is never inflated because getView is overridden; the list still takes
		 * its row count from name.
		 */
		public ListitemAdapter1(List<String> name) {
			super(DirActivity.this,
					android.R.layout.simple_list_item_1, name);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so every field, listener and image
			// below is set again on each call to avoid showing a previous officer's data.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.about_officers_row, null);

				holder.txtName = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.txtDesignation = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.thumb = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.txtMail = (TextView) convertView
						.findViewById(R.id.textViewMail);
				holder.txtPhone = (TextView) convertView
						.findViewById(R.id.textViewPhone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtName.setText(name.get(position));
			holder.txtDesignation.setText(designation.get(position));
			holder.txtMail.setText(mailIds.get(position));
			holder.txtPhone.setText(phone.get(position));


			// The address is read from the TextView at tap time, so a recycled row mails whoever
			// it currently shows; fromParts encodes the address into the mailto URI.
			holder.txtMail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Intent emailIntent = new Intent(
							Intent.ACTION_SENDTO,
							Uri.fromParts("mailto", holder.txtMail
									.getText().toString(), null));

					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Member Directory");

					startActivity(Intent.createChooser(emailIntent,
							"Send email..."));
				}
			});
			holder.txtPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"
							+ holder.txtPhone.getText().toString()));
					startActivity(intent);
				}
			});
			// Memory and file caching are both on, and the image is downsampled to the same
			// (int)(113 * scale) width used by getRoundedShape, for example 226 px when scale is
			// 2.0; because the callback is overridden, the view gets only the circular copy.
			aq.id(holder.thumb).image(image.get(position), true, true,
					(int)(113 * scale), R.drawable.president_photo_frame,
					new BitmapAjaxCallback() {
						@Override
						public void callback(String url,
								ImageView iv, Bitmap bm,
								AjaxStatus status) {
							// bm is null when the image could not be loaded
							if (bm != null) {
								iv.setImageBitmap(getRoundedShape(bm));
							}
						}
					});
			return convertView;
		}

		private class ViewHolder {
			TextView txtName;
			TextView txtDesignation;
			ImageView thumb;
			TextView txtMail;
			TextView txtPhone;

		}

	}
	/**
	 * Draws the whole source into a square of (int)(113 * scale) pixels through a circular clip,
	 * scaled to fill it whatever its aspect ratio; ARGB_8888 leaves the corners outside the circle
	 * transparent. With scale 1.5 the square is 169 px, the circle centre is at 84, 84 and its
	 * radius is 84.5.
	 */
	public Bitmap getRoundedShape(Bitmap sourceBitmap) {
	    int targetWidth = (int) (113*scale);
	    int targetHeight = (int) (113*scale);
	    Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, 
	                        targetHeight,Bitmap.Config.ARGB_8888);

	    Canvas canvas = new Canvas(targetBitmap);
	    Path path = new Path();
	    path.addCircle(((float) targetWidth - 1) / 2,
	    ((float) targetHeight - 1) / 2,
	    (Math.min(((float) targetWidth), 
	    ((float) targetHeight)) / 2),
	    Path.Direction.CCW);

	    canvas.clipPath(path);
	    canvas.drawBitmap(sourceBitmap, 
	    new Rect(0, 0, sourceBitmap.getWidth(),
	    sourceBitmap.getHeight()), 
	    new Rect(0, 0, targetWidth,
	    targetHeight), null);
	    return targetBitmap;
	    } 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String strURL = "";
		// Lists are emptied, and the list told so, before the new request, so results from the new
		// filter replace the old ones instead of being appended.
		if (requestCode == 101) {
			// Cancelling the region screen keeps the current list and filter.
			if (resultCode == RESULT_OK) {
				name.clear();
				designation.clear();
				image.clear();
				mailIds.clear();
				phone.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				// Encoded here, as they go into the URL; null and "" stay as they are.
				Region = Uri.encode(data.getStringExtra("Region"));
				Country = Uri.encode(data.getStringExtra("Country"));
				State = Uri.encode(data.getStringExtra("State"));
				City = Uri.encode(data.getStringExtra("City"));


				// Each filter level is only used when every broader level is set. For example,
				// Region R and Country C with an empty State give "&country=C&region=R", and City
				// is ignored.
				if (Region == null || Region.equals(""))
					strURL = "http://officers-directory.example/app/webservice/get_posts/?post_type=officers&s=search";
				else {
					if (Country == null || Country.equals(""))

						strURL = "http://officers-directory.example/app/webservice/get_posts/?post_type=officers&s=search&region="
								+ Region;
					else {
						if (State == null || State.equals(""))

							strURL = "http://officers-directory.example/app/webservice/get_posts/?post_type=officers&s=search&country="
									+ Country + "&region=" + Region;
						else {
							if (City == null || City.equals(""))

								strURL = "http://officers-directory.example/app/webservice/get_posts/?post_type=officers&s=search&country="
										+ Country
										+ "&state="
										+ State
										+ "&region="
										+ Region;
							else {
								// With all four levels set, the query carries country, state, city
								// and region, in that order.
								strURL = "http://officers-directory.example/app/webservice/get_posts/?post_type=officers&s=search&country="
										+ Country
										+ "&state="
										+ State
										+ "&city="
										+ City
										+ "&region="
										+ Region;
							}
						}
					}
				}
				// The label shows only when no region was chosen.
				if (Region == null || Region.equals(""))
					textViewgl.setVisibility(View.VISIBLE);
				else
					textViewgl.setVisibility(View.INVISIBLE);

				// Logged under the same tag the database helper uses.
				Log.d("log_tag", strURL);
				aq.progress(proDialog).ajax(strURL, JSONArray.class, ConstantData.expire, new AjaxCallback<JSONArray>() {

					@Override
					public void callback(String url,JSONArray object, AjaxStatus status) {
						super.callback(url, object, status);
						// On a failed reply the lists stay cleared, so the screen shows an empty
						// list as well as the toast.
						if (status.getCode() == 200) {
							try {
								for (int i = 0;i < object.length();i++) {
									name.add(object.getJSONObject(i).optString("post_title"));
									designation.add(object.getJSONObject(i).optString("officer_subtitle"));
									image.add(object.getJSONObject(i).optString("thumbnail"));
									mailIds.add(object.getJSONObject(i).optString("officer_email"));
									phone.add(object.getJSONObject(i).optString("officer_phone"));

								}
								// Uses the adapter that getData created around the same name list, or
								// makes it when that first load failed.
								if (adapter == null) {
									adapter = new ListitemAdapter1(name);
									listDir.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {

								e.printStackTrace();
							}
						} else
							Toast.makeText(DirActivity.this, status.getMessage(),Toast.LENGTH_SHORT).show();

					}
				});
			}
		}
	}
}
