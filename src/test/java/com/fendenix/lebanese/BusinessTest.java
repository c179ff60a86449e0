/*
 * Tests the business directory screen Lebanese, its detail and map screens, and the response
 * handling of the app's Geocoder. The two shadows in @Config replace framework behaviour for every
 * test here. locate grants fine location and seeds the shadow LocationManager with a last GPS fix.
 * directory starts the list screen and waits for it to settle, and rows flattens each row into one
 * line for text assertions. Tests that point ConstantData.BaseURL or Geocoder.GeocodeURL elsewhere
 * restore them in finally blocks.
 */
package com.fendenix.lebanese;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fendenix.AppCase;
import com.fendenix.ConstantData;
import com.fendenix.R;
import com.fendenix.model.LebaneseObjectList;
import com.fendenix.model.Lebaneseobject;
import com.fendenix.news.ImageFullScreen;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFilter;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = { BusinessTest.PhoneFilter.class, BusinessTest.PhoneGeocoder.class })
public class BusinessTest extends AppCase {

	/** The phone's Filter hands performFiltering the text as a String; Robolectric's the Editable. */
	@Implements(Filter.class)
	public static class PhoneFilter extends ShadowFilter {
		@Implementation
		protected void filter(CharSequence constraint, Filter.FilterListener listener) {
			// toString passes a String, or null unchanged, on to Robolectric's filtering.
			super.filter(constraint == null ? null : constraint.toString(), listener);
		}
	}

