/*
 * Shows one map pin for each business in the serialized object passed under the "list" intent
 * extra, and shows that business's details in a popup when its pin is tapped. onCreate inflates
 * the layout, then initControll gets the map and attaches the popup adapter and click listener,
 * and only after that setUpMap adds the pins. The markers table links each pin's id to its
 * business record: setUpMap fills it and the popup adapter reads it. Tapping a pin moves the
 * camera up so that the popup fits on screen.
 */
package com.fendenix.lebanese;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fendenix.BaseActivity;
import com.fendenix.R;
import com.fendenix.model.LebaneseObjectList;
import com.fendenix.model.Lebaneseobject;

import java.util.HashMap;

/**
 * display all the details related to businesses on map
 */
public class Lebanese_Map extends BaseActivity {

	/**
	 * Root of the layout inflated into the inherited contentView.
	 */
	View plugView;
	/**
	 * Set once in initControll; setUpMap and the click listener both need it set.
	 */
	private GoogleMap mMap;
	Lebaneseobject mLebaneseobject;

	/**
	 * Maps each added marker's id to the business it shows; every marker on this map is added in
	 * setUpMap, so each id looked up in render has an entry.
	 */
	private HashMap<String, LebaneseObjectList> markers = new HashMap<String, LebaneseObjectList>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentLocation();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into the base class's contentView container rather than set as
		// the content view.
		plugView = inflater.inflate(R.layout.lebanese_map, contentView);

		menu.setVisibility(View.GONE);
		// Must run before setUpMap, which adds markers to mMap.
		initControll();

		// Without the "list" extra no markers are added and the camera is not moved.
		if (getIntent().hasExtra("list")) {
			mLebaneseobject = (Lebaneseobject) getIntent()
					.getSerializableExtra("list");

			setUpMap();
		}
	}

	private void initControll() {
		// The null guard keeps the adapter and listener from being attached twice.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			mMap.setMyLocationEnabled(true);
			mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
			mMap.setOnMarkerClickListener(onMarkerClick);

		}
	}

	private void setUpMap() {

		// One pin per business, in list order, each with the same map_pin icon.
		for (int i = 0; i < mLebaneseobject.getmLebaneseObjectList().size(); i++) {

			MarkerOptions markerOption = new MarkerOptions();

			markerOption
					.position(
							new LatLng(mLebaneseobject
									.getmLebaneseObjectList().get(i).getLati(),
									mLebaneseobject.getmLebaneseObjectList()
											.get(i).getLongi()))
					// marker icon image
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.map_pin));
			
			// remember which business belongs to the added marker
			markers.put(mMap.addMarker(markerOption).getId(),
					mLebaneseobject.getmLebaneseObjectList().get(i));
		}

		// Zoom level 12 around the inherited latitude and longitude fields, not around any of the
		// pins.
		final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				new LatLng(latitude, longitude), 12);
		// set map location according to the current latitude and longitude
		mMap.animateCamera(cameraUpdate);
	}

	// renders the info window of a marker with image and all business info
	class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		/**
		 * Inflated once and reused for every marker; render overwrites its texts and image each
		 * time.
		 */
		private final View mWindow;

		private final View mContents;

		CustomInfoWindowAdapter() {
			mWindow = getLayoutInflater().inflate(
					R.layout.custom_info_window,
					null);
			mContents = getLayoutInflater().inflate(
					R.layout.custom_info_contents,
					null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// A non-null view here is used as the whole popup frame.
			render(marker, mWindow);
			return mWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			render(marker, mContents);
			return mContents;
		}

		private void render(final Marker marker, View view) {

			TextView titleUi = ((TextView) view.findViewById(R.id.textView1));
			TextView category = ((TextView) view.findViewById(R.id.textView2));
			TextView address = ((TextView) view.findViewById(R.id.textView3));
			TextView phone = ((TextView) view.findViewById(R.id.textView4));
			final ImageView image = ((ImageView) view
					.findViewById(R.id.imageView1));

			// Looks up the business for the tapped marker by its id.
			titleUi.setText(markers.get(marker.getId()).getPost_title());

			category.setText("- "
					+ markers.get(marker.getId()).getCategory1_name());

			address.setText(markers.get(marker.getId()).getAddress());
			phone.setText("Tel: " + markers.get(marker.getId()).getPhone());
			// Loads the thumbnail with memory and file caching, scaled to a target width of 111 dp
			// in pixels (222 px at density 2), and shows place_holder until it arrives.
			aq.id(image).image(markers.get(marker.getId()).getThumbnail(),
					true, true, (int) (111 * scale), R.drawable.place_holder,
					new BitmapAjaxCallback() {

						@Override
						public void callback(String url, ImageView iv,
								Bitmap bm, AjaxStatus status) {
							// refresh Info window to update image
							iv.setImageBitmap(bm);
							// A shown info window is a static snapshot, so a bitmap that arrives
							// later only appears after the window is hidden and shown again; this
							// is skipped if the window has since closed.
							if (marker.isInfoWindowShown()) {
								marker.hideInfoWindow();
								marker.showInfoWindow();
							}

						}

					});
		}
	}

	/**
	 * Called when the user clicks on the marker map.
	 */

	GoogleMap.OnMarkerClickListener onMarkerClick = new GoogleMap.OnMarkerClickListener() {

		// Worked example at density 2: container_height is 396 px, so a marker at screen y 800
		// gives a target point at y 602. Centering the camera there leaves the marker 198 px below
		// the centre, with room above it for the popup.
		@Override
		public boolean onMarkerClick(Marker marker) {
			// compute how much space there is from marker position to top of
			// screen
			final float container_height = 198 * scale;
			final Projection projection = mMap.getProjection();

			Point markerScreenPosition = projection.toScreenLocation(marker
					.getPosition());

			Point pointHalfScreenAbove = new Point(markerScreenPosition.x,
					(int) (markerScreenPosition.y - (container_height / 2)));
			LatLng aboveMarkerLatLng = projection
					.fromScreenLocation(pointHalfScreenAbove);
			marker.showInfoWindow();
			CameraUpdate center = CameraUpdateFactory
					.newLatLng(aboveMarkerLatLng);

			mMap.moveCamera(center);
			mMap.animateCamera(center);
			marker.showInfoWindow();
			// Returning true consumes the click, so the map's default handling is skipped and this
			// listener shows the window and moves the camera itself.
			return true;

		}
	};

}
