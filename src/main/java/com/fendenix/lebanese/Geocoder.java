/*
 * Reverse-geocodes a point by calling the Geocoding web service at GeocodeURL and turning its JSON
 * results into platform Address objects. getFromLocation reads the whole answer into a string and
 * disconnects before parsing, then checks the status field. A quota status throws
 * LimitExceededException and any other non-OK status gives an empty list. toAddress maps one
 * result to an Address: the formatted line, the coordinates, and the locality and country taken
 * from its components.
 */
package com.fendenix.lebanese;

import android.location.Address;

import com.fendenix.ConstantData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding through the Geocoding web service's JSON, for devices without a platform
 * geocoder.
 */
public class Geocoder {

	public static String GeocodeURL = "http://maps.googleapis.com/maps/api/geocode/json";

	/**
	 * The service answered that its request quota is used up.
	 */
	public static class LimitExceededException extends Exception {
		private static final long serialVersionUID = -1243645207607944474L;

		public LimitExceededException(String message) {
			super(message);
		}
	}

	/**
	 * Returns at most maxResults addresses for the point, nearest first. The feature name is the
	 * locality, or the first address part when there is none. A failed connection or an answer
	 * that is not the service's JSON throws IOException.
	 */
	public List<Address> getFromLocation(double latitude, double longitude,
			int maxResults) throws IOException, LimitExceededException {
		// The doubles use Java's default text form, e.g. 33.89 and 35.5 give latlng=33.89,35.5.
		String url = GeocodeURL + "?latlng=" + latitude + "," + longitude
				+ "&sensor=true";
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		// Both timeouts are in milliseconds; a slow server ends in a SocketTimeoutException, which
		// is an IOException.
		connection.setConnectTimeout(ConstantData.timeout);
		connection.setReadTimeout(ConstantData.timeout);
		String body;
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until end of stream in 4096-byte chunks, so the whole body is in memory before
			// it is parsed.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// Decoding happens only after all bytes are in, so a character split across two chunks
			// still decodes correctly.
			body = out.toString("UTF-8");
		} finally {
			// Runs even when reading fails, so the connection is released on the IOException path
			// too.
			connection.disconnect();
		}
		List<Address> addresses = new ArrayList<Address>();
		try {
			JSONObject json = new JSONObject(body);
			String status = json.getString("status");
			// The quota status is checked before the general one so that callers can tell it apart
			// from an empty result.
			if ("OVER_QUERY_LIMIT".equals(status)) {
				throw new LimitExceededException(status);
			}
			// Any other status, such as ZERO_RESULTS, returns an empty list rather than an
			// exception.
			if (!"OK".equals(status)) {
				return addresses;
			}
			JSONArray results = json.getJSONArray("results");
			// Stops at whichever limit is smaller; a maxResults of 0 or less returns an empty
			// list.
			for (int i = 0; i < results.length() && i < maxResults; i++) {
				addresses.add(toAddress(results.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// A missing key in any kept result also lands here, so one bad result fails the whole
			// call.
			throw new IOException("Unreadable geocoding answer", e);
		}
		return addresses;
	}

	private Address toAddress(JSONObject result) throws JSONException {
		// Addresses carry the device's default locale, whatever language the answer is in.
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, result.getString("formatted_address"));
		JSONObject location = result.getJSONObject("geometry").getJSONObject(
				"location");
		address.setLatitude(location.getDouble("lat"));
		address.setLongitude(location.getDouble("lng"));
		JSONArray components = result.getJSONArray("address_components");
		for (int i = 0; i < components.length(); i++) {
			JSONObject component = components.getJSONObject(i);
			String name = component.getString("long_name");
			// The types array is matched as its JSON text, e.g. ["locality","political"]; the
			// quotes keep "sublocality" from matching "locality".
			String types = component.getJSONArray("types").toString();
			// The first component supplies the fallback feature name; a locality later in the list
			// overrides it.
			if (i == 0) {
				address.setFeatureName(name);
			}
			// Because of the else, a component tagged locality is never also read as a country.
			if (types.contains("\"locality\"")) {
				address.setLocality(name);
				address.setFeatureName(name);
			} else if (types.contains("\"country\"")) {
				address.setCountryName(name);
				// short_name is optional here, unlike long_name, which getString requires.
				address.setCountryCode(component.optString("short_name"));
			}
		}
		return address;
	}
}