	/** The phone's geocoder suggests nothing (Robolectric's waits 15 s for a service it lacks). */
	@Implements(android.location.Geocoder.class)
	public static class PhoneGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// An empty list, never null, so name lookups find no address and return at once.
			return new ArrayList<>();
		}
	}

	/** Each row's texts joined by "|", one row a line. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// A null convertView builds a fresh row for each position, so no recycled view can leak
		// text between rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.append(texts(list.getAdapter().getView(i, null, list)).replace('\n', '|')).append('\n');
		return out.toString();
	}

	static Lebanese directory() {
		Lebanese a = start(Lebanese.class);
		// All three must hold: the list adapter is set, the category adapter is set, and the
		// progress dialog is gone.
		waitFor(() -> a.list.getAdapter() != null && a.spnCategory.getAdapter() != null
				&& !a.proDialog.isShowing());
		return a;
	}

	/** The phone's position, as its host sets it. */
	static void locate(double lat, double lng) {
		// The permission, enabled provider and last known fix stay in place for the rest of the
		// test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void listsAllThenOneCategory() {
		Lebanese a = directory();
		String all = rows(a.list);
		// The row dump is the failure message, so a wrong count shows what was listed.
		assertEquals(all, 6, a.list.getAdapter().getCount());
		assertTrue(all, all.contains("Cedar Law Group|Immigration and family law.|- Attorneys|USA|\n"));
		assertTrue(all, all.contains("Byblos Family Clinic|Family doctors with an in-house pharmacy.|- Doctors & Pharmacies|USA|\n"));
		assertEquals("Select Category\n", texts(a.spnCategory.getAdapter().getView(0, null, a.spnCategory)));
		// Position 0 is the "Select Category" prompt; position 5 is the pharmacies category.
		a.spnCategory.setSelection(5); // Pharmacies
		waitFor(() -> a.list.getAdapter().getCount() == 2 && !a.proDialog.isShowing());
		assertTrue(rows(a.list).matches("(?s)Byblos Family Clinic\\|.*\nMount Lebanon Pharmacy\\|.*"));
		a.imgRegister.performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.directory-portal.example/app/register", browser.getDataString());
	}

	@Test
	public void nearMeTypedListsThatPlaceAndTheMapTakesIt() {
		Lebanese a = directory();
		// With an empty box the search action is ignored, and all six rows stay.
		a.nearMe.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertFalse("an empty box sends nothing", a.proDialog.isShowing());
		assertEquals(6, a.list.getAdapter().getCount());
		a.nearMe.setText("Montreal");
		a.nearMe.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> a.list.getAdapter().getCount() == 1);
		assertTrue(rows(a.list).startsWith("Phoenicia Grill|"));
		a.btn_map.performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(Lebanese_Map.class.getName(), map.getComponent().getClassName());
		// The map intent carries a serialized Lebaneseobject holding only the listed entries; the
		// ID ties it to the one row shown.
		List<LebaneseObjectList> shown = ((Lebaneseobject) map.getSerializableExtra("list")).getmLebaneseObjectList();
		assertEquals(1, shown.size());
		assertEquals("203", shown.get(0).getID());

		a.nearMe.setText("Michigan Ave & Schaefer"); // sent whole, "&" and all
		a.nearMe.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> a.list.getAdapter().getCount() > 0 && !a.proDialog.isShowing());
		// The pattern allows exactly one line, so exactly one listing matches.
		assertTrue(rows(a.list).matches("Garage Beirut Auto\\|[^\n]*\n"));
	}

	@Test
	public void nearMeFoundFromLocationOrAsksForSettings() {
		Lebanese a = directory();
		// Captured before the tap, so assertNotSame proves the tap opened a new dialog.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		a.btnNearMe.performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, alert);
		assertTrue(alert.isShowing());
		// Without a location fix the box stays empty and no search is sent.
		assertEquals("", a.nearMe.getText().toString());
		assertFalse("an empty box sends nothing", a.proDialog.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		// With a seeded fix, the tap fills in the place name and searches it, listing two
		// businesses.
		locate(42.32, -83.18);
		a.btnNearMe.performClick();
		assertEquals("Dearborn", a.nearMe.getText().toString());
		waitFor(() -> a.list.getAdapter().getCount() == 2);
		assertTrue(rows(a.list).matches("(?s)Cedar Law Group\\|.*\nGarage Beirut Auto\\|.*"));
	}

	@Test
	public void geocoderQuotaAndFailedConnection() throws Exception {
		// Port 0 lets the OS choose a free port; the handler answers every path with 200 and an
		// OVER_QUERY_LIMIT status.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "{\"results\":[],\"status\":\"OVER_QUERY_LIMIT\"}".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String saved = Geocoder.GeocodeURL;
		try {
			Geocoder.GeocodeURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/json";
			// A 200 reply carrying that status surfaces as LimitExceededException rather than as
			// an empty result.
			assertThrows(Geocoder.LimitExceededException.class, () -> new Geocoder().getFromLocation(42.32, -83.18, 1));
			server.stop(0);
			// Once the server is stopped, the connection fails and the same call throws
			// IOException.
			assertThrows(IOException.class, () -> new Geocoder().getFromLocation(42.32, -83.18, 1));
		} finally {
			Geocoder.GeocodeURL = saved;
			// Stopping again also covers an assertion failing before the first stop.
			server.stop(0);
		}
	}

	@Test
	public void rowOpensDetailWithItsActions() {
		Lebanese a = directory();
		int row = 0;
		// Looks up the row with ID 202 because row order is not asserted; if no row has that ID,
		// getItem runs past the end and throws.
		while (!((LebaneseObjectList) a.list.getAdapter().getItem(row)).getID().equals("202"))
			row++;
		a.list.performItemClick(null, row, row);
		Lebanese_Detail d = (Lebanese_Detail) next(a);
		// Phone text and image are filled separately, so both are awaited.
		waitFor(() -> d.txtPhone.length() > 0 && d.fullImage.getDrawable() != null);
		assertEquals("Byblos Family Clinic\n- Doctors & Pharmacies\n"
				+ "Family medicine and paediatrics, with a pharmacy on site.\n\n\n"
				+ "2500 Woodward Ave, Detroit, MI 48201\nTel: +1 313 555 0202\n", texts(d.plugView));
		d.txtPhone.performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+1 313 555 0202", dial.getDataString());
		d.txtAdd.performClick();
		Intent geo = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The address tap opens a geo:0,0 URI with the address as its query.
		assertEquals("geo:0,0?q=2500 Woodward Ave, Detroit, MI 48201", geo.getDataString());
		d.fullImage.performClick();
		Intent full = shadowOf(d).getNextStartedActivity();
		assertEquals(ImageFullScreen.class.getName(), full.getComponent().getClassName());
		assertEquals("http://app-server.example/app/images/listing-202-large.png", full.getStringExtra("fullImage"));
		assertEquals("the header shows only the map button's word", "Map\n", texts(d.header));
		d.findViewById(R.id.imageView5).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(Lebanese_Map.class.getName(), map.getComponent().getClassName());
		List<LebaneseObjectList> one = ((Lebaneseobject) map.getSerializableExtra("list")).getmLebaneseObjectList();
		assertEquals(1, one.size());
		assertEquals("202", one.get(0).getID());
	}

	/** Until a listing or an entry has loaded, its map, photo and phone open nothing. */
	@Test
	public void tapsBeforeALoadOpenNothing() {
		Lebanese a = directory();
		// BaseURL is switched after the tap but before next brings up the detail, so the detail's
		// load hits the missing path and shows one toast.
		a.list.performItemClick(null, 0, 0);
		String base = ConstantData.BaseURL;
		ConstantData.BaseURL = "http://127.0.0.1/app/webservice/missing/?post_type=";
		try {
			Lebanese_Detail d = (Lebanese_Detail) next(a);
			waitFor(() -> ShadowToast.shownToastCount() == 1);
			d.fullImage.performClick();
			d.imgMap.performClick();
			d.txtPhone.performClick();
			assertNull(shadowOf(d).getNextStartedActivity());
			Lebanese empty = start(Lebanese.class);
			// The running toast total reaches three; the two beyond the detail's come from the
			// fresh directory's failed loads.
			waitFor(() -> ShadowToast.shownToastCount() == 3);
			empty.btn_map.performClick();
			// With no listings loaded, the map button starts nothing.
			assertNull(shadowOf(empty).getNextStartedActivity());
		} finally {
			ConstantData.BaseURL = base;
		}
	}

	@Test
	public void mapPinsCameraInfoWindowAndMarkerClick() {
		// The fix is set before the directory starts, so the map can centre on it.
		locate(42.32, -83.18);
		Lebanese a = directory();
		a.btn_map.performClick();
		Lebanese_Map m = (Lebanese_Map) next(a);
		SupportMapFragment fragment = (SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map);
		GoogleMap map = fragment.getMap();
		ViewGroup view = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0); // support-v4 wraps it
		waitFor(() -> view.getWidth() > 0);
		List<View> pins = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i).getTag() instanceof Marker)
				pins.add(view.getChildAt(i));
		// Pins are compared with entries by index, so the marker views must follow list order.
		List<LebaneseObjectList> entries = a.mLebaneseobject.getmLebaneseObjectList();
		assertEquals(6, pins.size());
		for (int i = 0; i < 6; i++) {
			LatLng at = ((Marker) pins.get(i).getTag()).getPosition();
			assertEquals(entries.get(i).getLati(), at.latitude, 1e-9);
			assertEquals(entries.get(i).getLongi(), at.longitude, 1e-9);
		}
		Point user = map.getProjection().toScreenLocation(new LatLng(42.32, -83.18));
		// The user's position projects to the view centre, within one pixel.
		assertEquals(view.getWidth() / 2, user.x, 1);
		assertEquals(view.getHeight() / 2, user.y, 1);

		int clinic = 0;
		while (!entries.get(clinic).getID().equals("202"))
			clinic++;
		Marker marker = (Marker) pins.get(clinic).getTag();
		pins.get(clinic).performClick();
		assertTrue(marker.isInfoWindowShown());
		Point at = map.getProjection().toScreenLocation(marker.getPosition());
		assertEquals(view.getWidth() / 2, at.x, 1);
		// After the click the marker is centred across but sits 99 dp below the centre; at scale 2
		// that is 198 px below height/2.
		assertEquals(view.getHeight() / 2 + 99 * m.scale, at.y, 1);
		// The info window is taken to be the last child of the map view.
		View window = view.getChildAt(view.getChildCount() - 1);
		// The info window shows only "- Doctors", while the detail screen shows the full category
		// text.
		assertEquals("Byblos Family Clinic\n- Doctors\n2500 Woodward Ave, Detroit, MI 48201\n"
				+ "Tel: +1 313 555 0202\n", texts(window));
		ImageView photo = window.findViewById(R.id.imageView1);
		// Waits until the photo is a loaded image rather than the placeholder resource.
		waitFor(() -> photo.getDrawable() != null
				&& shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.place_holder);
	}
}
