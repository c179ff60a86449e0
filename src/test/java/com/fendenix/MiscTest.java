/*
 * Tests three things. Donate and Social load their page URLs and open the side menu, and Donate's
 * menu entry leads to Social. WLCUwebservice posts its name-value pairs to the local web service,
 * passes the answer and its tag to the callback, and closes its dialog; when nothing answers it
 * reports "error". The two font text views load their bundled fonts. The payment test also checks
 * the server side by reading the payments list back and finding its own transaction by an id
 * unique to this run.
 */
package com.fendenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendenix.api.WLCUwebservice;
import com.fendenix.donate.Donate;
import com.fendenix.social.Social;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

public class MiscTest extends AppCase {

	/**
	 * Returns the URL that the WebView was last asked to load, without fetching any page.
	 */
	static String page(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void donateAndSocialShowTheirPagesBehindTheMenu() {
		Donate donate = start(Donate.class);
		assertEquals(ConstantData.Donate, page(donate));
		donate.menu.performClick();
		assertTrue(donate.sm.isMenuShowing());
		// imageView5 in the menu fragment is the Social entry, the same index SideMenuTest's table
		// uses.
		donate.mFrag.getView().findViewById(R.id.imageView5).performClick();
		// next starts the activity that Donate requested, so the checks below run on a real Social
		// instance.
		BaseActivity social = (BaseActivity) next(donate);
		assertTrue(social instanceof Social);
		assertEquals(ConstantData.Social, page(social));
		social.menu.performClick();
		assertTrue(social.sm.isMenuShowing());
	}

	@Test
	public void paymentSuccessPostsPairsAndReportsFailure() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String[] reply = new String[2];
		// nanoTime makes the id unique per run, so entries left on the server by earlier runs
		// can't match.
		String id = "tx" + System.nanoTime();
		new WLCUwebservice((r, m) -> { reply[0] = r; reply[1] = m; }, host, "payment",
				Arrays.asList(new BasicNameValuePair("transaction_id", id), new BasicNameValuePair("amount", "25")),
				"Sending payment...");
		waitFor(() -> reply[0] != null);
		assertTrue(reply[0], reply[0].contains("Payment recorded"));
		assertEquals("payment", reply[1]);
		// The progress dialog opened with the message must already be closed once the reply has
		// arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Reads the server's payment list directly, outside the app, to check that both pair
		// values arrived as they were sent.
		try (InputStream in = new URL(ConstantData.WebserviceURL + "payments").openStream()) {
			JSONArray paid = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			String amount = null;
			// If the id appears more than once the last match wins; if none matches, amount stays
			// null and the assertion fails.
			for (int i = 0; i < paid.length(); i++)
				if (id.equals(paid.getJSONObject(i).optString("transaction_id")))
					amount = paid.getJSONObject(i).getString("amount");
			assertEquals("25", amount);
		}

		String url = ConstantData.WebserviceURL;
		// Nothing answers on port 1 at the loopback address, so the request fails and the callback
		// gets "error".
		ConstantData.WebserviceURL = "http://127.0.0.1:1/project/wlcu/webservice/";
		try {
			reply[0] = null;
			new WLCUwebservice((r, m) -> reply[0] = r, host, "payment",
					Arrays.asList(new BasicNameValuePair("amount", "5")), "");
			waitFor(() -> reply[0] != null);
			assertEquals("error", reply[0]);
		} finally {
			ConstantData.WebserviceURL = url;
		}
	}

	@Test
	public void fontTextViewsUseTheirBundledFonts() {
		assertFont("HELVETICANEUELTCOM-ROMAN_4.TTF", new RomanTextView(Robolectric.setupActivity(Activity.class)));
		assertFont("HELVETICANEUELTCOM-ULTLT_4.TTF", new UltraThinTextView(Robolectric.setupActivity(Activity.class)));
	}

	/**
	 * Robolectric's legacy typeface shadow keeps the asset path the font was created from as its
	 * family name, which is how the bundled file is identified.
	 */
	static void assertFont(String asset, TextView view) {
		Typeface font = view.getTypeface();
		assertNotNull(font);
		assertNotEquals(Typeface.DEFAULT, font);
		assertEquals(asset, ((ShadowLegacyTypeface) Shadow.extract(font)).getFontDescription().getFamilyName());
	}
}
