/*
 * Checks the About and Culture tab screens against the local web service: each tab loads its page
 * text, marks its own tab, and hands over to the next tab's activity. page waits for a text
 * fragment to appear. marked compares a tab view's background resource and its enabled state. tab
 * clicks a tab, requires the current activity to finish, and returns the activity that was
 * started. Each test sets a static current-screen index before starting its first activity. One
 * test swaps ConstantData.BaseURL, and the @After hook puts back the value captured in the field.
 */
package com.fendenix.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenix.AppCase;
import com.fendenix.ConstantData;
import com.fendenix.R;
import com.fendenix.culture.Culture;
import com.fendenix.culture.Culture_FactsHistory;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AboutCultureTest extends AppCase {
	/**
	 * Read when JUnit builds the instance for each test, so restore brings back the URL as it was
	 * before that test changed it.
	 */
	private final String base = ConstantData.BaseURL;

	@After
	public void restore() {
		ConstantData.BaseURL = base;
	}

	/**
	 * Blocks in waitFor until the html view's text contains the fragment, then returns the whole
	 * text so the caller can check more of it.
	 */
	static String page(Activity a, String shows) {
		TextView html = a.findViewById(R.id.html);
		waitFor(() -> html.getText().toString().contains(shows));
		return html.getText().toString();
	}

	/**
	 * Both must hold: the background was created from the given drawable resource, and the view is
	 * disabled.
	 */
	static boolean marked(Activity a, int tab, int drawable) {
		View v = a.findViewById(tab);
		return shadowOf(v.getBackground()).getCreatedFromResId() == drawable && !v.isEnabled();
	}

	/**
	 * The click must finish the current activity, so one tab replaces another rather than
	 * stacking; the activity from next is the new tab.
	 */
	static Activity tab(Activity from, int tab) {
		from.findViewById(tab).performClick();
		assertTrue(from.isFinishing());
		return next(from);
	}

	@Test
	public void aboutTabsShowTheirPagesAndMarkTheirTab() {
		// The static tab index is set before start; the other About tests use 3 and 4 for Contact
		// and Business.
		About_WLCU.currentActivity = 1;
		Activity history = start(About_History.class);
		// The page must show its wording but no literal "<p>", so the served markup is rendered
		// rather than shown as raw tags.
		assertFalse(page(history, "founded by emigrants").contains("<p>"));
		assertTrue(marked(history, R.id.layHistory, R.drawable.tab_act));

		About_Officers officers = (About_Officers) tab(history, R.id.layOfficers);
		assertTrue(marked(officers, R.id.layOfficers, R.drawable.tab_act));
		ListView list = officers.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		// The local service lists seven officers.
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Nadia Haddad\nPresident\n", texts(row));
		ImageView photo = row.findViewById(R.id.imageView1);
		// Expected bitmap width in pixels, truncated to int: at a scale of 1.5, 113 × 1.5 = 169.5
		// gives 169.
		int round = (int) (113 * officers.scale);
		// The 64 px photo comes back as its round crop of 113 dp.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == round);

		Activity contact = tab(officers, R.id.layContactUs);
		assertTrue(marked(contact, R.id.layContactUs, R.drawable.tab_act));
		Activity business = tab(contact, R.id.layBusiness);
		assertTrue(marked(business, R.id.layBusiness, R.drawable.tab_act));
		page(business, "list a business in the directory");
		assertTrue(marked(tab(business, R.id.layHistory), R.id.layHistory, R.drawable.tab_act));
	}

	@Test
	public void contactUsSendsOnlyAFullForm() throws Exception {
		About_WLCU.currentActivity = 3;
		Activity contact = start(About_ContactUs.class);
		EditText sub = contact.findViewById(R.id.editText1), msg = contact.findViewById(R.id.editText2);
		View send = contact.findViewById(R.id.imageButton1);
		// The nanoTime suffix makes this run's subject and message unique in the server's store,
		// so the checks below cannot match an earlier run's text.
		String id = "t" + System.nanoTime();

		// Only the message is filled, so the subject is empty and the app's own check answers with
		// the toast.
		msg.setText("empty subject " + id);
		send.performClick();
		assertEquals("All fields are mandatory.", ShadowToast.getTextOfLatestToast());

		sub.setText("Subject " + id);
		msg.setText("Message " + id);
		send.performClick();
		waitFor(() -> "Your contact request send seccessfully".equals(ShadowToast.getTextOfLatestToast()));
		String stored;
		// Reads the whole stored-messages body; the \A delimiter makes Scanner return everything
		// as one token.
		try (InputStream in = new URL("http://127.0.0.1/app/webservice/contact_us/messages").openStream()) {
			stored = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		assertTrue(stored.contains("\"subject\": \"Subject " + id + "\", \"message\": \"Message " + id));
		// The attempt with an empty subject must never have reached the server.
		assertFalse(stored.contains("empty subject " + id));

		// Blank text passes the app's check; the server refuses it with 400 and that is shown.
		sub.setText(" ");
		send.performClick();
		// Waits for the toast to change away from the earlier success text before reading the
		// server's reason phrase.
		waitFor(() -> !ShadowToast.getTextOfLatestToast().startsWith("Your contact"));
		assertEquals("Bad Request", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPageAnsweredWithAnErrorToastsItsStatus() {
		// Points page loads at a path the server lacks, so its 404 reason phrase becomes the
		// toast.
		ConstantData.BaseURL = "http://127.0.0.1/app/webservice/missing/?post_type=";
		About_WLCU.currentActivity = 4;
		start(About_Business.class);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cultureTabsShowTheirPagesAndMarkTheirTab() {
		// Culture tabs use their own static screen index and the long tab drawable for the marked
		// state.
		Culture.currentScreen = 1;
		Activity facts = start(Culture_FactsHistory.class);
		page(facts, "Capital: Beirut");
		assertTrue(marked(facts, R.id.layFactsHistory, R.drawable.tab_long_act));
		Activity trad = tab(facts, R.id.layTraditional);
		page(trad, "Dabke is the traditional line dance");
		assertTrue(marked(trad, R.id.layTraditional, R.drawable.tab_long_act));
		Activity flags = tab(trad, R.id.layFlag);
		page(flags, "green cedar tree");
		assertTrue(marked(flags, R.id.layFlag, R.drawable.tab_long_act));
		assertTrue(marked(tab(flags, R.id.layFactsHistory), R.id.layFactsHistory,
				R.drawable.tab_long_act));
	}
}
