/*
 * Drives RegistrationActivity sign-up against the local web service, checking the order of field
 * validation, the stored user record, and what follows. FIELDS, ERRORS and KEYS are parallel
 * arrays indexed by form position: the input id, the error expected when that input is bad, and
 * the stored JSON key. values builds one timestamp-unique set of inputs, fill types them in, and
 * register taps the button and waits for a running toast total. stored reads the users list and
 * finds the record by email.
 */
package com.fendenix.lebanese;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendenix.AppCase;
import com.fendenix.ConstantData;
import com.fendenix.PreferenceHelper;
import com.fendenix.R;
import com.fendenix.Splash;
import com.fendenix.news.News;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppCase {
	static final int[] FIELDS = { R.id.editTextUname, R.id.editTextEmail, R.id.editTextPass,
			R.id.editTextBusinessName, R.id.editTextStreetAddress, R.id.editTextCity, R.id.editTextState,
			R.id.editTextZip, R.id.editTextCountry, R.id.editTextPhone, R.id.editTextDesc };
	static final int[] ERRORS = { R.string.err_uname, R.string.err_email, R.string.err_password,
			R.string.err_business_name, R.string.err_street_address, R.string.err_city, R.string.err_state,
			R.string.err_zip, R.string.err_country, R.string.err_phone_number, R.string.err_desc };
	/**
	 * The password's key is null, so the loops over KEYS skip it when comparing stored values.
	 */
	static final String[] KEYS = { "user_login", "user_email", null, "business_name", "business_address",
			"business_city", "business_state", "business_zipcode", "business_country", "business_phone_num",
			"business_description" };

	static String[] values() {
		// The shared nanoTime makes login, email and description unique, so repeated runs do not
		// collide with users already stored.
		long n = System.nanoTime();
		return new String[] { "user" + n, "u" + n + "@example.org", "secret", "Cedar Cafe", "1 Main St",
				"Boston", "MA", "02110", "USA", "555 0100", "Food " + n };
	}

	static RegistrationActivity fill(String[] v) {
		RegistrationActivity a = start(RegistrationActivity.class);
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) a.findViewById(FIELDS[i])).setText(v[i]);
		return a;
	}

	static void register(Activity a, int toasts) {
		a.findViewById(R.id.imageViewRegister).performClick();
		// The count is the total of toasts shown in the test, so callers pass the expected running
		// total, such as 2 for a second registration.
		waitFor(() -> ShadowToast.shownToastCount() == toasts);
	}

	/**
	 * Scans the server's users array for the email; if none matches, it throws AssertionError
	 * rather than returning null.
	 */
	static JSONObject stored(String email) throws Exception {
		try (InputStream in = new URL(ConstantData.WebserviceURL + "users").openStream()) {
			JSONArray users = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < users.length(); i++)
				if (users.getJSONObject(i).getString("user_email").equals(email))
					return users.getJSONObject(i);
		}
		throw new AssertionError("not stored: " + email);
	}

	@Test
	public void firstBadFieldInFormOrderGetsErrorAndFocus() {
		String[] v = values();
		RegistrationActivity a = start(RegistrationActivity.class);
		for (int i = 0; i < FIELDS.length; i++) {
			EditText field = a.findViewById(FIELDS[i]);
			// The email field gets a malformed address as well as an empty one; every other field
			// is tried only empty.
			for (String bad : i == 1 ? new String[] { "", "someone at example.org" } : new String[] { "" }) {
				field.setText(bad);
				// Clears any earlier error, so the assertion sees only the error set by this tap.
				field.setError(null);
				a.findViewById(R.id.imageViewRegister).performClick();
				assertEquals(a.getString(ERRORS[i]), String.valueOf(field.getError()));
				assertTrue(field.isFocused());
			}
			// Filling this field with a valid value before moving on means the next pass can fail
			// only on the following field, which proves the form order.
			field.setText(v[i]);
		}
		// No dialog opened and no activity started while any field was bad.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void signUpWithImageAndCategoryEndsOnNews() throws Exception {
		String[] v = values();
		RegistrationActivity a = fill(v);
		((Spinner) a.findViewById(R.id.spinnerCategory)).setSelection(5);
		a.findViewById(R.id.imagePickLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Gallery
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = new File(a.getCacheDir(), "logo.png");
		// The bundled placeholder asset is copied to the cache as the picked image; its length is
		// later compared with the uploaded size.
		try (InputStream in = a.getAssets().open("place_holder.png")) {
			Files.write(png.toPath(), in.readAllBytes());
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		register(a, 1);

		assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
		JSONObject user = stored(v[1]);
		assertTrue(user.getBoolean("has_image"));
		assertEquals(png.length(), user.getLong("image_size"));
		for (int i = 0; i < KEYS.length; i++)
			if (KEYS[i] != null)
				assertEquals(v[i], user.getString(KEYS[i]));
		assertEquals("Restaurants", user.getString("business_category"));

		Activity card = next(a);
		assertTrue(card instanceof CardActivity);
		assertEquals(v[1], ((TextView) card.findViewById(R.id.textView2)).getText().toString());
		// The saved signUp flag is what the Splash start below follows when it goes straight to
		// News.
		assertEquals("1", PreferenceHelper.getString(card, "signUp", "flag"));
		card.findViewById(R.id.imageView1).performClick();
		assertEquals(News.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		Splash splash = start(Splash.class);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(News.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutImageSentPlainAndTakenEmailRefused() throws Exception {
		String[] v = values();
		RegistrationActivity a = fill(v);
		register(a, 1);
		JSONObject user = stored(v[1]);
		assertFalse(user.getBoolean("has_image"));
		assertEquals(v[0], user.getString("user_login"));
		// With no spinner choice, the stored category is "Attorneys".
		assertEquals("Attorneys", user.getString("business_category"));
		assertEquals(CardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A new login with the same email must be refused, leaving the form open with its entries
		// intact.
		v[0] = "other" + v[0];
		RegistrationActivity again = fill(v);
		register(again, 2);
		assertEquals("Email already exists", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(again.isFinishing());
		assertEquals(v[1], ((EditText) again.findViewById(R.id.editTextEmail)).getText().toString());
	}
}
